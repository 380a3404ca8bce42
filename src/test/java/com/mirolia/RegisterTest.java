/*
 * Covers member sign-up through RegisterActivity. pickStation opens the station dialog and picks
 * the first of two cities; once the same list has reloaded with that city's communities, it picks
 * the first community, which closes the dialog. The main test asks the test server for an SMS code
 * and reads it back with server.lastSmsCode, then confirms. It checks the new user id 1028 and the
 * account line on the user tab. checksAndRefusals walks the input checks in order, then a wrong
 * code, an already registered number and the agreement link, and checks nobody ends up logged in.
 */
package com.mirolia;

import static com.mirolia.LoginTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.usercenter.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestBase {

    /**
     * Text of the view with this id; throws ClassCastException if that view is not a TextView.
     */
    static String text(RegisterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the station picker and picks the first city, then the first community in it. */
    static void pickStation(RegisterActivity reg) {
        // The community field stays disabled until the screen has loaded its data, so the click
        // waits for it.
        assertTrue(waitFor(() -> reg.findViewById(R.id.tv_community).isEnabled()));
        reg.findViewById(R.id.tv_community).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_choose);
        assertEquals(2, list.getAdapter().getCount());
        // The same ListView is refilled after the city click, so the wait checks the first item's
        // AreaName: the count alone is 2 both before and after.
        list.performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2 && "幸福里小区".equals(((com.mirolia.model.Area) list.getAdapter().getItem(0)).AreaName)));
        list.performItemClick(null, 0, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerWithSmsCodeLogsTheMemberIn() {
        MainActivityNew main = UserCenterTest.userTab();
        main.findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = next(main);
        pickStation(reg);
        // The community field shows the full place name, the station field only the community.
        assertEquals("深圳市南山区幸福里", text(reg, R.id.tv_community));
        assertEquals("幸福里小区", text(reg, R.id.tv_chuyizhan));
        ((EditText) reg.findViewById(R.id.et_phone_num)).setText("13912345678");
        reg.findViewById(R.id.tv_get_yzm).performClick();
        // Sending succeeds once the server holds a code for the number and the button counts down
        // from 59 seconds, staying disabled meanwhile.
        assertTrue(waitFor(() -> server.lastSmsCode("13912345678") != null && text(reg, R.id.tv_get_yzm).equals("59秒后可重发")));
        assertFalse(reg.findViewById(R.id.tv_get_yzm).isEnabled());
        ((EditText) reg.findViewById(R.id.et_yanzhengma)).setText(server.lastSmsCode("13912345678"));
        reg.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitFor(reg::isFinishing));
        // 1028 is the id the test server gives the new member; it is saved as userId on success.
        assertEquals("1028", prefs().getString("userId"));
        MainActivityNew tab = UserCenterTest.userTab();
        assertTrue(waitFor(() -> tab.findViewById(R.id.tv_account).getVisibility() == View.VISIBLE));
        // The account area shows a default name from the number's last four digits, then the
        // number itself.
        assertTrue(texts(tab.findViewById(R.id.tv_account).getRootView()).contains("用户5678\n13912345678"));
    }

    @Test
    public void checksAndRefusals() {
        RegisterActivity reg = launch(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        EditText phone = (EditText) reg.findViewById(R.id.et_phone_num);
        // The checks fire in this order: empty phone, a 10-digit phone on the code button, no
        // station, then a wrong code.
        assertEquals("请输入您的手机号", toastAfter(() -> reg.findViewById(R.id.tv_confirm).performClick()));
        phone.setText("1391234567");
        assertEquals("请正确填写手机号", toastAfter(() -> reg.findViewById(R.id.tv_get_yzm).performClick()));
        phone.setText("13912345678");
        assertEquals("请选择厨易站", toastAfter(() -> reg.findViewById(R.id.tv_confirm).performClick()));
        pickStation(reg);
        ((EditText) reg.findViewById(R.id.et_yanzhengma)).setText("000000");
        assertEquals("验证码错误", toastAfter(() -> reg.findViewById(R.id.tv_confirm).performClick()));
        // A wrong code leaves the code button enabled, as no countdown was started.
        assertTrue(reg.findViewById(R.id.tv_get_yzm).isEnabled());
        phone.setText("13800001025");
        // An already registered number is refused when asking for a code, and the button goes back
        // to its idle label.
        assertEquals("该手机号码已注册", toastAfter(() -> reg.findViewById(R.id.tv_get_yzm).performClick()));
        assertTrue(waitFor(() -> reg.findViewById(R.id.tv_get_yzm).isEnabled() && text(reg, R.id.tv_get_yzm).equals("获取验证码")));
        // userId stays empty, so none of the refusals logged anyone in.
        assertEquals("", prefs().getString("userId"));
        assertFalse(reg.isFinishing());
        // The agreement is a link span too; tapping it starts an activity with the page address in
        // the url extra.
        RechargeTest.tapLink((TextView) reg.findViewById(R.id.tv_user_agreement));
        Intent web = org.robolectric.Shadows.shadowOf(reg).getNextStartedActivity();
        assertEquals("http://m.shop.example/m/about/detail/8", web.getStringExtra("url"));
    }
}
