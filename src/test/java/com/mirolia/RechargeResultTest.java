/*
 * Drives the paid Alipay recharge end to end under Robolectric and checks the two screens it can
 * lead to. payFromUserTab logs in and opens the recharge screen from the user tab's balance link.
 * It then switches the PayTask stub to paid, submits an amount and returns whichever activity the
 * recharge screen started: 100 leads to RechargeResultActivity and 500 to NewYearDinnerActivity.
 * setPaidForTest is a static switch, so unpaid turns it off after every test. The last test
 * launches the dinner screen directly, with a user id and vegID in preferences, to check its
 * receiver rule.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.cart.OrderResultActivity;
import com.mirolia.activities.community.NewYearDinnerActivity;
import com.mirolia.activities.usercenter.OrderDetailActivity;
import com.mirolia.activities.usercenter.RechargeResultActivity;
import com.mirolia.activities.usercenter.UserRechargeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeResultTest extends AppTestBase {

    /**
     * Runs after each test, pass or fail, so a paid switch set in payFromUserTab does not carry
     * into other tests run in the same process.
     */
    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
    }

    /** Tab 4's 余额（充值） link → recharge screen; pays the amount with Alipay (paid by this test) and waits for the next screen. */
    private Activity payFromUserTab(String amount) {
        login();
        MainActivityNew main = mainOnTab(4);
        // The recharge link is a ClickableSpan inside the text rather than a clickable view, so
        // the first span's onClick is called directly with the TextView as its widget.
        TextView link = (TextView) main.findViewById(R.id.tv_balance_recharge);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        UserRechargeActivity recharge = next(main);
        // Waits until the promotion text has loaded before paying; the wait's result is not
        // asserted here.
        waitFor(() -> texts(recharge.getWindow().getDecorView()).contains("赠送年夜饭礼包"));
        // Paying is switched on only just before the submit, so every earlier step ran with the
        // stub unpaid.
        PayTask.setPaidForTest(true);
        ((EditText) recharge.findViewById(R.id.et_recharge_money)).setText(amount);
        recharge.findViewById(R.id.bt_recharge).performClick();
        // A successful payment finishes the recharge screen, and next then reads the activity it
        // started.
        assertTrue(waitFor(recharge::isFinishing));
        return next(recharge);
    }

    @Test
    public void paidRechargeBelowStartPriceShowsResult() {
        // 100 is below the 500 start price named in the promotion, so the recharge ends on the
        // plain result screen.
        RechargeResultActivity result = (RechargeResultActivity) payFromUserTab("100");
        String shown = texts(result.getWindow().getDecorView());
        // Besides the payment way and the ￥100 paid, the screen shows 600: the ￥500.00 balance
        // this user has after login (see RechargeTest) plus 100, which the saved money preference
        // must match too.
        assertTrue(shown, shown.contains("支付宝支付") && shown.contains("￥100") && shown.contains("600"));
        // The order number carries the same R prefix that RechargeTest checks on the saved
        // rechargeNumber.
        assertTrue(shown, ((TextView) result.findViewById(R.id.tv_num)).getText().toString().startsWith("R"));
        assertEquals(600f, Float.parseFloat(prefs().getString("money")), 0.001);

        // The right title-bar button goes back to MainActivityNew, passing on tab 4, the tab the
        // flow started from.
        result.findViewById(R.id.kab_right_tv).performClick();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), home.getComponent().getClassName());
        assertEquals(4, home.getIntExtra("tab", -1));

        // Recharging again reopens UserRechargeActivity with the same tab and finishes the result
        // screen.
        result.findViewById(R.id.tv_next_recharge).performClick();
        Intent again = shadowOf(result).getNextStartedActivity();
        assertEquals(UserRechargeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(4, again.getIntExtra("tab", -1));
        assertTrue(result.isFinishing());

        // With tab -1 there is no tab to return to, so the right button only finishes the screen
        // and starts nothing.
        RechargeResultActivity noTab = launch(RechargeResultActivity.class,
                new Intent(result, RechargeResultActivity.class).putExtra("tab", -1).putExtra("isZFB", true));
        noTab.findViewById(R.id.kab_right_tv).performClick();
        assertTrue(noTab.isFinishing());
        assertEquals(null, shadowOf(noTab).getNextStartedActivity());
    }

    @Test
    public void paidRechargeAtStartPriceOrdersNewYearDinner() {
        // 500 reaches the start price, so the paid recharge opens the dinner order screen instead
        // of the result screen.
        NewYearDinnerActivity dinner = (NewYearDinnerActivity) payFromUserTab("500");
        View root = dinner.getWindow().getDecorView();
        // Waits for the gift name and for the receiver line (name, three spaces, phone) loaded for
        // the logged-in user.
        assertTrue(waitFor(() -> texts(root).contains("除夕年夜饭礼包") && texts(root).contains("张三   13800001024")));
        // The date row opens the delivery-date list; settle lets its rows lay out so getChildAt
        // can reach them.
        dinner.findViewById(R.id.rl_date_time).performClick();
        settle(100);
        ListView dates = (ListView) dinner.findViewById(R.id.lv_select_delivery_date);
        // Two dates are offered; picking the second switches the shown gift to another package and
        // shows the picked date text.
        assertEquals(2, dates.getCount());
        String date = ((TextView) dates.getChildAt(1).findViewById(R.id.tv_delivery_date_item)).getText().toString();
        dates.getChildAt(1).findViewById(R.id.tv_delivery_date_item).performClick();
        assertTrue(texts(root), texts(root).contains("元宵团圆饭礼包") && texts(root).contains(date));
        // Reopening the list and tapping its mask closes it without a pick, which hides
        // ll_delivery_date.
        dinner.findViewById(R.id.rl_date_time).performClick();
        dinner.findViewById(R.id.mask_delivery).performClick();
        assertEquals(View.GONE, dinner.findViewById(R.id.ll_delivery_date).getVisibility());

        // Paying finishes the dinner screen and starts OrderResultActivity, whose intent carries
        // the order number and id.
        dinner.findViewById(R.id.bt_dinner_to_pay).performClick();
        assertTrue(waitFor(dinner::isFinishing));
        OrderResultActivity result = next(dinner);
        String number = result.getIntent().getStringExtra("ordernum");
        assertTrue(texts(result.getWindow().getDecorView()).contains(number));
        // The detail screen is launched by hand with the order id from the result intent (0 if
        // missing) and must show the same number and the date picked above.
        OrderDetailActivity detail = launch(OrderDetailActivity.class, new Intent(result, OrderDetailActivity.class)
                .putExtra("orderId", result.getIntent().getIntExtra("orderid", 0)));
        assertTrue(waitFor(() -> texts(detail.getWindow().getDecorView()).contains(number)));
        assertTrue(texts(detail.getWindow().getDecorView()).contains(date));
    }

    @Test
    public void newYearDinnerNeedsAReceiver() {
        // With user 1026 and vegID 30 the screen's load ends in the toast 97001, which is awaited
        // so the pay tap runs on loaded data.
        login();
        prefs().putString("userId", "1026");
        prefs().putInt("vegID", 30);
        NewYearDinnerActivity dinner = launch(NewYearDinnerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewYearDinnerActivity.class));
        assertTrue(waitFor(() -> "97001".equals(ShadowToast.getTextOfLatestToast())));
        // No receiver name is filled in, so paying only shows a toast asking for at least one and
        // the screen stays open.
        dinner.findViewById(R.id.bt_dinner_to_pay).performClick();
        assertEquals("请至少填写一个收货人姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(!dinner.isFinishing());

        // User 1024 does load a receiver, yet with vegID 99 the pay tap still leaves the screen
        // open.
        prefs().putString("userId", "1024");
        prefs().putInt("vegID", 99);
        NewYearDinnerActivity noGift = launch(NewYearDinnerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewYearDinnerActivity.class));
        assertTrue(waitFor(() -> texts(noGift.getWindow().getDecorView()).contains("张三")));
        noGift.findViewById(R.id.bt_dinner_to_pay).performClick();
        assertTrue(!noGift.isFinishing());
    }
}
