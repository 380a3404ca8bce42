/*
 * Exercises password recovery and password change under Robolectric, using LoginTest's fill and
 * toastAfter to submit forms and capture the toast each action shows. One test goes from the login
 * screen to the reset form and back, proving the old password now fails and the reset one works.
 * Another walks the reset form's checks in order. A third reaches the change form from the user
 * tab and the account screen, then logs in with the new password. A login counts as successful
 * when the expected userId appears in prefs.
 */
package com.mirolia;

import static com.mirolia.LoginTest.fill;
import static com.mirolia.LoginTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.usercenter.UserChangePasswordActivity;
import com.mirolia.activities.usercenter.UserForgetPasswordActivity;
import com.mirolia.activities.usercenter.UserInfoActivity;
import com.mirolia.activities.usercenter.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppTestBase {

    static UserLoginActivity loginScreen() {
        return launch(UserLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
    }

    @Test
    public void forgottenPasswordIsResetToLastSixDigits() {
        UserLoginActivity login = loginScreen();
        login.findViewById(R.id.tv_login_forget_password).performClick();
        UserForgetPasswordActivity forget = next(login);
        ((EditText) forget.findViewById(R.id.et_forget_cardid)).setText("80001025");
        ((EditText) forget.findViewById(R.id.et_forget_phone)).setText("13800001025");
        // The reset password is the phone number's last six digits, so 13800001025 gives 001025,
        // which is used below.
        assertEquals("您的密码已重置为手机号码后6位", toastAfter(() -> forget.findViewById(R.id.bt_forget_confirm).performClick()));
        UserLoginActivity again = next(forget);
        // The previous password must be rejected before the reset one is tried.
        assertEquals("用户名或密码错误", toastAfter(() -> fill(again, "80001025", "123456")));
        fill(again, "80001025", "001025");
        assertTrue(waitFor(() -> "1025".equals(prefs().getString("userId"))));
    }

    @Test
    public void forgottenPasswordChecks() {
        // The card field is expected to be prefilled from the stored cardId.
        prefs().putString("cardId", "80001025");
        UserForgetPasswordActivity forget = launch(UserForgetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserForgetPasswordActivity.class));
        EditText card = (EditText) forget.findViewById(R.id.et_forget_cardid), phone = (EditText) forget.findViewById(R.id.et_forget_phone);
        assertEquals("80001025", card.getText().toString());
        // Submitting through the keyboard's done action on the phone field shows that this path
        // runs the same checks as the button.
        Runnable submit = () -> phone.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The steps show the order of the checks: an empty phone is reported first, then a phone
        // that fails the format check, then an empty card number, and last a valid pair that
        // belongs to different members.
        assertEquals("请输入手机号", toastAfter(submit));
        phone.setText("12800001025");
        assertEquals("请输入正确手机号格式", toastAfter(submit));
        card.setText("");
        assertEquals("请输入用户名", toastAfter(submit));
        card.setText("80001025");
        phone.setText("13800001024");
        assertEquals("账号与手机号码不匹配", toastAfter(submit));
        // No failed check may move on from the form.
        assertEquals(null, shadowOf(forget).getNextStartedActivity());
    }

    @Test
    public void changePasswordThenLoginWithTheNewOne() {
        login();
        MainActivityNew main = UserCenterTest.userTab();
        assertTrue(waitFor(() -> main.findViewById(R.id.tv_manage_account).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.tv_manage_account).performClick();
        UserInfoActivity info = next(main);
        info.findViewById(R.id.kab_right_tv).performClick();
        UserChangePasswordActivity change = next(info);
        EditText oldPwd = (EditText) change.findViewById(R.id.et_old_pwd), newPwd = (EditText) change.findViewById(R.id.et_new_pwd);
        Runnable submit = () -> change.findViewById(R.id.bt_change_confirm).performClick();
        assertEquals("请输入旧密码", toastAfter(submit));
        oldPwd.setText("123456");
        assertEquals("请输入新密码", toastAfter(submit));
        // Spaces around an otherwise equal new password still trip the same-password check, so the
        // input is trimmed before the comparison.
        newPwd.setText(" 123456 ");
        assertEquals("新密码不能和旧密码相同", toastAfter(submit));
        oldPwd.setText("111111");
        newPwd.setText("654321");
        // A wrong old password is only reported once the local checks pass.
        assertEquals("原密码错误", toastAfter(submit));
        oldPwd.setText("123456");
        assertEquals("修改密码成功", toastAfter(submit));
        // A successful change finishes the form and leads to the login screen.
        assertTrue(change.isFinishing());
        UserLoginActivity login = next(change);
        assertEquals("用户名或密码错误", toastAfter(() -> fill(login, "80001024", "123456")));
        // The stored userId is cleared first, so 1024 only reappears if the login with 654321
        // succeeds.
        prefs().putString("userId", "");
        fill(login, "80001024", "654321");
        assertTrue(waitFor(() -> "1024".equals(prefs().getString("userId"))));
    }
}
