/*
 * Robolectric tests open entries on the home list: a topic's product list with paging that stops
 * at the end, the station page and its refresh after an order placed through the API, the
 * station's retry after an error, and the promotion list with its search box. tapHome finds an
 * entry by scrolling the home list, because only laid-out rows can be found by id. Later checks
 * wait for server data with waitFor.
 */
package com.mirolia;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.category.ProductListActivityNew;
import com.mirolia.activities.home.EcookSiteActivity;
import com.mirolia.activities.home.TopicListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicTest extends AppTestBase {
    /** Scrolls the home list until the view with the given id shows, and clicks it. */
    private static void tapHome(MainActivityNew main, int id) {
        RecyclerView home = (RecyclerView) main.findViewById(R.id.recyclerview_home);
        // Scrolls one position at a time until the view exists, stopping at the item count. If the
        // view never appears, findViewById returns null and the click below throws.
        for (int i = 0; i < home.getAdapter().getItemCount() && home.findViewById(id) == null; i++) {
            home.scrollToPosition(i);
            settle(50);
        }
        home.findViewById(id).performClick();
        settle(100);
    }

    @Test
    public void topicOpensItsProductListWithPaging() {
        MainActivityNew main = AppHost.start();
        tapHome(main, R.id.topic_image);
        TopicListActivity topic = next(main);
        PullToRefreshRecyclerView list = (PullToRefreshRecyclerView) topic.findViewById(R.id.rv_topic_list);
        RecyclerView rv = list.getRefreshableView();
        assertTrue(waitFor(() -> texts(rv).contains("有机上海青")));
        assertTrue(texts(topic.findViewById(R.id.actionbar)).contains("冬季暖身汤品"));
        // One extra row plus 8 products. The first pull-up brings it to 1 + 10.
        assertEquals(1 + 8, rv.getAdapter().getItemCount());
        pullUpAtEnd(list);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 1 + 10));
        pullUpAtEnd(list);
        // The second pull-up must add nothing, so there is no change to wait for; the test settles
        // for a fixed time and checks the count is unchanged.
        settle(500);
        assertEquals(1 + 10, rv.getAdapter().getItemCount());
        assertTrue(texts(rv).contains("东北五常大米"));
    }

    @Test
    public void stationProductsLoadAndRefresh() {
        login();
        MainActivityNew main = AppHost.start();
        tapHome(main, R.id.iv_ecook_site);
        EcookSiteActivity site = next(main);
        PullToRefreshRecyclerView list = (PullToRefreshRecyclerView) site.findViewById(R.id.lv_ecooksite);
        assertTrue(waitFor(() -> texts(list).contains("幸福里小区") && texts(list).contains("有机上海青")));
        list.getRefreshableView().scrollToPosition(2);
        settle(100);
        assertTrue(texts(list).contains("沙瓤番茄\n500g\n开始打折啦！"));
        // Adding 8 of item 4 to the cart and ordering it through the API changes the station data.
        // The refresh below must then show the item as sold out instead of discounted.
        api("/GetAddCart/do", "{\"userId\":\"1024\",\"createCartList\":[{\"vegID\":4,\"count\":8}]}");
        assertTrue(api("/CreateOrder/do", "{\"userId\":\"1024\",\"cartList\":[{\"cartId\":3}]}").contains("orderNumber"));
        list.getRefreshableView().scrollToPosition(0);
        settle(100);
        // The list is back at the top, so this pull starts a refresh.
        pull(list, 600);
        assertTrue(waitFor(() -> {
            // The list is scrolled again inside each poll so the third row is laid out after the
            // refresh rebinds the rows.
            list.getRefreshableView().scrollToPosition(2);
            return texts(list).contains("沙瓤番茄\n500g\n已售完，正在配送");
        }));
    }

    @Test
    public void stationErrorShowsRetryView() {
        // Member 1027 makes the station request fail, which shows the loading view with text.
        prefs().putString("userId", "1027");
        EcookSiteActivity site = launch(EcookSiteActivity.class, new android.content.Intent());
        View load = site.findViewById(R.id.common_loading);
        assertTrue(waitFor(() -> load.isShown() && texts(load).length() > 0));
        // Switching to 1024 before tapping retry makes the retried request succeed. This shows the
        // retry reads userId from the preferences again.
        prefs().putString("userId", "1024");
        load.performClick();
        assertTrue(waitFor(() -> !load.isShown() && texts(site.findViewById(R.id.lv_ecooksite)).contains("有机上海青")));
    }

    @Test
    public void promotionsMoreOpensPromotionList() {
        MainActivityNew main = AppHost.start();
        tapHome(main, R.id.tv_cuxiao_more);
        ProductListActivityNew list = next(main);
        RecyclerView rv = ((PullToRefreshRecyclerView) list.findViewById(R.id.lv_product_list)).getRefreshableView();
        // The promotion list holds 5 items; the last, at index 4, is scrolled into view for the
        // text check.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 5));
        rv.scrollToPosition(4);
        settle(100);
        assertTrue(texts(rv).contains("散养土鸡蛋"));
        assertFalse(texts(rv).contains("菠菜"));

        android.widget.EditText box = (android.widget.EditText) list.findViewById(R.id.kab_search_edit);
        box.setText("菠菜");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key. The results
        // replace the promotion rows.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> texts(rv).contains("菠菜") && !texts(rv).contains("散养土鸡蛋")));
    }
}
