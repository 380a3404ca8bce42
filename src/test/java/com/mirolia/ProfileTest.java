/*
 * Tests the member profile screen and its per-field edit screen under Robolectric. profile
 * launches UserInfoActivity and waits for the card number. save clicks the edit screen's save and
 * captures its toast; if the edit screen finishes, save hands its result to the profile screen,
 * since results are not passed between activities automatically here. The tests check that rows
 * only open once the member has loaded, that fixed rows only toast a call-service message, and
 * that name, email, phone, sex and birthday edits are validated, saved, and shown on the open
 * screen and after a reload.
 */
package com.mirolia;

import static com.mirolia.LoginTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.usercenter.UserInfoActivity;
import com.mirolia.activities.usercenter.UserInfoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

    static UserInfoActivity profile() {
        UserInfoActivity info = launch(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        // The card number is the sign that member data has arrived.
        assertTrue(waitFor(() -> text(info, R.id.tv_card_num).equals("80001024")));
        return info;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Saves the edit screen and hands its result back to the profile screen. */
    static String save(UserInfoActivity info, UserInfoEditActivity edit) {
        String toast = toastAfter(() -> edit.findViewById(R.id.kab_right_tv).performClick());
        // Only a finished edit screen passes its result on. A failed check leaves the screen open
        // and the profile unchanged, so it can be edited and saved again.
        if (edit.isFinishing()) shadowOf(info).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return toast;
    }

    @Test
    public void profileShowsMemberAndSavesAnEditedName() {
        login();
        MainActivityNew main = UserCenterTest.userTab();
        assertTrue(waitFor(() -> main.findViewById(R.id.tv_manage_account).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.tv_manage_account).performClick();
        UserInfoActivity info = next(main);
        assertTrue(waitFor(() -> text(info, R.id.tv_card_num).equals("80001024")));
        String shown = texts(info.getWindow().getDecorView());
        // Every field of the seeded member must appear in the screen's text.
        for (String s : new String[]{"张三", "幸福里小区", "13800001024", "3栋1单元502", "男", "zhangsan@example.com", "0755-26001024"})
            assertTrue(shown, shown.contains(s));
        assertEquals("1990-05-01", text(info, R.id.tv_birthday));
        info.findViewById(R.id.rl_name).performClick();
        UserInfoEditActivity edit = next(info);
        EditText field = (EditText) edit.findViewById(R.id.et_name);
        assertEquals("张三", field.getText().toString());
        // A single space counts as empty, so the name is trimmed before the empty check.
        field.setText(" ");
        assertEquals("姓名不能为空", save(info, edit));
        field.setText("张小三");
        assertEquals("修改成功", save(info, edit));
        assertEquals("张小三", text(info, R.id.tv_name));
        // The open screen shows the new name from the returned result, and a freshly launched
        // profile shows it too, which proves the server saved it.
        assertEquals("张小三", text(profile(), R.id.tv_name));
    }

    @Test
    public void rowsWaitForTheMemberToLoad() {
        login();
        // A userId with no member makes loading fail with a toast. Rows must then ignore clicks
        // and start nothing.
        prefs().putString("userId", "9999");
        UserInfoActivity info = launch(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        info.findViewById(R.id.rl_name).performClick();
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void otherRowsEditAndFixedRowsSayCallService() {
        login();
        UserInfoActivity info = profile();
        // Station, phone and address are fixed: a tap only toasts the call-service message and
        // opens no edit screen.
        for (int row : new int[]{R.id.rl_station, R.id.rl_phone, R.id.rl_address}) {
            assertEquals("如需修改，请联系客服。", toastAfter(() -> info.findViewById(row).performClick()));
            assertEquals(null, shadowOf(info).getNextStartedActivity());
        }
        info.findViewById(R.id.rl_email).performClick();
        UserInfoEditActivity email = next(info);
        ((EditText) email.findViewById(R.id.et_name)).setText("");
        assertEquals("邮箱不能为空", save(info, email));
        info.findViewById(R.id.rl_tel).performClick();
        UserInfoEditActivity tel = next(info);
        ((EditText) tel.findViewById(R.id.et_name)).setText("");
        assertEquals("电话不能为空", save(info, tel));
        ((EditText) tel.findViewById(R.id.et_name)).setText("0755-88888888");
        assertEquals("修改成功", save(info, tel));
        info.findViewById(R.id.rl_sex).performClick();
        UserInfoEditActivity sex = next(info);
        sex.findViewById(R.id.rb_female).performClick();
        assertEquals("修改成功", save(info, sex));
        info.findViewById(R.id.rl_birthday).performClick();
        UserInfoEditActivity birthday = next(info);
        assertEquals("1990-05-01", text(birthday, R.id.tv_birthday));
        birthday.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's maximum date stops at now, so future birthdays are ruled out.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // DatePickerDialog months start at zero, so (2000, 0, 5) is 5 January 2000 and the field
        // shows 2000-01-05.
        picker.updateDate(2000, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals("2000-01-05", text(birthday, R.id.tv_birthday));
        assertEquals("修改成功", save(info, birthday));
        UserInfoActivity reloaded = profile();
        // The reload reads phone, sex and birthday back from the server. The open screen must
        // already show sex and birthday from the returned results.
        assertEquals("0755-88888888 女 2000-01-05", text(reloaded, R.id.tv_tel) + " " + text(reloaded, R.id.tv_sex) + " " + text(reloaded, R.id.tv_birthday));
        assertEquals("女 2000-01-05", text(info, R.id.tv_sex) + " " + text(info, R.id.tv_birthday));
    }
}
