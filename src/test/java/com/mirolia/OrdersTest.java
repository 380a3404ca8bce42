/*
 * Drives the order screens under Robolectric against the test server. Each test logs in and
 * reaches UserOrdersActivityNew through an entry on the main screen's tab 4, then reads the
 * pull-to-refresh list on the ViewPager page currently shown. openOrders clicks the entry and
 * waits for the first load, and list picks the visible page, so each tab is checked through the
 * same path. The tests cover row text, the intents that row clicks start, paging by ten, status
 * filters, the empty-state link home, and OrderDetailActivity opened directly by orderId for its
 * owner and for another userId.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.activities.category.VideoActivity;
import com.mirolia.activities.usercenter.OrderDetailActivity;
import com.mirolia.activities.usercenter.UserOrdersActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestBase {

    /** Tab 4 → the given order entry → UserOrdersActivityNew, with the shown tab's orders loaded. */
    private UserOrdersActivityNew openOrders(int entry) {
        MainActivityNew main = mainOnTab(4);
        main.findViewById(entry).performClick();
        UserOrdersActivityNew orders = next(main);
        // The wait ends either when the shown page has at least one order group or when the
        // empty-state text appears, so the same helper serves members with and without orders. Its
        // result is not asserted, so callers check which case they got.
        waitFor(() -> list(orders).getRefreshableView().getExpandableListAdapter().getGroupCount() > 0
                || texts(orders.getWindow().getDecorView()).contains("去首页逛逛"));
        settle(200);
        return orders;
    }

    private static PullToRefreshExpandableListView list(Activity a) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_orders);
        // ViewPager keeps neighbouring pages as children too, so the page whose left edge equals
        // the pager's scroll offset is the one on screen. For example, with 360 px pages and the
        // second tab selected, scrollX is 360 and the page laid out at left 360 is chosen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return (PullToRefreshExpandableListView) page.findViewById(R.id.lv_orders);
        }
        // No child lines up with the scroll offset, for example mid-scroll, so the test fails
        // rather than read an off-screen list.
        throw new AssertionError("no page shown");
    }

    @Test
    public void myOrdersOpenDetailProductAndVideo() {
        login();
        UserOrdersActivityNew orders = openOrders(R.id.service);
        ExpandableListView lv = list(orders).getRefreshableView();
        assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
        String shown = texts(lv);
        // The whole visible text is the assertion message, so a failure shows what the list
        // rendered.
        assertTrue(shown, shown.contains("订单号：20160108000001") && shown.contains("已送达") && shown.contains("有机上海青"));

        // Both clicks hit views in the same product row. The play icon must start VideoActivity
        // with a URL built on the test server's base URL, and the picture must start
        // ProductDetailActivity with vegid 1.
        row(lv, "有机上海青").findViewById(R.id.iv_vedio_play).performClick();
        Intent video = shadowOf(orders).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/files/delivery1.mp4", video.getStringExtra("VIDEOURL"));
        row(lv, "有机上海青").findViewById(R.id.iv_pic_order_item).performClick();
        Intent product = shadowOf(orders).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(1, product.getIntExtra("vegid", 0));

        row(lv, "订单号：20160108000001").performClick();
        OrderDetailActivity detail = next(orders);
        // Waiting for the order number keeps the detail checks from reading the screen before its
        // data arrives.
        assertTrue(waitFor(() -> texts(detail.getWindow().getDecorView()).contains("20160108000001")));
        shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("已送达") && shown.contains("有机上海青") && shown.contains("￥25.60"));
    }

    @Test
    public void ordersPageByTenAndFilterByStatus() {
        login();
        // Eleven extra records make more than one page: the first load must stop at 10 groups, and
        // one pull-up must append the rest for 15 in all.
        for (int i = 0; i < 11; i++) api("/CreateCrowdfundingRecord/do", "{\"userId\":\"1024\",\"crowdfundingId\":4}");
        UserOrdersActivityNew orders = openOrders(R.id.all_orders);
        PullToRefreshExpandableListView ptr = list(orders);
        assertEquals(10, ptr.getRefreshableView().getExpandableListAdapter().getGroupCount());
        // The list is scrolled to its last item first, so the upward pull of a full list height
        // acts at the end of the list.
        ptr.getRefreshableView().setSelection(ptr.getRefreshableView().getCount() - 1);
        settle(200);
        pull(ptr, -ptr.getHeight());
        assertTrue(waitFor(() -> ptr.getRefreshableView().getExpandableListAdapter().getGroupCount() == 15));

        UserOrdersActivityNew dispatching = openOrders(R.id.dispatching);
        ExpandableListView lv = list(dispatching).getRefreshableView();
        // The dispatching filter must keep only the one order in that state.
        assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
        assertTrue(texts(lv).contains("20160112000004"));
    }

    @Test
    public void doneAndCancelledTabsMatchTheirRows() {
        login();
        ExpandableListView done = list(openOrders(R.id.complete)).getRefreshableView();
        // Each status tab is checked by content: it must show its own order number and status
        // word, and the done tab must not show the cancelled status.
        assertTrue(texts(done), texts(done).contains("20160110000002") && texts(done).contains("已完成") && !texts(done).contains("已取消"));
        ExpandableListView cancelled = list(openOrders(R.id.cancled)).getRefreshableView();
        assertTrue(texts(cancelled), texts(cancelled).contains("20160111000003") && texts(cancelled).contains("已取消"));
    }

    @Test
    public void noOrdersLeadBackHome() {
        login();
        // After login, the stored userId is switched to a member with no orders, so openOrders
        // ends on the empty-state condition.
        prefs().putString("userId", "1027");
        UserOrdersActivityNew orders = openOrders(R.id.all_orders);
        // The home link sits beside the list, so the search starts from the list's parent.
        View empty = ((View) list(orders).getParent()).findViewById(R.id.go_to_home);
        assertTrue(empty.isShown());
        empty.performClick();
        Intent home = shadowOf(orders).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), home.getComponent().getClassName());
        // A default of -1 makes a missing tab extra fail the check; 0 selects the first tab.
        assertEquals(0, home.getIntExtra("tab", -1));
    }

    @Test
    public void coinOrderDetailAndAnotherMembersOrder() {
        login();
        OrderDetailActivity coins = launch(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", 3));
        View root = coins.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(root).contains("20160111000003")));
        // Order 3 is paid in coins, so its total shows in coins and the footer stays hidden.
        assertTrue(texts(root), texts(root).contains("300.0厨易币") && !coins.findViewById(R.id.footer).isShown());
        root.findViewById(R.id.iv_cart_img).performClick();
        // Tapping the item image on this coin order must start nothing.
        assertEquals(null, shadowOf(coins).getNextStartedActivity());

        // Under another member's userId the same orderId is refused with a toast, and the order
        // number never reaches the screen.
        prefs().putString("userId", "1025");
        OrderDetailActivity other = launch(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", 3));
        assertTrue(waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!texts(other.getWindow().getDecorView()).contains("20160111000003"));
    }
}
