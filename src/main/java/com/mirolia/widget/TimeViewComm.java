/*
 * A countdown display of hours, minutes and seconds in three boxes separated by colons. startTime
 * fixes an end time on the uptime clock and posts a ticker. Once a second, the ticker recomputes
 * the seconds left from that end time, redraws, and reposts itself until the count reaches 0.
 * Because each tick recomputes from endTime instead of subtracting one, late ticks do not make the
 * count drift.
 */
package com.mirolia.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 倒计时：时 : 分 : 秒，每秒减一，到 0 停止
 */
public class TimeViewComm extends LinearLayout {

    private final TextView hourView;
    private final TextView minuteView;
    private final TextView secondView;
    /**
     * Seconds currently shown. endTime is the uptimeMillis value at which the count reaches 0.
     */
    private long remainSeconds;
    private long endTime;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Adding 999 rounds up, so 4001 ms left shows 5 s and 0 ms shows 0. max stops results
            // such as -1 when the tick runs more than a second late.
            remainSeconds = Math.max(0, (endTime - SystemClock.uptimeMillis() + 999) / 1000);
            showTime();
            if (remainSeconds > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public TimeViewComm(Context context) {
        this(context, null);
    }

    public TimeViewComm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        hourView = addBox();
        addColon();
        minuteView = addBox();
        addColon();
        secondView = addBox();
        // Shows 00 : 00 : 00 until startTime is called.
        showTime();
    }

    private TextView addBox() {
        TextView view = new TextView(getContext());
        view.setBackgroundColor(Color.parseColor("#333333"));
        view.setTextColor(Color.WHITE);
        view.setTextSize(12);
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        addView(view);
        return view;
    }

    private void addColon() {
        TextView view = new TextView(getContext());
        view.setText(" : ");
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(12);
        addView(view);
    }

    private void showTime() {
        // Hours are not capped at 24; 90000 seconds, for example, shows 25 : 00 : 00.
        hourView.setText(String.format("%02d", remainSeconds / 3600));
        minuteView.setText(String.format("%02d", remainSeconds % 3600 / 60));
        secondView.setText(String.format("%02d", remainSeconds % 60));
    }

    public void startTime(int hour, int minute, int second) {
        // Removing the old ticker first keeps a restart from running two tickers at once.
        removeCallbacks(ticker);
        // Computed in long arithmetic; 1, 2, 3 gives 3723 seconds, and oversized minutes or
        // seconds simply add up.
        remainSeconds = hour * 3600L + minute * 60L + second;
        endTime = SystemClock.uptimeMillis() + remainSeconds * 1000;
        showTime();
        postDelayed(ticker, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops posting ticks once the view leaves the window.
        removeCallbacks(ticker);
    }
}
