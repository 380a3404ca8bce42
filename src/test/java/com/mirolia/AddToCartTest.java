/*
 * Checks adding a product to the cart from the home feed, a product search list, a topic list and
 * a shop page, each through a card's add-cart button. Each test drives a real activity against the
 * server that AppTestBase starts fresh, then compares the screen's cart badge with the server's
 * own cart reply for user 1024. Login only writes preferences, so the logged-out cases simply skip
 * it and expect the 请先登录 toast.
 */
package com.mirolia;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.activities.BrandZone.ShopDetailActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.category.ProductListActivityNew;
import com.mirolia.activities.home.TopicListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddToCartTest extends AppTestBase {
    /**
     * Asks the server directly for user 1024's cart, so the checks see what was stored rather than
     * what the screen shows.
     */
    private String cart() { return api("/GetCart/do", "{\"userId\":\"1024\"}"); }

    @Test
    public void homeRecommendCardAddsToCartAndRaisesBadge() {
        // Logs in before the app starts, so the session is already in preferences when the home
        // screen first loads.
        login();
        MainActivityNew main = AppHost.start();
        TextView badge = (TextView) main.findViewById(R.id.tv_footer_cart_num);
        // The badge fills in after the network replies, and parsing an empty badge would throw
        // NumberFormatException.
        waitFor(() -> badge.getText().length() > 0);
        int before = Integer.parseInt(badge.getText().toString());
        // The product must not be in the cart yet, or the last check would pass without any add.
        assertFalse(cart().contains("散养土鸡蛋"));
        tapIn((RecyclerView) main.findViewById(R.id.recyclerview_home), "散养土鸡蛋（30枚）", R.id.iv_add_cart);
        // Expects exactly one more item, e.g. a badge of 3 must become 4; the text is compared, so
        // the string is built from before + 1.
        assertTrue(waitFor(() -> badge.getText().toString().equals("" + (before + 1))));
        assertTrue(cart().contains("散养土鸡蛋"));
    }

    @Test
    public void homeCardLoggedOutShowsServerRefusal() {
        // No login call, so the preferences reset in AppTestBase hold no userId.
        MainActivityNew main = AppHost.start();
        tapIn((RecyclerView) main.findViewById(R.id.recyclerview_home), "散养土鸡蛋（30枚）", R.id.iv_add_cart);
        assertTrue(waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        // cartCount is a static zeroed before each test, so 0 means the refused tap changed
        // nothing.
        assertEquals(0, MainActivityNew.cartCount);
    }

    @Test
    public void productListImageAsksLoginFirst() {
        // The keyWord extra opens the list as a search, and the card is then looked up by its
        // text.
        ProductListActivityNew list = launch(ProductListActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductListActivityNew.class).putExtra("keyWord", "土鸡蛋"));
        // The screen holds a pull-to-refresh wrapper, and taps and text lookups need the
        // RecyclerView inside it.
        RecyclerView rv = ((PullToRefreshRecyclerView) list.findViewById(R.id.lv_product_list)).getRefreshableView();
        waitFor(() -> texts(rv).contains("散养土鸡蛋"));
        tapIn(rv, "散养土鸡蛋", R.id.iv_add_cart);
        // Checked without waitFor, so the toast must appear within the 100 ms that tapIn settles
        // after its click.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Logs in while the list stays open; the second tap is expected to pick up the stored
        // userId without reopening the screen.
        login();
        tapIn(rv, "散养土鸡蛋", R.id.iv_add_cart);
        TextView badge = (TextView) list.findViewById(R.id.tv_cart_num);
        // The server cart starts empty in each test, so one add should show 1.
        assertTrue(waitFor(() -> badge.getText().toString().equals("1")));
        assertTrue(cart().contains("散养土鸡蛋"));
    }

    @Test
    public void topicAndShopCardsAdd() {
        login();
        // Opens topic 2 with its name and a banner image served from the test server's base URL.
        TopicListActivity topic = launch(TopicListActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class)
                .putExtra("subjectID", 2).putExtra("subjectName", "进口水果季").putExtra("TopBanner", server.baseUrl() + "/img/topic2.png"));
        RecyclerView rv = ((PullToRefreshRecyclerView) topic.findViewById(R.id.rv_topic_list)).getRefreshableView();
        waitFor(() -> texts(rv).contains("新西兰奇异果"));
        tapIn(rv, "新西兰奇异果", R.id.iv_add_cart);
        assertTrue(waitFor(() -> ((TextView) topic.findViewById(R.id.tv_cart_num)).getText().toString().equals("1")));
        // The shop page opens while the topic page is still open, and each screen has its own cart
        // badge.
        ShopDetailActivity shop = launch(ShopDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class)
                .putExtra("storeid", 2).putExtra("storename", "环球优选"));
        RecyclerView srv = ((PullToRefreshRecyclerView) shop.findViewById(R.id.lv_shop_detial)).getRefreshableView();
        waitFor(() -> texts(srv).contains("黑猪五花肉"));
        tapIn(srv, "黑猪五花肉", R.id.iv_add_cart);
        assertTrue(waitFor(() -> ((TextView) shop.findViewById(R.id.tv_cart_num)).getText().toString().equals("1")));
        // Both adds must reach the server, and each cart() call sends a new request.
        assertTrue(cart().contains("新西兰奇异果") && cart().contains("黑猪五花肉"));
    }
}
