/*
 * Tests the flash-sale screen RushBuyActivity: buying from the balance, the checks before buying,
 * and start reminders. page clicks a time tab, pushes the ViewPager's smooth scroll along by hand
 * and waits until that tab's fragment list holds more than one item. Buying goes through the login
 * and balance checks in the activity before CreateOrderActivity, and the checkout helpers come
 * from CheckoutTest. Reminders are LitePal RushBuyList rows: setting one saves a row and
 * cancelling deletes it. TimerService notifies for rows already due and deletes them.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.cart.CreateOrderActivity;
import com.mirolia.activities.cart.OrderResultActivity;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.activities.community.RushBuyActivity;
import com.mirolia.model.RushBuyList;
import com.mirolia.activities.usercenter.UserRechargeActivity;
import com.mirolia.service.TimerService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.FragmentTitlePagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class RushBuyTest extends AppTestBase {


    static RushBuyActivity open() {
        return launch(RushBuyActivity.class, new Intent(RuntimeEnvironment.getApplication(), RushBuyActivity.class));
    }

    /** The list of the given time tab, once it shows its items. */
    static RecyclerView page(RushBuyActivity rush, int tab) {
        // The same int serves as the id of the tab view clicked and as the pager page expected;
        // the tab views exist only after the activity has built them.
        assertTrue(waitFor(() -> rush.findViewById(tab) != null));
        rush.findViewById(tab).performClick();
        ViewPager pager = (ViewPager) rush.findViewById(R.id.vp_rush_buy);
        assertEquals(tab, pager.getCurrentItem());
        settle(600);
        pager.computeScroll(); // drawing would move the smooth scroll on
        pager.computeScroll();
        settle(100);
        // The list is found inside the fragment the adapter returns for that page, so the
        // fragment's view must exist by now.
        RecyclerView list = find(((FragmentTitlePagerAdapter) pager.getAdapter()).getItem(tab).getView(), RecyclerView.class);
        // More than one item means the loaded entries are in, not just an empty or starting list.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 1));
        settle(300);
        return list;
    }

    @Test
    public void startedItemIsBoughtFromBalance() {
        login();
        MainActivityNew main = AppHost.start();
        // The home list's sale section is found by its title, and its more link opens
        // RushBuyActivity.
        tapIn((RecyclerView) main.findViewById(R.id.recyclerview_home), "分场", R.id.tv_rushbuy_more);
        RushBuyActivity rush = next(main);
        RecyclerView now = page(rush, 0);
        String shown = texts(rush.getWindow().getDecorView());
        // The running tab shows items in each state: on sale, one left and sold out.
        assertTrue(shown, shown.contains("抢购中") && shown.contains("即将开始"));
        assertTrue(shown, shown.contains("菠菜") && shown.contains("仅剩1件") && shown.contains("已抢光"));

        // Pulling up from near the end (on the view two levels above the list) loads another page,
        // growing the list past five items and adding the more-items footer.
        now.scrollToPosition(4);
        settle(300);
        pull((View) now.getParent().getParent(), -600);
        assertTrue(waitFor(() -> now.getAdapter().getItemCount() > 5));
        now.scrollToPosition(now.getAdapter().getItemCount() - 1);
        settle(300);
        assertTrue(texts(now), texts(now).contains("更多抢购商品") && texts(now).contains("红富士苹果"));

        tapIn(now, "菠菜", R.id.tv_rush_buy_click);
        CreateOrderActivity order = next(rush);
        assertTrue(waitFor(() -> CheckoutTest.shown(order).contains("张三")));
        // The item costs 1.90, carried onto the order and result screens; the member balance then
        // reads 498.1, that is 500 - 1.90.
        assertTrue(CheckoutTest.shown(order).contains("￥1.90"));
        OrderResultActivity result = CheckoutTest.paid(order);
        assertTrue(waitFor(() -> CheckoutTest.shown(result).contains("￥1.90")));
        assertTrue(CheckoutTest.shown(result).contains("恭喜您，下单成功！"));
        assertTrue(api("/GetMemberInfo/do", "{\"userId\":\"1024\"}").contains("498.1"));
    }

    @Test
    public void buyingNeedsLoginAndBalance() {
        // Not logged in, the buy button only shows the login toast.
        RushBuyActivity rush = open();
        RecyclerView now = page(rush, 0);
        tapIn(now, "菠菜", R.id.tv_rush_buy_click);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login();
        // Saved money of 1.5 is below the 1.90 price, so the balance toast shows and no activity
        // starts.
        prefs().putString("money", "1.5");
        tapIn(now, "菠菜", R.id.tv_rush_buy_click);
        assertEquals("对不起，您账号的余额不足！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(rush).getNextStartedActivity());

        prefs().putString("money", "500");
        // An order for another user goes through the API first; this test's order is then refused
        // on payment with the sold-out toast.
        api("/CreateRushBuyOrder/do", "{\"userId\":\"1027\",\"rushBuyActivityID\":3,\"count\":1}");
        tapIn(now, "散养土鸡蛋", R.id.tv_rush_buy_click);
        CreateOrderActivity order = next(rush);
        assertTrue(waitFor(() -> CheckoutTest.shown(order).contains("张三")));
        CheckoutTest.pay(order);
        assertTrue(waitFor(() -> "已抢完".equals(ShadowToast.getTextOfLatestToast())));

        // With money at 1, the detail screen's buy button and its confirm dialog lead to
        // UserRechargeActivity instead of an order.
        prefs().putString("money", "1");
        PointsMallTest.tapCard(now, "菠菜");
        ProductDetailActivity detail = next(rush);
        assertTrue(waitFor(() -> CheckoutTest.shown(detail).contains("我要抢")));
        resetThrottle();
        detail.findViewById(R.id.bt_buy_product_bottom).performClick();
        CheckoutTest.dialog().findViewById(R.id.bt_confirm).performClick();
        assertEquals(UserRechargeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comingItemReminderIsKeptAndCancelledAndItsDetailCountsDown() throws Exception {
        RushBuyActivity rush = open();
        // Tab 1 lists sales that have not started.
        RecyclerView coming = page(rush, 1);
        tapIn(coming, "新西兰奇异果", R.id.tv_rush_buy_click);
        assertEquals("设置成功，抢购开始前会提醒您", ShadowToast.getTextOfLatestToast());
        // Setting a reminder saves exactly one row, for sale 5, with a start time ending in
        // :57:00.
        List<RushBuyList> saved = DataSupport.findAll(RushBuyList.class);
        assertEquals(1, saved.size());
        assertEquals(5, saved.get(0).getRushBuyActivityID());
        assertTrue(saved.get(0).getStartDate().endsWith(":57:00"));
        settle(500);
        // The button then reads cancel reminder, and tapping it again deletes the row.
        assertTrue(texts(coming), texts(coming).contains("取消提醒"));
        tapIn(coming, "新西兰奇异果", R.id.tv_rush_buy_click);
        assertEquals("已取消抢购提醒", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DataSupport.findAll(RushBuyList.class).size());

        // The card is found by walking up from the name text to the list's direct child, and
        // clicking the whole card opens the detail.
        java.util.ArrayList<View> hits = new java.util.ArrayList<>();
        coming.findViewsWithText(hits, "新西兰奇异果", View.FIND_VIEWS_WITH_TEXT);
        View card = hits.get(0);
        while (card.getParent() != coming) card = (View) card.getParent();
        card.performClick();
        ProductDetailActivity detail = next(rush);
        assertTrue(waitFor(() -> CheckoutTest.shown(detail).contains("提醒我")));
        // A coming sale's detail shows the countdown view, and its bottom button sets the reminder
        // again.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvc_end_time).getVisibility());
        detail.findViewById(R.id.bt_buy_product_bottom).performClick();
        assertEquals("设置成功，抢购开始前会提醒您", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DataSupport.findAll(RushBuyList.class).size());
    }

    @Test
    public void timerServiceFiresDueRemindersOnly() {
        // Same pattern as the saved start times, so the service can compare them with now.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // One reminder started a minute ago and one starts in an hour, so only the first is due.
        RushBuyList due = new RushBuyList();
        due.setRushBuyActivityID(2);
        due.setStartDate(f.format(new Date(System.currentTimeMillis() - 60000)));
        due.save();
        RushBuyList later = new RushBuyList();
        later.setRushBuyActivityID(5);
        later.setStartDate(f.format(new Date(System.currentTimeMillis() + 3600000)));
        later.save();
        // One start command runs the check: only the due row, id 2, is notified under id 2 and
        // deleted, leaving id 5.
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        settle(100);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertTrue(shadowOf(nm).getNotification(2) != null);
        List<RushBuyList> left = DataSupport.findAll(RushBuyList.class);
        assertEquals(1, left.size());
        assertEquals(5, left.get(0).getRushBuyActivityID());
    }
}
