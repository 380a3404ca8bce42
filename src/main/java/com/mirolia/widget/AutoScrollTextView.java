/*
 * Draws its text on one line starting at the right edge and moving left by STEP pixels about every
 * 16 ms, starting again once the text has fully left. init must run after the text is set to
 * measure it and fill the drawing fields. Until then paint is null and the normal TextView drawing
 * is used.
 */
package com.mirolia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 从右向左循环滚动的单行公告
 */
public class AutoScrollTextView extends TextView {

    private static final float STEP = 1.5f;

    private Paint paint;
    private String text = "";
    private float textLength;
    private float viewWidth;
    private float offset;
    private float y;
    private boolean scrolling;

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按当前文字和控件宽度（未布局时用屏幕宽度）重新计算滚动参数
     */
    public void init(WindowManager windowManager) {
        paint = getPaint();
        paint.setColor(getCurrentTextColor());
        text = getText().toString();
        textLength = paint.measureText(text);
        // Before layout the width is 0, so the screen width is used instead.
        viewWidth = getWidth();
        if (viewWidth == 0 && windowManager != null) {
            viewWidth = windowManager.getDefaultDisplay().getWidth();
        }
        offset = 0;
        // Text size plus top padding is used as the baseline for drawText.
        y = getTextSize() + getPaddingTop();
    }

    public void startScroll() {
        scrolling = true;
        invalidate();
    }

    public void stopScroll() {
        scrolling = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            super.onDraw(canvas);
            return;
        }
        // After init, super.onDraw is no longer called, so only this single scrolling line is
        // drawn.
        canvas.drawText(text, viewWidth - offset, y, paint);
        if (scrolling) {
            offset += STEP;
            // Restarts once the text has fully passed the left edge: with width 300 and text 200,
            // after offset passes 500, about 334 frames.
            if (offset > viewWidth + textLength) {
                offset = 0;
            }
            postInvalidateDelayed(16);
        }
    }
}
