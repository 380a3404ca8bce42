/*
 * Drives the customer-feedback screens under Robolectric and checks each result twice, on screen
 * and on the server. openList logs in and reaches the feedback list through tab 4 of the main
 * screen. tab picks the ListView of one status tab, and openChat taps a row there and waits for
 * its chat. detail then asks the API for one feedback of user 1024, so a test can prove what was
 * stored without going through the UI.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.community.AddFeedbackActivity;
import com.mirolia.activities.community.FeedbackDetailActivity;
import com.mirolia.activities.community.FeedbackListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen qualifier gives the lists room to lay out more rows as child views, which texts
 * and tapRow can only see once they exist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FeedbackTest extends AppTestBase {

    /**
     * Returns only once the in-progress tab shows a known seeded feedback, so callers can read the
     * lists at once. waitFor's boolean is ignored here, so a load that never comes fails later, at
     * the caller's first assertion.
     */
    private FeedbackListActivity openList() {
        login();
        MainActivityNew main = mainOnTab(4);
        main.findViewById(R.id.tv_service_center).performClick();
        FeedbackListActivity list = next(main);
        waitFor(() -> texts(tab(list, 0)).contains("收到的苹果有两个磕碰了"));
        return list;
    }

    /** The list of the given tab: 0 in progress, 1 done. */
    static ListView tab(FeedbackListActivity a, int n) {
        Fragment tab = null;
        // Keeps the last FeedbackFragment whose "type" argument equals n. If none matches, tab
        // stays null and the next line throws NullPointerException.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof unnamed.FeedbackFragment && f.getArguments().getInt("type") == n) tab = f;
        // lv_feedback is only a wrapper; the rows live in the ListView inside it that carries the
        // framework list id.
        return (ListView) tab.getView().findViewById(R.id.lv_feedback).findViewById(android.R.id.list);
    }

    /**
     * The row is matched by its text on tab n. The chat is returned only after its own list shows
     * that same text, so callers can read the messages at once.
     */
    private FeedbackDetailActivity openChat(FeedbackListActivity list, int n, String text) {
        MutualHelpTest.tapRow(tab(list, n), text);
        FeedbackDetailActivity chat = next(list);
        waitFor(() -> texts(chat.findViewById(R.id.lv_feedback_chat)).contains(text));
        return chat;
    }

    /**
     * Returns the raw API response for feedback id as user 1024. An id with no feedback yields a
     * response containing 问题不存在, as the second test relies on.
     */
    private String detail(int id) {
        return api("/GetFeedbackDetail/do", "{\"userId\":\"1024\",\"feedbackID\":" + id + "}");
    }

    @Test
    public void listsInProgressAndDoneAndCallsService() {
        FeedbackListActivity list = openList();
        // Only the in-progress tab carries the new-reply mark; the done item must not appear
        // there, and tv_num reads 1 with the seeded data.
        assertTrue(texts(tab(list, 0)).contains("新回复"));
        assertFalse(texts(tab(list, 0)).contains("希望增加晚间配送时段"));
        assertEquals("1", ((TextView) list.findViewById(R.id.tv_num)).getText().toString());
        // view_dealwith switches to the done tab, and drawFor gives that tab time to render before
        // its list is read.
        list.findViewById(R.id.view_dealwith).performClick();
        drawFor(list, 800);
        assertTrue(texts(tab(list, 1)), texts(tab(list, 1)).contains("希望增加晚间配送时段"));

        // The right action-bar text opens a dialog showing the service number. Confirming it must
        // start ACTION_CALL with the number as a tel: URI.
        list.findViewById(R.id.kab_right_tv).performClick();
        assertEquals("400-800-1234", ((TextView) inWindows(R.id.tv_phone_num)).getText().toString());
        inWindows(R.id.tv_confirm).performClick();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    @Test
    public void newFeedbackChecksThenSubmitsWithFourPhotos() throws Exception {
        FeedbackListActivity list = openList();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The new-feedback entry is found by its label rather than by an id, and the first match
        // is clicked.
        list.getWindow().getDecorView().findViewsWithText(found, "新建问题反馈", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        AddFeedbackActivity add = next(list);
        RadioGroup types = (RadioGroup) add.findViewById(R.id.rg);
        // The four feedback types come from the server as radio buttons, so the form is only used
        // once all four exist.
        waitFor(() -> types.getChildCount() == 4);
        assertTrue(texts(types), texts(types).contains("配送问题"));
        // Checks run in order: an empty description is refused first, and only with text present
        // does the missing type get its own message.
        add.findViewById(R.id.submit_feedback).performClick();
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.feedback_content_et)).setText("鸡蛋碎了三个");
        add.findViewById(R.id.submit_feedback).performClick();
        assertEquals("请选择问题反馈类型", ShadowToast.getTextOfLatestToast());
        // Feedback 3 is the id the successful submit below is saved under. Its absence here proves
        // neither refused submit reached the server.
        settle(200);
        assertTrue(detail(3).contains("问题不存在"));

        // check(2) selects the radio button whose view id is 2. The saved record then holds
        // feedbackTypeID 2, so the test relies on button ids matching type ids.
        types.check(2);
        // The add-photo view is the second child of the thumbnails' parent, a sibling of
        // images_root_view, not one of its children.
        View addPhoto = ((ViewGroup) add.findViewById(R.id.images_root_view).getParent()).getChildAt(1);
        addPhoto.performClick();
        // peek leaves the picker intent queued so pickPhotos can still take it. The picker is told
        // that at most 4 photos may be chosen.
        assertEquals(4, shadowOf(add).peekNextStartedActivity().getIntExtra("max_num", 0));
        MutualHelpTest.pickPhotos(add, addPhoto, MutualHelpTest.image("a.jpg"), MutualHelpTest.image("b.jpg"), MutualHelpTest.image("c.jpg"), MutualHelpTest.image("d.jpg"));
        // All four picks show as thumbnails, and the saved record later names the last one, d.jpg.
        assertEquals(4, ((ViewGroup) add.findViewById(R.id.images_root_view)).getChildCount());
        add.findViewById(R.id.submit_feedback).performClick();
        assertTrue(waitFor(() -> "提交问题成功。".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(add.isFinishing());
        String saved = detail(3);
        assertTrue(saved, saved.contains("鸡蛋碎了三个") && saved.contains("\"feedbackTypeID\":2") && saved.contains("d.jpg"));
    }

    @Test
    public void chatSendsTextAndImageIgnoresEmptyAndReloads() throws Exception {
        FeedbackDetailActivity chat = openChat(openList(), 0, "收到的苹果有两个磕碰了");
        View chats = chat.findViewById(R.id.lv_feedback_chat);
        assertTrue(texts(chats).contains("非常抱歉，我们会在下次配送时为您补发。"));
        // Sending with an empty input must do nothing: no toast appears, and feedback 1 gets no
        // empty chatContent.
        chat.findViewById(R.id.btn_send).performClick();
        settle(300);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(detail(1).contains("chatContent\":\"\""));

        TextView input = (TextView) chat.findViewById(R.id.et_sendmessage);
        input.setText("什么时候补发？");
        chat.findViewById(R.id.btn_send).performClick();
        // The cleared input marks the send as done, so the list and the server are checked only
        // after that.
        waitFor(() -> input.getText().length() == 0);
        assertTrue(texts(chats).contains("什么时候补发？"));
        assertTrue(detail(1).contains("什么时候补发？"));

        // The image button opens a popup whose choose-from-phone entry runs the photo picker. The
        // upload is then seen on the server as a path starting /upload/fb1_.
        chat.findViewById(R.id.add_chat_img_view).performClick();
        View fromPhone = inWindows(R.id.tv_choose_from_phone);
        MutualHelpTest.pickPhotos(chat, fromPhone, MutualHelpTest.image("p.jpg"));
        assertTrue(waitFor(() -> detail(1).contains("/upload/fb1_")));
        // Adds a reply through the API rather than the screen, so only a reload of the open chat
        // can bring it into view.
        api("/CreateFeedbackChat/do", "{\"userId\":\"1024\",\"feedbackID\":1,\"contentType\":1,\"chatContent\":\"从别处补充一句\"}");
        // Lets 5.2 seconds pass; the test expects the chat to reload on its own within that time,
        // with no tap.
        settle(5200);
        waitFor(() -> texts(chats).contains("从别处补充一句"));
        assertTrue(texts(chats), texts(chats).contains("从别处补充一句"));
    }

    @Test
    public void closedFeedbackTakesANewMessageAfterContinue() {
        FeedbackListActivity list = openList();
        list.findViewById(R.id.view_dealwith).performClick();
        drawFor(list, 800);
        // The done feedback sits on tab 1. Its chat hides the bottom input bar and ends with a
        // completed status line.
        FeedbackDetailActivity chat = openChat(list, 1, "希望增加晚间配送时段");
        assertEquals(View.GONE, chat.findViewById(R.id.v_bottom).getVisibility());
        assertTrue(texts(chat.findViewById(R.id.lv_feedback_chat)).contains("2016-01-05 10:00:00  已完成"));
        // Continue shows the input bar and hides itself, so a closed feedback can take a message
        // again.
        chat.findViewById(R.id.tv_continue).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.v_bottom).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.tv_continue).getVisibility());
        ((TextView) chat.findViewById(R.id.et_sendmessage)).setText("还想再问一下");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(waitFor(() -> ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().length() == 0));
        assertTrue(detail(2).contains("还想再问一下"));
        // findType 0 asks for the in-progress list. The closed feedback is in it after the new
        // message, so sending reopens it.
        String inProgress = api("/GetFeedback/do", "{\"userId\":\"1024\",\"findType\":0}");
        assertTrue(inProgress, inProgress.contains("希望增加晚间配送时段"));
    }
}
