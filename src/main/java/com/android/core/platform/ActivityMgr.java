/*
 * Keeps one shared stack of open activities so that all of them can be finished at once.
 * Activities must be pushed and removed by their own lifecycle code to keep the stack accurate.
 */
package com.android.core.platform;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class ActivityMgr {

    private static ActivityMgr instance;

    private final Stack<Activity> activities = new Stack<Activity>();

    private ActivityMgr() {
    }

    /**
     * Creates the single instance on first use; synchronized so two threads cannot each create
     * one.
     */
    public static synchronized ActivityMgr getInstance() {
        if (instance == null) {
            instance = new ActivityMgr();
        }
        return instance;
    }

    public void putActivity(Activity activity) {
        activities.push(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first matching entry and does nothing if the activity was never pushed.
        activities.remove(activity);
    }

    /**
     * 关闭所有Activity
     */
    public void clearActivity() {
        while (!activities.isEmpty()) {
            Activity activity = activities.pop();
            // Activities already finishing are skipped, and the stack ends up empty either way.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
