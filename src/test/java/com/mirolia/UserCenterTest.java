/*
 * Robolectric tests of the member tab, opened as tab 4 of the main screen: a logged-in member with
 * balance, coins, coupons and order-state badges, a logged-out user prompted to log in, a
 * member-info error that logs out, and logout from settings. count returns a badge's text, or an
 * empty string when the badge is hidden, so the tests can tell a hidden badge from a shown number.
 * Logout checks cover the saved preferences, the static cart count and the footer badge.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.usercenter.SettingActivity;
import com.mirolia.activities.usercenter.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AppTestBase {

    static MainActivityNew userTab() {
        return launch(MainActivityNew.class, new Intent(RuntimeEnvironment.getApplication(), MainActivityNew.class).putExtra("tab", 4));
    }

    static String count(MainActivityNew main, int stateId) {
        // Every order-state view holds its own tv_count, so the lookup is scoped to that state
        // view first.
        View c = main.findViewById(stateId).findViewById(R.id.tv_count);
        return c.getVisibility() == View.VISIBLE ? ((TextView) c).getText().toString() : "";
    }

    @Test
    public void loggedInShowsMemberAndOrderCounts() {
        login();
        MainActivityNew main = userTab();
        // Waits until both the account row and the completed-order badge are filled, so the later
        // checks see member data and order counts together.
        assertTrue(waitFor(() -> main.findViewById(R.id.tv_account).getVisibility() == View.VISIBLE && !count(main, R.id.complete).isEmpty()));
        // Reading the whole window's text lets the member's name and number be checked together as
        // adjacent lines.
        String shown = texts(main.findViewById(R.id.tv_account).getRootView());
        assertTrue(shown, shown.contains("张三\n80001024"));
        assertEquals("￥500.00", text(main, R.id.tv_balance));
        assertEquals("800", text(main, R.id.tv_coin));
        assertEquals("2", text(main, R.id.tv_coupons));
        assertEquals("张三", prefs().getString("name"));
        // An empty string means the preparing badge is hidden.
        assertEquals("", count(main, R.id.preparing));
        assertEquals("1", count(main, R.id.dispatching));
        assertEquals("1", count(main, R.id.cancled));
        assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());
    }

    @Test
    public void loggedOutShowsLoginAndAsksToLogIn() {
        MainActivityNew main = userTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_register).getVisibility());
        assertEquals("-", text(main, R.id.tv_balance));
        // Logged out, opening the order list shows a login dialog, and its confirm button starts
        // the login screen.
        main.findViewById(R.id.all_orders).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("您还未登录，请先登录", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        dialog.findViewById(R.id.bt_confirm).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Tapping the recharge link while logged out shows a dialog as well.
        RechargeTest.tapLink((TextView) main.findViewById(R.id.tv_balance_recharge));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.tv_login).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberInfoErrorLogsOut() {
        login();
        prefs().putString("userId", "1026");
        // The static cart count is set first so the test can see the logout clear it to 0.
        MainActivityNew.cartCount = 3;
        MainActivityNew main = userTab();
        assertTrue(waitFor(() -> "账号已冻结".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", prefs().getString("userId"));
        assertEquals("0", prefs().getString("money"));
        assertEquals(0, MainActivityNew.cartCount);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
    }

    @Test
    public void logoutFromSettingsClearsMemberAndCartBadge() {
        login();
        MainActivityNew main = userTab();
        View badge = main.findViewById(R.id.tv_footer_cart_num);
        assertTrue(waitFor(() -> badge.getVisibility() == View.VISIBLE && main.findViewById(R.id.tv_account).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.tv_user_setting).performClick();
        SettingActivity settings = next(main);
        settings.findViewById(R.id.btn_logout).performClick();
        settle(100);
        assertTrue(settings.isFinishing());
        // Joining the three values checks that all are empty at once; "0 0" checks money and
        // integral together.
        assertEquals("", prefs().getString("userId") + prefs().getString("name") + prefs().getString("mobile"));
        assertEquals("0 0", prefs().getString("money") + " " + prefs().getString("integral"));
        assertEquals(0, MainActivityNew.cartCount);
        assertEquals(View.GONE, badge.getVisibility());
        // A fresh settings screen opened while logged out hides its logout button.
        SettingActivity loggedOut = launch(SettingActivity.class, new Intent(main, SettingActivity.class));
        assertEquals(View.GONE, loggedOut.findViewById(R.id.btn_logout).getVisibility());
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
