package com.mirolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import unnamed.PreferenceHelper;

/** Starts the stand-in server for each test and points the app's "apiPath" at it. */
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() {
        // The app keeps its preferences in a static; each test gets a fresh application.
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "preferences", null);
        server = StubServer.start(0);
        prefs().putString("apiPath", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Lets the network threads answer and the main looper deliver, until cond holds (at most 10 s). */
    protected static boolean waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** Runs the main looper for the given time, so delayed messages and replies arrive. */
    protected static void settle(long millis) {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try { Thread.sleep(5); } catch (InterruptedException e) { return; }
        }
    }

    protected static <A extends Activity> A launch(Class<A> type, Intent intent) {
        A a = Robolectric.buildActivity(type, intent).setup().get();
        settle(300);
        return a;
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return launch((Class<A>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs a seeded member in the way UserLoginActivity keeps the session. */
    protected static void login(String userId) {
        prefs().putString("userId", userId);
    }

    /** The first view of the given type in the tree, or null. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return (V) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** All texts that the view tree shows on screen, in order. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
