/*
 * Wraps a RecyclerView as the refreshable view and decides when a pull may begin by checking
 * whether the list sits flush against its top or bottom edge. The base class builds the view
 * through createRefreshableView and asks the two readiness checks. Each check reads the adapter's
 * item count, then compares the first or last laid-out child's adapter position and pixel edge
 * against the view's padding.
 */
package com.handmark.pulltorefresh.library.extras.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Vertical pull-to-refresh around a RecyclerView: the start is the top edge and the end is the
 * bottom edge.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        // Gives the RecyclerView the platform list id, the same id the ListView variant sets on
        // its list.
        recyclerView.setId(android.R.id.list);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView view = getRefreshableView();
        RecyclerView.Adapter adapter = view.getAdapter();
        // A missing or empty adapter counts as already at the top.
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        // Child 0 is the first laid-out child, not necessarily adapter item 0, so both tests are
        // needed: with paddingTop 8, a top of 8 passes, while a top of 3 (scrolled up 5 px) fails.
        View first = view.getChildAt(0);
        return first != null && view.getChildAdapterPosition(first) == 0
                && first.getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView view = getRefreshableView();
        RecyclerView.Adapter adapter = view.getAdapter();
        // A missing or empty adapter counts as already at the bottom.
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        // This mirrors the start check for the bottom edge: with height 800 and paddingBottom 10,
        // a bottom of 790 passes and 795 fails. With no children laid out, getChildAt(-1) returns
        // null and the check returns false.
        View last = view.getChildAt(view.getChildCount() - 1);
        return last != null && view.getChildAdapterPosition(last) == adapter.getItemCount() - 1
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
