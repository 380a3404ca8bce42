// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): every call is a no-op, nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Every method here records and sends nothing in this stub, unlike Umeng analytics, which records
 * sessions and events.
 */
public class MobclickAgent {
    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean enable) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onKillProcess(Context context) {
    }
}
