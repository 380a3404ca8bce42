/*
 * Stacks two children as full-height pages, one above the other, and lets the user drag between
 * them. Pulling up past the end of the first page moves to the second; pulling down at the top of
 * the second moves back. checkDrag decides when a drag starts, onTouchEvent follows the finger
 * with scrollTo, and on release the view settles to a page through the Scroller, which
 * computeScroll advances frame by frame. currPosition records the page, and onLayout uses it to
 * restore the scroll offset.
 */
package com.mirolia.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两页容器：第一个子View是商品，第二个是图文详情。
 * 第一页到底后继续上拉进入第二页并回调 onProductDetail；第二页在顶部下拉回到第一页。
 */
public class PullUpToLoadMore extends ViewGroup {

    private final Scroller scroller;
    private final int touchSlop;
    /**
     * 0 for the first child, 1 for the second. A page's scroll offset is currPosition times the
     * view height.
     */
    private int currPosition = 0;
    /**
     * downY is where the gesture began and is used for the touch-slop test. lastY is the previous
     * finger position and is used for per-move deltas.
     */
    private float downY;
    private float lastY;
    /**
     * True while this view owns the gesture and moves the content itself.
     */
    private boolean dragging;
    private IProductDetailListener productDetailListener;

    public PullUpToLoadMore(Context context) {
        this(context, null);
    }

    public PullUpToLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIProductDetailListener(IProductDetailListener listener) {
        this.productDetailListener = listener;
    }

    public int getCurrPosition() {
        return currPosition;
    }

    public void scrollToTop() {
        smoothScrollTo(0);
        // currPosition changes at once, before the animation ends, so getCurrPosition already
        // reports the target page.
        currPosition = 0;
    }

    private void showDetail() {
        // Scrolls one full height down to the second page. The listener is called when the settle
        // starts, not when it ends.
        smoothScrollTo(getHeight());
        currPosition = 1;
        if (productDetailListener != null) {
            productDetailListener.onProductDetail();
        }
    }

    private void smoothScrollTo(int y) {
        // Aborting any running scroll first makes the new 300 ms animation start from the current
        // offset and cover the distance to y.
        scroller.abortAnimation();
        scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        // Runs during drawing. While the Scroller is still running, it applies the current y and
        // asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is measured exactly at this view's full size, so each page fills the
            // container.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i is placed at i times the height; with a height of 1000, for example, the
            // second page spans 1000 to 2000.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Snapping to the page offset only when no animation or drag is running keeps a layout
        // pass from cutting those short.
        if (scroller.isFinished() && !dragging) {
            scrollTo(0, currPosition * height);
        }
    }

    /** 手指移动超过 touchSlop 且当前页已滚到边缘时开始翻页拖动 */
    private boolean checkDrag(float y) {
        float dy = y - downY;
        // Movement within touchSlop counts as jitter. With fewer than two children there is no
        // page to move to.
        if (Math.abs(dy) <= touchSlop || getChildCount() < 2) {
            return false;
        }
        if (currPosition == 0 && dy < 0) {
            // dy < 0 means the finger moved up. The drag starts only when the first page cannot
            // scroll further down; until then the page's own scrolling keeps the gesture.
            return !ViewCompat.canScrollVertically(getChildAt(0), 1);
        }
        if (currPosition == 1 && dy > 0) {
            // dy > 0 means the finger moved down. The drag starts only when the second page is
            // already at its top.
            return !ViewCompat.canScrollVertically(getChildAt(1), -1);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once dragging is true, intercepting routes the rest of the gesture to
                // onTouchEvent. lastY is reset so the first move does not jump by the slop
                // distance.
                if (!dragging && checkDrag(ev.getY())) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This is reached when no child took the down event. Returning true keeps the
                // gesture coming here.
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // checkDrag also runs here, for gestures that no child consumed and that were
                    // therefore never intercepted.
                    dragging = checkDrag(y);
                    lastY = y;
                } else {
                    // When the finger moves up by d pixels the content scrolls down by d. The
                    // result is clamped to 0..height, the two page offsets.
                    int target = (int) (getScrollY() + lastY - y);
                    scrollTo(0, Math.max(0, Math.min(getHeight(), target)));
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Moving past one eighth of the height flips the page. With a height of 800,
                    // for example, the first page advances once the scroll passes 100, and the
                    // second page returns once the scroll falls below 700.
                    int threshold = getHeight() / 8;
                    if (currPosition == 0 && getScrollY() > threshold) {
                        showDetail();
                    } else if (currPosition == 1 && getScrollY() < getHeight() - threshold) {
                        scrollToTop();
                    } else {
                        // A shorter drag settles back to the current page.
                        smoothScrollTo(currPosition * getHeight());
                    }
                }
                return true;
        }
        // Other actions, such as extra pointers, get the default handling.
        return super.onTouchEvent(ev);
    }

    /**
     * Implemented by callers to hear when a pull has shown the second page.
     */
    public interface IProductDetailListener {
        void onProductDetail();
    }
}
