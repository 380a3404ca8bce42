/*
 * Stretches one view while the user drags down on another, then animates it back on release. The
 * touch listener on touchedView grows the layout size of resizedView by 30% of the downward drag
 * distance, scaled per axis. A drag can start only while touchedView is scrolled to the top. On
 * lift or cancel, animateRestore returns the view to the size captured at the first touch after
 * layout. Returning true only while stretching leaves every other touch to touchedView's own
 * handling.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ViewResizer {
    private boolean isDragging;
    private int dragOffset;
    /**
     * Per-axis multipliers of the drag offset. At 1, width and height grow by the same number of
     * pixels.
     */
    private float widthScale = 1f;
    private float heightScale = 1f;
    private float startY = 0;
    private int originalWidth = 0;
    /**
     * Zero means the size is not known yet. captureOriginalSize tries again on each touch until
     * the view has been laid out.
     */
    private int originalHeight = 0;
    private View resizedView;
    private View touchedView;

    public ViewResizer(View touchedView, View resizedView) {
        this.resizedView = resizedView;
        this.touchedView = touchedView;
        setupTouchListener();
    }

    private void setupTouchListener() {
        touchedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                captureOriginalSize(); //如果未确定View原始大小，获取它

                switch (ev.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        if (!isDragging) { //如果未在拖动
                            //除非在顶部，否则什么都不用做
                            if (touchedView.getScrollY() != 0)
                                break;
                            //记录起始锚点
                            startY = ev.getY();
                        }

                        //在每个滑动中，必须设置一个新的布局大小
                        int offset = (int) ((ev.getY() - startY) * 0.3);
                        //防止负大小
                        if (offset < 0)
                            break;

                        //标记为正在拖动
                        isDragging = true;
                        //改变大小
                        ViewGroup.LayoutParams lp = resizedView.getLayoutParams();
                        // Example: a 100 px downward drag gives an offset of (int)(100 * 0.3) =
                        // 30, so a 300 px tall view becomes 330 px.
                        lp.height = (int) (originalHeight + offset * heightScale);
                        lp.width = (int) (originalWidth + offset * widthScale);
                        resizedView.setLayoutParams(lp);
                        //我们的滚动偏移量
                        dragOffset = offset;

                        // Consuming the move while stretching keeps touchedView from also handling
                        // it. The break paths reach return false instead.
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        if (isDragging)
                            animateRestore(); //手指抬起时，以动画恢复原始大小
                        // Cleared on every lift or cancel, so the next gesture must again start at
                        // the top of the scroll.
                        isDragging = false;
                        break;
                    }
                }
                return false;
            }
        });
    }

    private void captureOriginalSize() {
        // If either dimension is still zero, the view had not been measured yet, so both are read
        // again.
        if (originalWidth == 0 || originalHeight == 0) {
            originalWidth = resizedView.getWidth();
            originalHeight = resizedView.getHeight();
        }
    }

    /**
     * Animate the resized view back to its original size
     */
    public void animateRestore() {
        final ViewGroup.LayoutParams params = resizedView.getLayoutParams();
        // The starting values come from the layout params, which hold the last stretched size set
        // by the move handler.
        final float currentWidth = resizedView.getLayoutParams().width;
        final float currentHeight = resizedView.getLayoutParams().height;
        final float targetWidth = originalWidth;
        final float targetHeight = originalHeight;

        //Create Your Animator
        ValueAnimator animator = ObjectAnimator.ofFloat(0.0f, 1.0f).setDuration(200);

        //Extract new sizes
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                // Interpolates linearly from the current size to the original one. At v = 0.5, a
                // height of 330 moving toward 300 is set to 315.
                params.width = (int) (currentWidth - (currentWidth - targetWidth) * v);
                params.height = (int) (currentHeight - v * (currentHeight - targetHeight));
                resizedView.setLayoutParams(params);
            }
        });
        //Start the animation
        animator.start();
    }
}
