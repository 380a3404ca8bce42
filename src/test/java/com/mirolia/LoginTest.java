/*
 * Tests the login screen in two ways. One test logs in from the user tab and checks that member
 * data appears on the same main screen. The other covers the local checks and the server refusals,
 * each shown as a toast. fill and toastAfter are shared helpers for typing credentials and reading
 * the toast that follows.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.usercenter.RegisterActivity;
import com.mirolia.activities.usercenter.UserForgetPasswordActivity;
import com.mirolia.activities.usercenter.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    /**
     * Types both fields and taps login, which is when the checks run.
     */
    static void fill(Activity a, String name, String pwd) {
        ((EditText) a.findViewById(R.id.et_login_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_login_password)).setText(pwd);
        a.findViewById(R.id.bt_login).performClick();
    }

    /**
     * Clears earlier toasts first, so the text returned belongs to r, then waits until some toast
     * appears.
     */
    static String toastAfter(Runnable r) {
        ShadowToast.reset();
        r.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginFromUserTabShowsMember() {
        MainActivityNew main = UserCenterTest.userTab();
        main.findViewById(R.id.tv_login).performClick();
        UserLoginActivity login = next(main);
        // Logs in with a card number; the saved userId 1024 shows that the card is mapped to the
        // user id.
        fill(login, "80001024", "123456");
        assertTrue(waitFor(login::isFinishing));
        assertEquals("1024", prefs().getString("userId"));
        MainActivityNew back = next(login);
        assertTrue(waitFor(() -> back.findViewById(R.id.tv_account).getVisibility() == View.VISIBLE));
        assertEquals("￥500.00", UserCenterTest.text(back, R.id.tv_balance));
        assertTrue(texts(back.findViewById(R.id.tv_account).getRootView()).contains("张三\n80001024"));
        // The one main screen (singleTask) counts each cart change once.
        assertSame(main, back);
        // The broadcast adds num to the cart count, and the footer shows the sum. For example, a
        // count of 2 becomes "5", because before + 3 is added as numbers before the empty string
        // turns the result into a String.
        int before = MainActivityNew.cartCount;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("change shopping cart").putExtra("num", 3));
        settle(100);
        assertEquals(before + 3 + "", UserCenterTest.text(back, R.id.tv_footer_cart_num));
    }

    @Test
    public void checksAndServerRefusalsShow() {
        // A saved cardId prefills the name field.
        prefs().putString("cardId", "80001025");
        UserLoginActivity login = launch(UserLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
        assertEquals("80001025", ((EditText) login.findViewById(R.id.et_login_name)).getText().toString());
        // A name made of one space is refused as empty.
        assertEquals("请输入用户名", toastAfter(() -> fill(login, " ", "123456")));
        assertEquals("请输入密码", toastAfter(() -> fill(login, "80001025", "")));
        assertEquals("用户名或密码错误", toastAfter(() -> fill(login, "80001025", "654321")));
        // A phone number is accepted as the user name; this account is frozen.
        assertEquals("账号已冻结", toastAfter(() -> fill(login, "13800001026", "123456")));
        // None of the refusals stores a userId.
        assertEquals("", prefs().getString("userId"));
        login.findViewById(R.id.tv_login_forget_password).performClick();
        assertEquals(UserForgetPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.bt_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Opening registration also finishes the login screen.
        assertTrue(login.isFinishing());
    }
}
