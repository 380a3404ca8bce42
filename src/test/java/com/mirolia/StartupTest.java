/*
 * Robolectric tests cover start-ups after the first one. They check the cover ad before home, a
 * frozen member being logged out on the way, the update offer and its download, and the popup ad
 * on home. cover() marks the first start as done and builds the cover screen. laterStart() then
 * waits until the cover has queued home and takes that intent. Tests lower the static
 * PreferenceHelper.versionName before starting, so the server's version counts as newer.
 * startedService drains Robolectric's started-service queue, so each call also discards the
 * intents it skips.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mirolia.activities.IndexCoverActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.activities.community.CrowdfundingDetailActivity;
import com.mirolia.service.UpdateService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTestBase {

    /** A start after the first: the cover asks the server for start-up data and then opens home. */
    private static IndexCoverActivity cover() {
        // The key is read with this exact spelling; false selects the later-start path through the
        // cover.
        prefs().putBoolean("isFisrtStart", false);
        IndexCoverActivity cover = Robolectric.buildActivity(IndexCoverActivity.class).setup().get();
        settle(150);
        return cover;
    }

    private static MainActivityNew laterStart() {
        IndexCoverActivity cover = cover();
        // Each poll also calls settle(20), so time moves on between checks until the cover has
        // queued its next activity.
        assertTrue(waitFor(() -> { settle(20); return shadowOf(cover).peekNextStartedActivity() != null; }));
        // next(cover) consumes the queued home intent and returns the home activity.
        return next(cover);
    }

    private static Intent startedService(Class<?> type) {
        // getNextStartedService removes each intent it returns. The loop stops at the first intent
        // whose class matches, or at null when the queue is empty.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    @Test
    public void laterStartShowsCoverThenHomeAndTheSecondAdOpensItsTarget() {
        IndexCoverActivity cover = cover();
        ImageView image = (ImageView) cover.findViewById(R.id.iv_cover);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, cover.findViewById(R.id.viewPager).getVisibility());
        // The cover image only gets a click listener once the start-up data has arrived.
        assertTrue(waitFor(image::hasOnClickListeners));
        settle(1000);
        // After 1000 ms nothing has started yet, which shows the ad holds the cover until it is
        // tapped or its time runs out.
        assertNull("the ad stays before home opens", shadowOf(cover).peekNextStartedActivity());
        image.performClick();
        settle(600);
        // The ad target is started first and home is queued behind it. Home is only peeked, so
        // next(cover) below can still take it.
        Intent ad = shadowOf(cover).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("rushBuy", ad.getStringExtra("from"));
        assertEquals(2, ad.getIntExtra("rushByID", 0));
        Intent home = shadowOf(cover).peekNextStartedActivity();
        // The home intent carries the home image URL, built from the server's base URL.
        assertEquals(server.baseUrl() + "/img/ad_home.png", home.getStringExtra("homeImage"));
        assertTrue(cover.isFinishing());
        MainActivityNew main = next(cover);
        assertTrue(waitFor(() -> texts(main.findViewById(R.id.recyclerview_home)).contains("单笔充值满500元，赠送年夜饭礼包")));
    }

    @Test
    public void frozenMemberIsLoggedOutAndStillReachesHome() {
        // The stub server answers member 1026 with an error. The app then blanks userId, resets
        // money and integral to "0", and still opens home, without the homeImage extra.
        prefs().putString("userId", "1026");
        prefs().putString("money", "100");
        MainActivityNew main = laterStart();
        assertEquals("", prefs().getString("userId"));
        assertEquals("0", prefs().getString("money"));
        assertEquals("0", prefs().getString("integral"));
        assertNull(main.getIntent().getStringExtra("homeImage"));
    }

    @Test
    public void newerVersionOffersUpdateThatDownloadsTheFile() throws Exception {
        // 0.9 is below the version the server offers, whose file is app-1.0.apk, so the update
        // dialog appears.
        PreferenceHelper.versionName = "0.9";
        laterStart();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString(), shadowOf(dialog).getMessage().toString().contains("1.适配Android 14\n2.优化购物车体验\n"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(50);
        Intent update = startedService(UpdateService.class);
        assertEquals(server.baseUrl() + "/files/app-1.0.apk", update.getStringExtra("url"));
        // Robolectric only records startService calls, so the service is built and run by hand
        // from the captured intent.
        Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
        // The download is written under external storage in the app's download folder, and the
        // test waits until the file is non-empty.
        File apk = new File(Environment.getExternalStorageDirectory(), "com.mirolia/download/app-1.0.apk");
        assertTrue(waitFor(() -> apk.length() > 0));
        assertEquals("stand-in file app-1.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void sameVersionAsksNothingAndIgnoreClosesTheDialog() {
        // At the default version no dialog appears. The first home is finished before the second
        // start.
        laterStart().finish();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        PreferenceHelper.versionName = "0.9";
        laterStart();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog without starting UpdateService.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(50);
        assertFalse(dialog.isShowing());
        assertNull(startedService(UpdateService.class));
    }

    @Test
    public void homePopupAdShowsServerImageOpensTargetAndCloses() {
        MainActivityNew main = laterStart();
        // The popup is read from the application shadow's latest popup window, not from the
        // activity.
        assertTrue(waitFor(() -> popup() != null && popup().isShowing()));
        ImageView ad = (ImageView) popup().getContentView().findViewById(R.id.iv_ad);
        assertTrue(ad.getDrawable() != null);
        // Tapping the ad dismisses the popup and opens crowdfunding detail 1.
        ad.performClick();
        assertFalse(popup().isShowing());
        Intent target = shadowOf(main).getNextStartedActivity();
        assertEquals(CrowdfundingDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(1, target.getIntExtra("crowdfundingid", 0));

        main.finish();
        MainActivityNew again = laterStart();
        assertTrue(waitFor(() -> popup() != null && popup().isShowing()));
        PopupWindow second = popup();
        // The close button only dismisses the popup; no activity is started.
        second.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(second.isShowing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
