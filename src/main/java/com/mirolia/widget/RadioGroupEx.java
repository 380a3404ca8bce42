/*
 * A RadioGroup that wraps its buttons onto new lines like text. onMeasure packs the visible
 * children into lines within the available width and records whether more than one line was
 * needed. It then takes either the first line's height or the total height, depending on single.
 * onLayout applies the wrapping again to place the children. GONE children are skipped in both
 * passes.
 */
package com.mirolia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 自动换行的RadioGroup。single 为 true 时只显示第一行；isMultiLine 表示按钮是否超过一行
 */
public class RadioGroupEx extends RadioGroup {

    /**
     * When true, the measured height covers only the first line; later lines are still laid out
     * below it.
     */
    private boolean single;
    /**
     * Set on each measure pass; true when the buttons needed more than one line.
     */
    private boolean multiLine;

    public RadioGroupEx(Context context) {
        super(context);
    }

    public RadioGroupEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSingle(boolean single) {
        this.single = single;
        // requestLayout makes the new height take effect on the next measure.
        requestLayout();
    }

    public boolean getSingle() {
        return single;
    }

    public boolean isMultiLine() {
        return multiLine;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit, every child fits on one line.
            maxWidth = Integer.MAX_VALUE;
        }
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int firstLineHeight = 0;
        int widest = 0;
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lines == 0 || lineWidth + w > maxWidth) {
                totalHeight += lineHeight;
                // lines is still 1 when the first line closes, so that line's height is kept for
                // single mode.
                if (lines == 1) {
                    firstLineHeight = lineHeight;
                }
                lines++;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            // The longest line sets the wanted width; in the 120/300 example that is 240.
            widest = Math.max(widest, lineWidth);
        }
        // Adds the last open line. If only one line was opened, it is also the first line. With no
        // visible children, both heights stay 0 and only padding remains.
        totalHeight += lineHeight;
        if (lines == 1) {
            firstLineHeight = lineHeight;
        }
        multiLine = lines > 1;
        int height = (single ? firstLineHeight : totalHeight) + getPaddingTop() + getPaddingBottom();
        int width = widest + getPaddingLeft() + getPaddingRight();
        // resolveSize caps each size at the spec size under AT_MOST and uses the spec size under
        // EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x > paddingLeft keeps a child wider than the row on its own line instead of wrapping
            // before anything is placed on the line.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins are outside the child's bounds but count toward the space it uses on the
            // line.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
