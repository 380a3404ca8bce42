/*
 * Draws a corner ribbon: a red band along the top-left to bottom-right diagonal, with the discount
 * text running along it. The band's thickness is one text line plus twice the padding, so it
 * follows the text size dimension. onMeasure makes the view square, starting from the
 * site_discount_width dimension. measureWidth writes its result back into width, and onDraw reads
 * width for the band's ends. setText replaces the default label and redraws.
 */
package com.mirolia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.mirolia.KitchenApp;
import com.mirolia.R;

import unnamed.ScreenUtils;

public class DiscountView extends View {

    private String text = "8.5折";
    private int width;
    /**
     * This initial 5 is replaced in initPaints by the dpToPx result.
     */
    private int padding = 5;
    private Paint bgPaint;
    private Paint textPaint;

    public DiscountView(Context context) {
        super(context);
        initPaints(context);
    }

    public DiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public DiscountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        width = getResources().getDimensionPixelOffset(R.dimen.site_discount_width);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.red));
        bgPaint.setDither(true);
        bgPaint.setStyle(Paint.Style.FILL);
        padding = ScreenUtils.dpToPx(KitchenApp.getAppContext(), 5.0F);
        int textSize = getResources().getDimensionPixelSize(R.dimen.discount_textsize);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();//获得...绘制字符串的度量值...
        // Height of one text line in pixels; ascent is negative, so this is its magnitude plus the
        // descent.
        float fontLeading = (fontMetrics.descent - fontMetrics.ascent);
        // Band thickness along each axis, e.g. a line height of 20 and padding of 10 give y = 40.
        float y = fontLeading + padding * 2;
        Path path = new Path();
        // With width 100 and y 40, the corners are (0,0), (100,100), (100,60) and (40,0): a band
        // lying just above the main diagonal.
        path.moveTo(x, 0);
        path.lineTo(width, width);
        path.lineTo(width, width - y);
        path.lineTo(x + y, 0);
        path.close();
        canvas.drawPath(path, bgPaint);
        float dis = textPaint.measureText(text);//测量字符串的长度
        // Offset along path1 where the text starts, e.g. width 100 and a text width of 40 give 50
        // - 40 * 0.354, about 35.9 pixels.
        float length = (float) (width / 2 - dis * (Math.sqrt(2) / 4));
        //绘制文字
        Path path1 = new Path();
        // Baseline runs parallel to the band's diagonal, shifted right and up by padding + 2
        // pixels so the text sits inside the band.
        path1.moveTo(x + padding + 2, 0);
        path1.lineTo(width, width - padding - 2);
        canvas.drawTextOnPath(text, path1, length, 0, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureW = measureWidth(widthMeasureSpec);
        int measureH = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureW, measureH);
    }

    /**
     * EXACTLY takes the spec size, AT_MOST caps the default at it, and UNSPECIFIED keeps the
     * default; e.g. a default of 60 with AT_MOST 40 gives 40.
     */
    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int defaultW = width;
        if (specMode == MeasureSpec.EXACTLY) {
            defaultW = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            defaultW = Math.min(defaultW, specSize);
        }
        // Storing the result means onDraw and measureHeight, which runs next, both use the
        // measured width.
        width = defaultW;
        return defaultW;
    }

    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        // Defaulting to the just-measured width keeps the view square unless the height spec is
        // EXACTLY or smaller.
        int defaultH = width;
        if (specMode == MeasureSpec.EXACTLY) {
            defaultH = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            defaultH = Math.min(defaultH, specSize);
        }
        return defaultH;
    }

    /**
     * 设置文字
     */
    public void setText(String text) {
        this.text = text;
        // Only a redraw is requested, since the measured size does not depend on the text.
        invalidate();
    }
}
