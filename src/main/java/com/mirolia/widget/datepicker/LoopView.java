/*
 * Draws a wheel of text items with the selected one on a center band between two lines, and lets
 * the user drag the wheel vertically. During a drag only offsetY changes, and onDraw shifts the
 * drawn items by that amount. On release, the offset is rounded to whole items, currentItem moves
 * by that many, and the listener is told. indexOf maps positions to list indices, wrapping around
 * in loop mode and dropping out-of-range positions otherwise.
 */
package com.mirolia.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动，松手后对齐到最近一项并回调 LoopListener
 */
public class LoopView extends View {

    /**
     * Number of rows in the wanted height. onDraw draws one extra row on each side so partly
     * visible rows appear while dragging.
     */
    private static final int VISIBLE_ITEMS = 5;

    private List<String> items = new ArrayList<>();
    private int currentItem;
    /**
     * Drag distance in pixels since the last selection; positive when the finger moved down.
     */
    private float offsetY;
    private float lastY;
    /**
     * Wraps from the last item to the first by default; setNotLoop turns this off.
     */
    private boolean loop = true;
    private boolean isViewYear;
    private LoopListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Row height is 2.2 times the 16 sp text size; at a scaled density of 3.0 that is 48 px text
     * and 105.6 px rows.
     */
    private final float itemHeight;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        itemHeight = textSize * 2.2f;
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#AFAFAF"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.parseColor("#313131"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#D5D5D5"));
    }

    public void setList(List<String> list) {
        // The list is kept, not copied. Only an index past the end is clamped, to the last item or
        // to 0 for an empty list, and the listener is not called.
        items = list;
        if (currentItem >= items.size()) {
            currentItem = Math.max(0, items.size() - 1);
        }
        invalidate();
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        // Clears any drag offset so the new item sits exactly on the center band.
        offsetY = 0;
        invalidate();
        notifySelected();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setNotLoop() {
        loop = false;
    }

    /** 年份滚轮：每项后加“年” */
    public void setIsViewYear(boolean isViewYear) {
        this.isViewYear = isViewYear;
        invalidate();
    }

    /** 设置后立即回调一次当前项，使调用方拿到初始选择 */
    public void setListener(LoopListener listener) {
        this.listener = listener;
        notifySelected();
    }

    private void notifySelected() {
        // Skips the callback for an empty list or an index outside it.
        if (listener != null && currentItem >= 0 && currentItem < items.size()) {
            listener.onItemSelect(currentItem);
        }
    }

    /** 返回 index 对应的项，循环时回绕，不循环时越界为 -1 */
    private int indexOf(int index) {
        int size = items.size();
        if (size == 0) {
            return -1;
        }
        if (loop) {
            // The double modulo keeps negative positions in range; index -1 with 10 items, for
            // example, gives 9.
            return ((index % size) + size) % size;
        }
        return index >= 0 && index < size ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Wants five rows of height, e.g. 528 px with 105.6 px rows; resolveSize caps this under
        // AT_MOST.
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        // half is 3, so the seven positions from -3 to 3 around the center are drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        // shift counts the whole rows the drag has covered. With 100 px rows and offsetY 130, for
        // example, shift is 1 and each row is drawn 30 px lower than its slot, showing item
        // currentItem - 1 + i.
        int shift = Math.round(offsetY / itemHeight);
        for (int i = -half; i <= half; i++) {
            int index = indexOf(currentItem - shift + i);
            if (index < 0) {
                continue;
            }
            float y = centerY + (i * itemHeight) + (offsetY - shift * itemHeight);
            String text = isViewYear ? items.get(index) + "年" : items.get(index);
            // The item within half a row of the center is drawn dark; all others are drawn grey.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerPaint : textPaint;
            // Subtracting the mean of ascent and descent centers the text vertically on y.
            canvas.drawText(text, getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the drag away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetY += event.getY() - lastY;
                lastY = event.getY();
                if (!loop) {
                    // 不循环时首项不能拖到中线以下，末项不能拖到中线以上
                    float max = currentItem * itemHeight;
                    float min = -(items.size() - 1 - currentItem) * itemHeight;
                    // With currentItem 2 of 5 and 100 px rows, for example, offsetY stays between
                    // -200 and 200, which reaches exactly the last or the first item.
                    offsetY = Math.max(min, Math.min(max, offsetY));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A 130 px drag with 100 px rows gives 1 step and selects the item above. Dragging
                // down therefore moves to earlier items.
                int steps = Math.round(offsetY / itemHeight);
                offsetY = 0;
                int selected = indexOf(currentItem - steps);
                // With no whole step, or no item at that position when not looping, the wheel
                // redraws at the old item and the listener is not called.
                if (steps != 0 && selected >= 0) {
                    setCurrentItem(selected);
                } else {
                    invalidate();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
