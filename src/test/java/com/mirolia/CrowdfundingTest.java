/*
 * Follows a crowdfunding campaign from the home screen or the list to its detail, the join screen
 * and payment, then to the member's own crowdfunding list. Three paths stop early: no login, a
 * refusal from the server, and the checks on balance, quantity and receiver made before paying.
 * detail() is the shared way in. The join screen is driven with CheckoutTest's helpers, since it
 * offers delivery times and the same pay dialog.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirolia.activities.BrandZone.ShopDetailActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.cart.OrderResultActivity;
import com.mirolia.activities.community.CrowdfundingDetailActivity;
import com.mirolia.activities.community.CrowdfundingListActivity;
import com.mirolia.activities.community.JoinCrowdfundingActivity;
import com.mirolia.activities.community.MyCrowdfundingList;
import com.mirolia.activities.usercenter.UserRechargeActivity;
import com.mirolia.widget.AdvertView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class CrowdfundingTest extends AppTestBase {


    static CrowdfundingDetailActivity detail(CrowdfundingListActivity list, String name) {
        RecyclerView rv = find(list.findViewById(R.id.lv_crowdfunding), RecyclerView.class);
        // The card appears once the list loads; PointsMallTest.tapCard taps the card with that
        // name.
        assertTrue(waitFor(() -> texts(rv).contains(name)));
        PointsMallTest.tapCard(rv, name);
        CrowdfundingDetailActivity detail = next(list);
        assertTrue(waitFor(() -> CheckoutTest.shown(detail).contains("参与众筹") && CheckoutTest.shown(detail).contains("￥")));
        // The extra settle gives the detail screen time beyond the two texts waited for, since
        // callers read its fields at once.
        settle(300);
        return detail;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void memberJoinsCrowdfundingAndSeesItInMyCrowdfunding() {
        login();
        MainActivityNew main = AppHost.start();
        tapIn((RecyclerView) main.findViewById(R.id.recyclerview_home), "众筹", R.id.iv_crowdfunding);
        CrowdfundingListActivity list = next(main);
        CrowdfundingDetailActivity detail = detail(list, "五常有机大米认购");
        assertEquals("99.00元", text(detail, R.id.tv_price));
        assertEquals("86人", text(detail, R.id.aim_count));
        assertEquals("绿源农场", text(detail, R.id.store_name));

        detail.findViewById(R.id.in_store).performClick();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), store.getComponent().getClassName());
        // The store button starts the shop screen with the store's id as the int extra storeid, 1
        // here.
        assertEquals(1, store.getIntExtra("storeid", 0));
        detail.findViewById(R.id.iv_play).performClick();
        // The play button starts a screen whose VIDEOURL ends in the campaign's video path.
        assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("VIDEOURL").endsWith("/files/cf1.mp4"));

        detail.findViewById(R.id.bt_cart_product_detail).performClick();
        JoinCrowdfundingActivity join = next(detail);
        assertTrue(waitFor(() -> CheckoutTest.shown(join).contains("张三")));
        ((ViewGroup) join.findViewById(R.id.sn_cart_item)).getChildAt(2).performClick();
        // The quantity control holds minus, count and plus as children 0, 1 and 2. One plus tap
        // takes the count from 1 to 2, so the total is 2 × 99.00 = 198.00.
        assertTrue(CheckoutTest.shown(join).contains("￥198.00"));
        String date = CheckoutTest.pickSecondTime(join);
        OrderResultActivity result = CheckoutTest.paid(join);
        assertTrue(waitFor(() -> CheckoutTest.shown(result).contains("￥198.00")));
        assertTrue(CheckoutTest.shown(result).contains("恭喜您，众筹成功！"));
        // 500 − 198 = 302 is left after joining.
        assertTrue(api("/GetMemberInfo/do", "{\"userId\":\"1024\"}").contains("\"money\":302"));

        result.findViewById(R.id.tv_checkorder).performClick();
        MyCrowdfundingList mine = next(result);
        assertTrue(waitFor(() -> CheckoutTest.shown(mine).contains("五常有机大米认购")));
        // The member's own list shows the chosen delivery time and the quantity as "x 2".
        assertTrue(CheckoutTest.shown(mine), CheckoutTest.shown(mine).contains(date) && CheckoutTest.shown(mine).contains("x 2"));
    }

    @Test
    public void joinFromHomeBannerAsksForLoginFirst() {
        MainActivityNew main = AppHost.start();
        ViewPager banners = find(find(main.findViewById(R.id.recyclerview_home), AdvertView.class), ViewPager.class);
        // tapBanners is given banner index 2 and the detail class; the intent it returns is
        // launched directly.
        CrowdfundingDetailActivity detail = launch(CrowdfundingDetailActivity.class, tapBanners(banners, 2, main, CrowdfundingDetailActivity.class));
        assertTrue(waitFor(() -> CheckoutTest.shown(detail).contains("五常有机大米认购") && CheckoutTest.shown(detail).contains("参与众筹")));
        detail.findViewById(R.id.bt_cart_product_detail).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Without a login the join tap only toasts: no screen starts and the detail stays open.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void joinThatTheServerRefusesShowsItsMessageAndNoDialog() {
        login();
        api("/CreateCrowdfundingRecord/do", "{\"userId\":\"1024\",\"crowdfundingId\":1,\"crowdfundCount\":4}"); // 500 - 396 leaves 104
        CrowdfundingListActivity list = launch(CrowdfundingListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CrowdfundingListActivity.class));
        CrowdfundingDetailActivity detail = detail(list, "五常有机大米认购");
        detail.findViewById(R.id.bt_cart_product_detail).performClick();
        JoinCrowdfundingActivity join = next(detail);
        assertTrue(waitFor(() -> CheckoutTest.shown(join).contains("张三")));
        ((ViewGroup) join.findViewById(R.id.sn_cart_item)).getChildAt(2).performClick();
        // The member has 104 left, but two shares cost 198, so the server refuses with its own
        // balance message. The pay dialog is closed and the join screen stays open.
        CheckoutTest.pay(join);
        assertTrue(waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(join.isFinishing());
    }

    @Test
    public void joinChecksBalanceQuantityAndReceiver() {
        prefs().putString("userId", "9999"); // a session the server doesn't know, so no receiver loads
        // A stored 50 is below the 99.00 price, so the join tap shows the shortfall dialog, and
        // confirming it starts recharge.
        prefs().putString("money", "50");
        CrowdfundingListActivity list = launch(CrowdfundingListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CrowdfundingListActivity.class));
        CrowdfundingDetailActivity detail = detail(list, "五常有机大米认购");
        detail.findViewById(R.id.bt_cart_product_detail).performClick();
        CheckoutTest.dialog().findViewById(R.id.bt_confirm).performClick();
        assertEquals(UserRechargeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        prefs().putString("money", "500");
        detail.findViewById(R.id.bt_cart_product_detail).performClick();
        JoinCrowdfundingActivity join = next(detail);
        // No receiver loads for this session, so a fixed wait replaces waiting for a receiver
        // name.
        settle(500);
        ViewGroup count = (ViewGroup) join.findViewById(R.id.sn_cart_item);
        // The count starts at 1, the minimum, so minus only toasts.
        count.getChildAt(0).performClick();
        assertEquals("已达到最小限购量", ShadowToast.getTextOfLatestToast());
        // Four plus taps reach 5. The fifth hits the limit, so it toasts and the count stays at 5.
        for (int i = 0; i < 5; i++) count.getChildAt(2).performClick();
        assertEquals("已达到最大限购量", ShadowToast.getTextOfLatestToast());
        assertEquals("5", ((TextView) count.getChildAt(1)).getText().toString());
        // With no receiver filled in, pay stops at the toast asking for a receiver name.
        join.findViewById(R.id.bt_topay).performClick();
        assertEquals("请至少填写一个收货人姓名", ShadowToast.getTextOfLatestToast());
    }
}
