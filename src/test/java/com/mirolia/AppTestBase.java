package com.mirolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import unnamed.PreferenceHelper;

/** Starts the stand-in server for each test and points the app's "apiPath" at it. */
public abstract class AppTestBase {
    protected StubServer server;
    /** Activities that launch or next started in this test. */
    private static final java.util.List<ActivityController<?>> OPEN = new java.util.ArrayList<>();

    @Before
    public void startServer() {
        // The app keeps its preferences in a static; each test gets a fresh application.
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "preferences", null);
        com.mirolia.activities.MainActivityNew.cartCount = 0; // the cart badge count is a static
        ReflectionHelpers.setStaticField(org.litepal.tablemanager.Connector.class, "helper", null); // LitePal keeps its database open in a static
        resetThrottle();
        OPEN.clear();
        ReflectionHelpers.setStaticField(com.bumptech.glide.Glide.class, "glide", null); // keeps the first application
        server = StubServer.start(0);
        prefs().putString("apiPath", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** ClickThrottle counts real time: as if the user waited before the next tap. */
    protected static void resetThrottle() {
        ReflectionHelpers.setStaticField(unnamed.ClickThrottle.class, "lastCallTime", 0L);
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
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(c);
        settle(300);
        return c.get();
    }

    /** The controller of an activity that launch or next started. */
    protected static ActivityController<?> controllerOf(Activity a) {
        for (ActivityController<?> c : OPEN) if (c.get() == a) return c;
        throw new AssertionError(a + " was not launched");
    }

    /**
     * Starts the activity that the given one started last, as Android would: a singleTask activity
     * that is already open gets the intent (onNewIntent) and comes back to the front instead of a
     * second instance.
     */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)
                for (ActivityController<?> c : OPEN)
                    if (c.get().getClass().getName().equals(intent.getComponent().getClassName()) && !c.get().isFinishing() && !c.get().isDestroyed()) {
                        c.pause().stop().newIntent(intent).restart().resume();
                        settle(300);
                        return (A) c.get();
                    }
            return launch((Class<A>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs seeded member 1024 (balance 500, coins 800) in, keeping the session as UserLoginActivity does. */
    protected static void login() {
        prefs().putString("userId", "1024");
        prefs().putString("cardId", "80001024");
        prefs().putString("mobile", "13800001024");
        prefs().putString("money", "500");
        prefs().putString("integral", "800");
    }

    /** Runs the looper while drawing the window, so what moves only on draw (a ViewPager's smooth tab switch) ends. */
    protected static void drawFor(Activity a, long millis) {
        android.graphics.Canvas c = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 20) { settle(20); a.getWindow().getDecorView().draw(c); }
    }

    /** The view with this id in any shown window (popups, dialogs included), or null. */
    protected static View inWindows(int id) {
        android.view.WindowManagerGlobal g = android.view.WindowManagerGlobal.getInstance();
        for (String name : g.getViewRootNames()) {
            View v = g.getRootView(name).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** Posts a JSON body to the stand-in server and returns its reply, to check what it now holds. */
    protected String api(String path, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Drags the view by dy pixels (negative = up, i.e. pull up for more) with touch events, then releases. */
    protected static void pull(View v, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++)
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 4, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 30f, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        settle(300);
    }

    /** Scrolls the pull-to-refresh list to its last row and pulls up for the next page. */
    protected static void pullUpAtEnd(com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView list) {
        list.getRefreshableView().scrollToPosition(list.getRefreshableView().getAdapter().getItemCount() - 1);
        settle(100);
        pull(list, -600);
    }

    /** Shows banner page, taps the pages the pager holds and returns the last intent they started for type. */
    protected static Intent tapBanners(android.support.v4.view.ViewPager banners, int page, Activity from, Class<?> type) {
        banners.setCurrentItem(page, false);
        settle(100);
        for (int i = 0; i < banners.getChildCount(); i++) banners.getChildAt(i).performClick();
        Intent in, found = null;
        while ((in = shadowOf(from).getNextStartedActivity()) != null)
            if (in.getComponent().getClassName().equals(type.getName())) found = in;
        return found;
    }

    /** Scrolls the list until a card showing text has a shown view with the given id, and clicks that view. */
    protected static void tapIn(android.support.v7.widget.RecyclerView list, String text, int id) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            settle(50);
            java.util.ArrayList<View> hits = new java.util.ArrayList<>();
            list.findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : hits) {
                for (View card = v; card != list; card = (View) card.getParent()) {
                    View target = card.findViewById(id);
                    if (target != null && !target.isShown()) break;
                    if (target != null) { target.performClick(); settle(100); return; }
                }
            }
        }
        throw new AssertionError("no card with " + text);
    }

    /** The main screen opened on the given tab, with the intent IndexCoverActivity builds. */
    protected static com.mirolia.activities.MainActivityNew mainOnTab(int tab) {
        return launch(com.mirolia.activities.MainActivityNew.class, new Intent(RuntimeEnvironment.getApplication(),
                com.mirolia.activities.MainActivityNew.class).putExtra("tab", tab));
    }

    /** The row (direct child of list) that shows text. */
    protected static View row(View list, String text) {
        java.util.ArrayList<View> hits = new java.util.ArrayList<>();
        list.findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
        View row = hits.get(0);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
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
