// Stand-in for Umeng push (com.umeng.message.PushAgent): no network; register hands out a local
// device token, and deliverMessage passes a message to the registered click handler.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private Context context;
    private final String deviceToken = UUID.randomUUID().toString().replace("-", "");
    private UmengNotificationClickHandler clickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        // Keeps the latest application context (a new one per test run).
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        if (callback != null) {
            callback.onSuccess(deviceToken);
        }
    }

    public void setDebugMode(boolean debug) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** Delivers a push message as if the user opened it (e.g. from a test). */
    public void deliverMessage(UMessage msg) {
        if (clickHandler != null) {
            clickHandler.dealWithCustomAction(context, msg);
        }
    }
}
