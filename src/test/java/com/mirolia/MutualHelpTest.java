/*
 * Tests the community mutual-help screens: the request list, publishing a request with times and
 * photos, the form's checks, the late-hour cutoff, and the helper's and sponsor's flows through
 * their detail screens. clockAt shifts the JVM default time zone so the app's local clock reads a
 * chosen time, and restoreZone puts back the zone saved when the test instance was built. image,
 * pickPhotos and tapRow are static so that FeedbackTest can reuse them. Server state is read back
 * with api calls such as myRequests.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.community.AddRequestActivity;
import com.mirolia.activities.community.CommunityHelpActivity;
import com.mirolia.activities.community.FeedBackImgActivity;
import com.mirolia.activities.community.InteractionDetailActivity;
import com.mirolia.activities.community.InteractionListActivity;
import com.mirolia.activities.community.RequestDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MutualHelpTest extends AppTestBase {
    /**
     * Captured before any clockAt call, since JUnit builds a new instance for each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // The default zone is JVM-wide, so without this a shifted clock would carry over into
        // later tests.
        TimeZone.setDefault(zone);
    }

    /** Sets the default time zone so that the local clock now reads hh:mm. */
    static void clockAt(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Offset in minutes between the wanted local time and the current UTC time. For example,
        // at 14:30 UTC, asking for 10:01 gives 601 - 870 = -269, which becomes GMT-04:29.
        int offset = hour * 60 + minute - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
        // Wraps the offset into (-720, 720]. For example, at 01:00 UTC, asking for 23:30 gives
        // 1410 - 60 = 1350, then -90, so GMT-01:30, and the local date becomes the previous day.
        if (offset > 720) offset -= 1440;
        if (offset <= -720) offset += 1440;
        // Builds a custom zone id of the form GMT+hh:mm or GMT-hh:mm from the sign and the
        // absolute minutes.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Writes an 8 by 8 JPEG into the app's files directory. A repeated name overwrites the old
     * file, so a.jpg can be picked twice.
     */
    static File image(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        java.io.FileOutputStream out = new java.io.FileOutputStream(f);
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return f;
    }

    /** Picks the given image files through the photo picker that tapping view opens. */
    static void pickPhotos(Activity a, View tap, File... files) {
        // Expects the tap to start the photo picker by class name. It then feeds back the result
        // the picker would return: RESULT_OK with the paths under picker_result.
        tap.performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals("com.lling.photopicker.PhotoPickerActivity", picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getPath());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", paths));
        settle(100);
    }

    /**
     * Returns only after a seeded request shows in the list.
     */
    private CommunityHelpActivity openHelp() {
        login();
        MainActivityNew main = mainOnTab(4);
        main.findViewById(R.id.tv_community_help).performClick();
        CommunityHelpActivity help = next(main);
        waitFor(() -> texts(help.findViewById(R.id.lv_community_help)).contains("借用电钻一小时"));
        return help;
    }

    private AddRequestActivity openAdd() {
        CommunityHelpActivity help = openHelp();
        help.findViewById(R.id.iv_add_request).performClick();
        return next(help);
    }

    /**
     * Raw API list for user 1024 with mutualHelp_operator 2, used to check whether a publish
     * reached the server.
     */
    private String myRequests() {
        return api("/GetMutualHelp/do", "{\"userId\":\"1024\",\"mutualHelp_operator\":2}");
    }

    @Test
    public void homeListsRequestsAndShowsTipOnlyOnFirstVisit() {
        CommunityHelpActivity help = openHelp();
        String shown = texts(help.findViewById(R.id.lv_community_help));
        assertTrue(shown, shown.contains("帮忙代收快递") && shown.contains("李四"));
        assertEquals(View.VISIBLE, help.findViewById(R.id.iv_add_request).getVisibility());
        // The tip shows on the first visit. After it is tapped away, a relaunched screen keeps it
        // hidden, so the dismissal outlives the activity instance.
        View tip = help.findViewById(R.id.ll_first);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());
        CommunityHelpActivity again = launch(CommunityHelpActivity.class, new Intent(help, CommunityHelpActivity.class));
        assertEquals(View.GONE, again.findViewById(R.id.ll_first).getVisibility());
    }

    @Test
    public void publishesARequestWithPickedTimesAndTwoPhotos() throws Exception {
        clockAt(10, 1);
        AddRequestActivity add = openAdd();
        add.findViewById(R.id.tv_start_time).performClick();
        // The time picker is a dialog, reached here through the root view of its OK button.
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).getRootView();
        View hours = picker.findViewById(R.id.loopView2);
        // Drags the hour wheel up by 16 sp scaled by 2.2. With the clock at 10:01, the asserts
        // expect an 11:00 start and an 11:30 end after OK.
        pull(hours, -Math.round(16 * hours.getResources().getDisplayMetrics().scaledDensity * 2.2f));
        picker.findViewById(R.id.btnOK).performClick();
        String day = new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date());
        assertEquals(day + " 11:00", text(add, R.id.tv_start_time));
        assertEquals(day + " 11:30", text(add, R.id.tv_end_time));

        pickPhotos(add, add.findViewById(R.id.iv_add_image), image("a.jpg"));
        // The second pick of two files replaces the first rather than adding to it. The result is
        // two thumbnails, not three, and the add-image view is gone.
        pickPhotos(add, add.findViewById(R.id.iv_add_image), image("a.jpg"), image("b.jpg"));
        assertEquals(2, ((android.view.ViewGroup) add.findViewById(R.id.images_root_view)).getChildCount());
        assertNull(add.findViewById(R.id.iv_add_image));

        ((TextView) add.findViewById(R.id.et_request_thing)).setText("借个梯子");
        ((TextView) add.findViewById(R.id.et_request_detail)).setText("换灯泡用一下");
        add.findViewById(R.id.btn_publish).performClick();
        assertTrue(waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(add.isFinishing());
        String year = new java.text.SimpleDateFormat("yyyy-").format(new java.util.Date());
        String detail = api("/GetMutualHelpDetail/do", "{\"userId\":\"1024\",\"mutualHelp_id\":3}");
        // The stored start date has the form year-MM-dd 11:00: the shown MM月dd日 text is turned
        // into MM-dd and prefixed with the year.
        assertTrue(detail, detail.contains("借个梯子") && detail.contains("\"mutualHelp_startDate\":\"" + year + day.replace("月", "-").replace("日", "") + " 11:00\"")
                && detail.contains(" 11:30\"") && detail.contains("b.jpg"));
    }

    @Test
    public void checksRefuseBeforeSendingAndAllDayPublishesMidnight() {
        clockAt(10, 1);
        AddRequestActivity add = openAdd();
        TextView thing = (TextView) add.findViewById(R.id.et_request_thing), detail = (TextView) add.findViewById(R.id.et_request_detail);
        add.findViewById(R.id.btn_publish).performClick();
        assertEquals("请输入请求事项", ShadowToast.getTextOfLatestToast());
        // Builds 51 copies of one character, which the form refuses as too long.
        thing.setText(new String(new char[51]).replace('\0', '事'));
        add.findViewById(R.id.btn_publish).performClick();
        assertEquals("请求事项太长，请重新输入", ShadowToast.getTextOfLatestToast());
        thing.setText("借个梯子");
        add.findViewById(R.id.btn_publish).performClick();
        assertEquals("请输入请求详情", ShadowToast.getTextOfLatestToast());
        // After the three refusals, nothing with this request text has reached the server.
        settle(300);
        assertFalse(myRequests().contains("借个梯子"));

        // All day shows 全天 on the form and is stored with the time 00:00.
        add.findViewById(R.id.tv_all_day).performClick();
        String day = new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date());
        assertEquals(day + " 全天", text(add, R.id.tv_start_time));
        detail.setText("换灯泡");
        add.findViewById(R.id.btn_publish).performClick();
        assertTrue(waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));
        String mine = myRequests();
        assertTrue(mine, mine.contains("借个梯子") && mine.contains(" 00:00\""));
    }

    @Test
    public void serverRefusalIsShownAndTheFormStays() {
        clockAt(10, 1);
        login();
        // Replaces the logged-in userId with 1026, an account the server refuses as frozen. The
        // form must stay open and keep its text.
        prefs().putString("userId", "1026");
        AddRequestActivity add = launch(AddRequestActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddRequestActivity.class));
        ((TextView) add.findViewById(R.id.et_request_thing)).setText("借个梯子");
        ((TextView) add.findViewById(R.id.et_request_detail)).setText("换灯泡");
        add.findViewById(R.id.btn_publish).performClick();
        assertTrue(waitFor(() -> "发布失败,账号已冻结".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(add.isFinishing());
        assertEquals("借个梯子", text(add, R.id.et_request_thing));
    }

    @Test
    public void afterElevenNothingCanBePublishedToday() {
        // At 23:30, publishing shows a refusal dialog instead of sending anything.
        clockAt(23, 30);
        AddRequestActivity add = openAdd();
        ((TextView) add.findViewById(R.id.et_request_thing)).setText("借个梯子");
        ((TextView) add.findViewById(R.id.et_request_detail)).setText("换灯泡");
        add.findViewById(R.id.btn_publish).performClick();
        TextView refusal = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_num);
        assertEquals("非常抱歉，今天不能发布任务了", refusal.getText().toString());
        settle(300);
        assertFalse(myRequests().contains("借个梯子"));
        ShadowDialog.getLatestDialog().cancel();
        // Opening the start-time picker is refused the same way, and the dialog's exit button
        // closes the form.
        add.findViewById(R.id.tv_start_time).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_num);
        assertEquals("非常抱歉，今天不能发布任务了", ((TextView) dialog).getText().toString());
        dialog.getRootView().findViewById(R.id.btn_exit).performClick();
        assertTrue(add.isFinishing());
    }
    /** Clicks the row of the list that shows text, as a tap on it does. */
    static void tapRow(android.widget.ListView lv, String text) {
        // Only the laid-out child rows are searched. performItemClick fires the list's item
        // listener with the row's adapter position, as a real tap would.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (texts(row).contains(text)) { lv.performItemClick(row, lv.getPositionForView(row), 0); return; }
        }
        // The error lists the texts the list does show, to help find a mismatch.
        throw new AssertionError(text + " not in " + texts(lv));
    }

    /**
     * The right action-bar icon opens the user's interaction list; this returns once a seeded
     * request shows in it.
     */
    private InteractionListActivity openMine(CommunityHelpActivity help) {
        help.findViewById(R.id.kab_right_iv).performClick();
        InteractionListActivity list = next(help);
        waitFor(() -> texts(list.findViewById(R.id.lv_interaction)).contains("帮忙代收快递"));
        return list;
    }

    @Test
    public void helperCallsSponsorHelpsAndFindsItUnderMyHelp() {
        CommunityHelpActivity help = openHelp();
        // Taps the ll_interaction view inside the row that shows the drill request.
        tapIn((RecyclerView) help.findViewById(R.id.lv_community_help).findViewById(android.R.id.list), "借用电钻一小时", R.id.ll_interaction);
        RequestDetailActivity detail = next(help);
        // The detail has loaded once the help button reads 帮忙. Its phone icon then leads, through
        // a confirm dialog, to ACTION_CALL on the sponsor's number.
        waitFor(() -> "帮忙".equals(text(detail, R.id.btn_help)));
        assertEquals("李四", text(detail, R.id.tv_who));
        detail.findViewById(R.id.iv_phone).performClick();
        inWindows(R.id.tv_confirm).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800001025", call.getDataString());
        // Helping closes the detail screen.
        detail.findViewById(R.id.btn_help).performClick();
        assertTrue(waitFor(detail::isFinishing));

        InteractionListActivity mine = openMine(help);
        ((android.widget.RadioButton) mine.findViewById(R.id.rb_yg)).setChecked(true);
        waitFor(() -> texts(mine.findViewById(R.id.lv_interaction)).contains("借用电钻一小时"));
        assertFalse(texts(mine.findViewById(R.id.lv_interaction)).contains("帮忙代收快递"));
        tapRow((android.widget.ListView) mine.findViewById(android.R.id.list), "借用电钻一小时");
        RequestDetailActivity again = next(mine);
        // The helped request now shows that someone else has gone to help, and its button is
        // disabled.
        waitFor(() -> text(again, R.id.btn_help).contains("他人已去帮忙"));
        assertFalse(again.findViewById(R.id.btn_help).isEnabled());
    }

    @Test
    public void helpingARequestAlreadyTakenShowsTheRefusalAndCloses() {
        login();
        RequestDetailActivity detail = launch(RequestDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), RequestDetailActivity.class).putExtra("request_id", 1));
        waitFor(() -> "帮忙".equals(text(detail, R.id.btn_help)));
        // Another user, 1027, takes request 1 through the API after the screen has loaded, so the
        // screen still offers help when tapped.
        api("/UpdateMutualHelpStatus/do", "{\"userId\":\"1027\",\"mutualHelp_id\":1,\"mutualHelp_operation\":2}");
        detail.findViewById(R.id.btn_help).performClick();
        assertTrue(waitFor(() -> inWindows(R.id.btn_exit) != null));
        assertEquals("他人已去帮忙", ((TextView) inWindows(R.id.tv_phone_num)).getText().toString());
        inWindows(R.id.btn_exit).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void sponsorConfirmsDoneThenRepublishesFromTheDoneTab() {
        CommunityHelpActivity help = openHelp();
        InteractionListActivity mine = openMine(help);
        // Switching tabs disables tv_all until the list loads, so its being enabled again marks
        // the switch as done; the parcel request is not among the cancelled ones.
        mine.findViewById(R.id.tv_cancled).performClick();
        waitFor(() -> mine.findViewById(R.id.tv_all).isEnabled());
        settle(100);
        assertFalse(texts(mine.findViewById(R.id.lv_interaction)).contains("帮忙代收快递"));
        mine.findViewById(R.id.tv_all).performClick();
        waitFor(() -> texts(mine.findViewById(R.id.lv_interaction)).contains("帮忙代收快递"));
        tapRow((android.widget.ListView) mine.findViewById(android.R.id.list), "帮忙代收快递");
        InteractionDetailActivity detail = next(mine);
        // On the sponsor's detail the button reads 确定; tapping it confirms the request and closes
        // the screen.
        waitFor(() -> "确定".equals(text(detail, R.id.btn_help)));
        detail.findViewById(R.id.btn_help).performClick();
        assertTrue(waitFor(detail::isFinishing));

        // Once confirmed, the request sits under the complete tab. Its detail offers 重新发布, which
        // opens a new form prefilled with the old thing and detail and closes the detail screen.
        mine.findViewById(R.id.tv_complete).performClick();
        waitFor(() -> mine.findViewById(R.id.tv_all).isEnabled());
        settle(100);
        tapRow((android.widget.ListView) mine.findViewById(android.R.id.list), "帮忙代收快递");
        InteractionDetailActivity done = next(mine);
        waitFor(() -> "重新发布".equals(text(done, R.id.btn_help)));
        done.findViewById(R.id.btn_help).performClick();
        AddRequestActivity add = next(done);
        assertEquals("帮忙代收快递", text(add, R.id.et_request_thing));
        assertEquals("明天下午不在家，麻烦帮忙收一下快递。", text(add, R.id.et_request_detail));
        assertTrue(done.isFinishing());
    }

    @Test
    public void sponsorCancelsAndOpensAPhoto() {
        login();
        // Creates a request with one image path through the API; the launch below expects it to
        // have id 3.
        api("/CreateMutualHelp/do", "{\"userId\":\"1024\",\"help_startDate\":\"2016-01-20 10:00\",\"help_endDate\":\"2016-01-20 11:00\",\"help_requestMatters\":\"借梯子\",\"help_requestImage\":[\"/sdcard/a.jpg\"]}");
        InteractionDetailActivity detail = launch(InteractionDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), InteractionDetailActivity.class).putExtra("request_id", 3));
        android.view.ViewGroup images = (android.view.ViewGroup) detail.findViewById(R.id.ll_imgs_view);
        waitFor(() -> images.getChildCount() == 1);
        images.getChildAt(0).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(FeedBackImgActivity.class.getName(), photo.getComponent().getClassName());
        // Tapping the thumbnail opens FeedBackImgActivity with the stored path as a Uri extra.
        assertEquals(android.net.Uri.parse("/sdcard/a.jpg"), photo.getParcelableExtra("feedback_image_uri"));
        // The right action-bar text cancels the request after a confirm dialog. The API then lists
        // it when asked for mutualHelp_status 4.
        detail.findViewById(R.id.kab_right_tv).performClick();
        inWindows(R.id.tv_confirm).performClick();
        assertTrue(waitFor(detail::isFinishing));
        String cancelled = api("/GetMutualHelp/do", "{\"userId\":\"1024\",\"mutualHelp_operator\":2,\"mutualHelp_status\":4}");
        assertTrue(cancelled, cancelled.contains("借梯子"));
    }
}
