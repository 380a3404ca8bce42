/*
 * Draws a dashed horizontal line across the full measured width at half the view's height. The
 * colour comes from the first DashLineView styleable attribute when the view is inflated from XML.
 * Stroke width and dash pattern are fixed.
 */
package com.mirolia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.mirolia.R;

public class DashLineView extends View {
    Paint paint = new Paint();
    Path path = new Path();
    /**
     * Dashes of 3 on and 3 off, with a phase of 1 shifting where the pattern starts.
     */
    PathEffect effects = new DashPathEffect(new float[]{3, 3, 3, 3}, 1);
    private int width;
    private int lineColor;

    /**
     * lineColor is not set here and keeps its default of 0.
     */
    public DashLineView(Context context, int width) {
        super(context);
        this.width = width;
    }

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DashLineView);
        // Index 0 is the first attribute of the DashLineView styleable; the default 0xFFE4E4E4 is
        // an opaque light grey.
        lineColor = attributes.getInteger(0, 0xFFE4E4E4);
        attributes.recycle();
    }
    public void setLineWidth(int width){
        this.width=width;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw replaces width with the measured width, overriding the constructor value and
        // setLineWidth. The line runs along the vertical centre.
        width=getMeasuredWidth();
        int y=getMeasuredHeight()/2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(2);
        path.moveTo(0, y);
        path.lineTo(width, y);
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);
    }
}
