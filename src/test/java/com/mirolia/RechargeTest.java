/*
 * Checks the recharge screen's amount rules and both payment ways without any real payment. With
 * the Alipay stub left unpaid, submitting 100 shows a failure toast, keeps the screen open and
 * leaves the balance at ￥500.00. The second test feeds bad amounts through the keyboard's done
 * action, then picks WeChat and submits 50, which ends in a failed WeChat Open SDK send seen in
 * the log. tapLink is also used by RegisterTest to fire a link span.
 */
package com.mirolia;

import static com.mirolia.LoginTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.usercenter.UserRechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends AppTestBase {
    /**
     * The promotion text the recharge screen shows once its data has loaded; both tests wait for
     * it before typing an amount.
     */
    static final String PROMO = "活动期间单笔充值满500元，赠送年夜饭礼包一份";

    /**
     * Calls onClick of the first ClickableSpan in the text; it throws if the text is not Spanned
     * or holds no span.
     */
    static void tapLink(TextView tv) {
        ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class)[0].onClick(tv);
    }

    @Test
    public void alipayRechargeAnswersUnpaid() {
        login();
        MainActivityNew main = UserCenterTest.userTab();
        assertTrue(waitFor(() -> main.findViewById(R.id.tv_account).getVisibility() == View.VISIBLE));
        tapLink((TextView) main.findViewById(R.id.tv_balance_recharge));
        UserRechargeActivity recharge = next(main);
        assertTrue(waitFor(() -> ProfileTest.text(recharge, R.id.tv_huo_dong).equals(PROMO)));
        ((EditText) recharge.findViewById(R.id.et_recharge_money)).setText("100");
        // PayTask's paid switch is off here, so the Alipay answer counts as a failure: a toast,
        // and the screen does not finish.
        assertEquals("充值失败", toastAfter(() -> recharge.findViewById(R.id.bt_recharge).performClick()));
        assertFalse(recharge.isFinishing());
        // The user tab, opened again, still shows the starting balance.
        MainActivityNew again = UserCenterTest.userTab();
        assertTrue(waitFor(() -> UserCenterTest.text(again, R.id.tv_balance).equals("￥500.00")));
    }

    @Test
    public void amountChecksAndWeChatRequest() {
        login();
        UserRechargeActivity recharge = launch(UserRechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserRechargeActivity.class).putExtra("tab", 3));
        assertTrue(waitFor(() -> ProfileTest.text(recharge, R.id.tv_huo_dong).equals(PROMO)));
        EditText money = (EditText) recharge.findViewById(R.id.et_recharge_money);
        // The IME done action runs the same checks as the recharge button.
        Runnable submit = () -> money.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入充值金额", toastAfter(submit));
        // The field holds at most two decimals, so 12.345 is cut to 12.34 as it is set.
        money.setText("12.345");
        assertEquals("12.34", money.getText().toString());
        // Two dots get past the input filter but fail the format check on submit.
        money.setText("1..5");
        assertEquals("请输入正确格式的充值金额", toastAfter(submit));
        // A leading zero takes no further digits, so 05 stays 0, and a zero amount is refused on
        // submit.
        money.setText("05");
        assertEquals("0", money.getText().toString());
        assertEquals("请输入正确的充值金额", toastAfter(submit));
        // Choosing WeChat stores the intent's tab, 3, in preferences.
        recharge.findViewById(R.id.tv_wx_charge).performClick();
        assertEquals(3, prefs().getInt("tab", -1));
        money.setText("50");
        submit.run();
        // The WeChat Open SDK refuses to send without the WeChat app installed, so nothing is paid.
        assertTrue(waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendReq failed"))));
        // A recharge number with the R prefix was saved before the WeChat request was sent.
        assertTrue(prefs().getString("rechargeNumber").startsWith("R"));
    }
}
