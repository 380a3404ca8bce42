/*
 * Writes messages to the Android log under one fixed tag, choosing the level from LogType.
 */
package com.android.core.util;

import android.util.Log;

/**
 * 日志输出
 */
public class AppLog {

    private static final String TAG = "AppLog";

    public enum LogType {
        DEBUG, INFO, ERROR
    }

    public static void Log(String msg) {
        Log(LogType.DEBUG, msg);
    }

    public static void Log(LogType type, String msg) {
        // A null message is logged as the text "null".
        if (msg == null) {
            msg = "null";
        }
        switch (type) {
            case ERROR:
                Log.e(TAG, msg);
                break;
            case INFO:
                Log.i(TAG, msg);
                break;
            // DEBUG, and any type not matched above, goes to Log.d.
            default:
                Log.d(TAG, msg);
        }
    }
}
