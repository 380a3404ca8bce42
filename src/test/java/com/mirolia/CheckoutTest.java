/*
 * Runs checkout from the cart through the order, receiver and coupon screens to payment, the
 * result and the order detail. Each outcome is checked on screen and again in the server's member
 * and cart data through api. The static helpers are reused by other test classes. checkout opens
 * the order screen and waits for the coupon count. back hands a child screen's result to its
 * parent. pay, paid and payWithoutCoupon tap through the pay dialogs. resetCart runs before each
 * test, so every test starts from the same cart.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.cart.CreateOrderActivity;
import com.mirolia.activities.cart.OrderResultActivity;
import com.mirolia.activities.category.ChooseEcookActivity;
import com.mirolia.activities.usercenter.OrderDetailActivity;
import com.mirolia.activities.usercenter.UserRechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends AppTestBase {

    @Before
    public void resetCart() {
        // The cart setup lives in CartTest; an instance is made only to reuse its resetCart.
        new CartTest().resetCart();
    }

    /** Hands the finished screen's result back to the one that started it, as Android would. */
    static void back(Activity parent, Activity child) {
        // Fails at once when the child screen has not closed itself, since its result code and
        // intent are final only then.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(100);
    }

    static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static View dialog() {
        settle(100);
        // Returns the newest dialog, so a call made when no dialog was ever shown fails on null.
        // The settle gives a just-requested dialog time to appear.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps pay and confirms, a moment after any earlier tap, as a user would. */
    static void pay(Activity order) {
        order.findViewById(R.id.bt_topay).performClick();
        // Resetting the throttle lets the confirm tap count, even though it follows the pay tap at
        // once.
        resetThrottle();
        dialog().findViewById(R.id.bt_confirm).performClick();
    }

    /** Declines the offered coupons, then pays and confirms. */
    static void payWithoutCoupon(Activity order) {
        order.findViewById(R.id.bt_topay).performClick();
        // Two dialogs appear in turn, so dialog() is called again for the second instead of
        // reusing the first one's view.
        dialog().findViewById(R.id.tv_confirm).performClick();
        resetThrottle();
        dialog().findViewById(R.id.bt_confirm).performClick();
    }

    /** Opens the order screen from the cart and waits for its coupons to load. */
    static CreateOrderActivity checkout(MainActivityNew main) {
        main.findViewById(R.id.bt_cart_topay).performClick();
        CreateOrderActivity order = next(main);
        // "1张可用" appears once the coupon count has loaded, which callers need before tapping pay.
        assertTrue(waitFor(() -> shown(order).contains("1张可用")));
        return order;
    }

    /** On the coupon screen the order opened, taps the first coupon, confirms and goes back. */
    static void tapFirstCoupon(Activity order) {
        // The coupon list's item click is made with a null view, at position 0 only. The right
        // title text then confirms the choice and closes the coupon screen.
        Activity coupons = next(order);
        ((ListView) coupons.findViewById(R.id.lv_coupons)).performItemClick(null, 0, 0);
        coupons.findViewById(R.id.kab_right_tv).performClick();
        back(order, coupons);
    }

    /** Pays, waits for the order screen to close and opens the result it started. */
    static OrderResultActivity paid(Activity order) {
        pay(order);
        assertTrue(waitFor(order::isFinishing));
        return next(order);
    }

    /** Opens the delivery times, picks the second and checks the screen shows it; returns its text. */
    static String pickSecondTime(Activity order) {
        order.findViewById(R.id.rl_date_time).performClick();
        ListView times = (ListView) order.findViewById(R.id.lv_select_delivery_date);
        settle(100);
        // The label of the second delivery time is read before the tap, so the order screen can be
        // matched against it with the 前 suffix, and callers can match later screens too.
        String second = ((TextView) times.getChildAt(1).findViewById(R.id.tv_delivery_date_item)).getText().toString();
        times.getChildAt(1).performClick();
        assertTrue(shown(order), shown(order).contains(second + "前"));
        return second;
    }

    @Test
    public void cartIsPaidFromBalanceWithOtherReceiverTimeAndCoupon() {
        login();
        MainActivityNew main = CartTest.openCart("东北五常大米");
        CreateOrderActivity order = checkout(main);
        // The order screen preloads receiver 张三 at 幸福里小区 and a total of 69.70 for this cart.
        assertTrue(shown(order), shown(order).contains("张三") && shown(order).contains("幸福里小区") && shown(order).contains("￥69.70"));

        order.findViewById(R.id.rl_info).performClick();
        ChooseEcookActivity receiver = next(order);
        // Waits for any dialog on the receiver screen to close before editing.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        TextView phone = (TextView) receiver.findViewById(R.id.et_phone_num);
        // Phone checks go in three steps. A blank entry gets the enter-your-number toast, and the
        // seven digits 1390000 get the format toast. Only the eleven digits 13900000000 pass.
        phone.setText(" ");
        receiver.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("1390000");
        receiver.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请正确填写手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000000");
        ((TextView) receiver.findViewById(R.id.et_name)).setText("李雷");
        receiver.findViewById(R.id.tv_community).performClick();
        ListView areas = (ListView) dialog().findViewById(R.id.lv_choose);
        // Picking the first area loads a second level of two entries into the same dialog list;
        // the second of those is 阳光花园.
        areas.performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> areas.getAdapter().getCount() == 2 && "阳光花园".equals(((com.mirolia.model.Area) areas.getAdapter().getItem(1)).AreaName)));
        areas.performItemClick(null, 1, 1);
        receiver.findViewById(R.id.tv_confirm).performClick();
        back(order, receiver);
        // The name and the phone are shown joined by six spaces.
        assertTrue(shown(order), shown(order).contains("李雷      13900000000") && shown(order).contains("阳光花园"));

        String second = pickSecondTime(order);

        order.findViewById(R.id.bt_topay).performClick();
        // tv_cancle on the first pay dialog leads to the coupon screen, which tapFirstCoupon then
        // takes over.
        dialog().findViewById(R.id.tv_cancle).performClick();
        tapFirstCoupon(order);
        // The first coupon takes 5 off, so 69.70 becomes 64.70.
        assertTrue(shown(order), shown(order).contains("￥64.70"));

        OrderResultActivity result = paid(order);
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_footer_cart_num)).getText().toString());
        assertTrue(waitFor(() -> shown(result).contains("￥64.70")));
        assertTrue(shown(result), shown(result).contains("恭喜您，下单成功！") && shown(result).contains(second));
        // The balance goes from 500 to 500 − 64.70 = 435.3, so the discounted amount was charged.
        assertTrue(api("/GetMemberInfo/do", "{\"userId\":\"1024\"}").contains("435.3"));
        assertTrue(api("/GetCart/do", "{\"userId\":\"1024\"}").contains("\"cartList\":[]"));

        result.findViewById(R.id.tv_checkorder).performClick();
        OrderDetailActivity detail = next(result);
        assertTrue(waitFor(() -> shown(detail).contains("李雷      13900000000")));
    }

    @Test
    public void couponTakenBackIsNeitherShownNorSent() {
        login();
        CreateOrderActivity order = checkout(CartTest.openCart("东北五常大米"));
        // The loop taps the first coupon twice. The first pass selects it, taking 69.70 to 64.70.
        // The second pass deselects it and the total returns to 69.70.
        for (String total : new String[]{"￥64.70", "￥69.70"}) {
            order.findViewById(R.id.rl_coupons).performClick();
            tapFirstCoupon(order);
            assertEquals(total, ((TextView) order.findViewById(R.id.tv_total_cart)).getText().toString());
        }
        payWithoutCoupon(order);
        assertTrue(waitFor(order::isFinishing));
        // 500 − 69.70 = 430.3, so the full price was charged and the coupon taken back was not
        // sent.
        assertTrue(api("/GetMemberInfo/do", "{\"userId\":\"1024\"}").contains("430.3"));
    }

    @Test
    public void checkoutNeedsItemsLoginAndBalance() {
        login();
        MainActivityNew main = CartTest.openCart("东北五常大米");
        View pay = main.findViewById(R.id.bt_cart_topay);
        // The select-all toggle clears every selection, so pay sees no items; the second tap
        // restores the selection.
        main.findViewById(R.id.iv_cart_select_all).performClick();
        pay.performClick();
        assertEquals("请先添加商品到购物车再结算", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.iv_cart_select_all).performClick();
        // A blank stored userId makes the pay button ask for a login.
        prefs().putString("userId", "");
        pay.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        prefs().putString("userId", "1024");
        // A stored balance of 60 is below the 69.70 total, so pay shows the shortfall dialog.
        // Confirming it starts recharge with tab 3.
        prefs().putString("money", "60");
        pay.performClick();
        assertTrue(texts(dialog()).contains("对不起，您账号的余额不足！"));
        dialog().findViewById(R.id.bt_confirm).performClick();
        Intent recharge = shadowOf(main).getNextStartedActivity();
        assertEquals(UserRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(3, recharge.getIntExtra("tab", 0));
    }

    @Test
    public void serverRefusalIsShownAfterDecliningCoupons() {
        login();
        CreateOrderActivity order = checkout(CartTest.openCart("东北五常大米"));
        // Cart item 2 is edited on the server after the order screen loaded, so the order it sends
        // no longer matches the cart.
        api("/GetEditCart/do", "{\"userId\":\"1024\",\"tag\":\"0\",\"cartId\":\"2\"}");
        payWithoutCoupon(order);
        assertTrue(waitFor(() -> "购物车商品已变化，请刷新后重试".equals(ShadowToast.getTextOfLatestToast())));
        // The refused order charges nothing, and the balance stays at 500.
        assertTrue(api("/GetMemberInfo/do", "{\"userId\":\"1024\"}").contains("\"money\":500"));
    }
}
