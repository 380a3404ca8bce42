/*
 * A SeekBar that only displays progress: onTouchEvent returns false for every event, so a touch
 * never moves the thumb.
 */
package com.mirolia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 众筹进度条：只显示进度，不能拖动
 */
public class MySeekBar extends SeekBar {

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event also means this bar gets no later events of that
        // gesture.
        return false;
    }
}
