/*
 * Lets a RecyclerView be pulled sideways inside the pull-to-refresh base. The base asks
 * isReadyForPullStart and isReadyForPullEnd whether the list sits at its left or right edge. These
 * answer from the adapter's item count, the LinearLayoutManager's visible positions and the bounds
 * of the edge child. Scroll-state changes of the inner view go to an optional listener set through
 * setScrollStateChangeListener. addItemDecoration and setAdapter pass straight to the wrapped view
 * held in mRefreshableView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshHorizontalRecyclerView extends PullToRefreshBase<RecyclerView> {
    public PullToRefreshHorizontalRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshHorizontalRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshHorizontalRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        // The readiness checks below compare left and right edges, matching this horizontal
        // direction.
        return Orientation.HORIZONTAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        // The scroll listener is attached once, when the view is created, and reads
        // mScrollStateChangeListener on each event. A listener set later still gets events, and a
        // null field means nothing is forwarded.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mScrollStateChangeListener != null) {
                    mScrollStateChangeListener.onScrollStateChanged(newState);
                }
            }
        });
        return recyclerView;
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRefreshableView.addItemDecoration(decor);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    private boolean isLastItemVisible() {
        final RecyclerView.Adapter adapter = mRefreshableView.getAdapter();

        // With no adapter or no items there is nothing to scroll, so both edges count as reached
        // and a pull is allowed.
        if (null == adapter || adapter.getItemCount() == 0) {
            return true;

        }

        final int lastItemPosition = adapter.getItemCount() - 1;
        final int lastVisiblePosition = getLastVisiblePosition();

        // The second-to-last position also counts as the end.
        if (lastVisiblePosition >= lastItemPosition - 1) {
            // findLastVisibleItemPosition gives an adapter position, while getChildAt takes an
            // index among the held children, so the first visible position is subtracted; e.g.
            // first 5 and last 9 give child index 4.
            final int childIndex = lastVisiblePosition - getFirstVisiblePosition();
            final View lastVisibleChild = mRefreshableView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                // A last child that reaches past the bound given by mRefreshableView.getRight()
                // yields false, so the end is ready only when that child does not run over it.
                return lastVisibleChild.getRight() <= mRefreshableView.getRight();
            }
        }

        return false;
    }

    private int getFirstVisiblePosition() {
        // Without a LinearLayoutManager this stays 0, and so does getLastVisiblePosition, so both
        // edge checks then work from position 0.
        int firstPosition = 0;

        final RecyclerView.LayoutManager layoutManager = mRefreshableView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;

            firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        }
        return firstPosition;
    }

    private int getLastVisiblePosition() {
        int lastPosition = 0;

        final RecyclerView.LayoutManager layoutManager = mRefreshableView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;

            lastPosition = mLayoutManager.findLastVisibleItemPosition();
        }
        return lastPosition;
    }

    private boolean isFirstItemVisible() {
        final RecyclerView.Adapter adapter = mRefreshableView.getAdapter();

        if (null == adapter || adapter.getItemCount() == 0) {
            return true;

        }
        // A first visible position of 0 or 1 counts as the start.
        final int firstVisiblePosition = getFirstVisiblePosition();
        if (firstVisiblePosition <= 1) {
            // Index 0 is the first child the RecyclerView holds, taken here as the first visible
            // item.
            final View firstVisibleChild = mRefreshableView.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getLeft() >= mRefreshableView.getLeft();
            }
        }

        return false;
    }

    public void setScrollStateChangeListener(IScrollStateChangeListener scrollStateChangeListener) {
        mScrollStateChangeListener = scrollStateChangeListener;
    }

    /**
     * Null until setScrollStateChangeListener is called; read by the listener made in
     * createRefreshableView.
     */
    private IScrollStateChangeListener mScrollStateChangeListener;

    /**
     * Receives the RecyclerView scroll state passed to onScrollStateChanged, unchanged.
     */
    public interface IScrollStateChangeListener {
        public void onScrollStateChanged(int state);
    }
}
