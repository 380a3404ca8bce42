/*
 * Checks the articles tab of the main screen: saving and unsaving articles, opening one and adding
 * its ingredients to the cart, refreshing, paging, and the refusal shown to a guest. Each test
 * opens the main screen on tab 0, switches to the community tab and draws until the switch ends,
 * then reads row texts and compares them with the test server's replies for user 1024. The tall
 * screen qualifier gives the list room to lay out more rows, which matters because row() and
 * texts() only see attached, visible children.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.home.FoodItemDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ArticlesTest extends AppTestBase {

    /**
     * Waits until the list has rows, then draws for 800 ms; without the drawing the pager's smooth
     * switch would not finish and texts() would find the list off screen.
     */
    private MainActivityNew articlesTab() {
        MainActivityNew main = mainOnTab(0);
        main.findViewById(R.id.iv_tab_community).performClick();
        waitFor(() -> list(main).getChildCount() > 0);
        drawFor(main, 800);
        return main;
    }

    /**
     * lv_food_items is a wrapper, and the RecyclerView inside it carries android.R.id.list.
     */
    static RecyclerView list(android.app.Activity a) {
        return (RecyclerView) a.findViewById(R.id.lv_food_items).findViewById(android.R.id.list);
    }

    @Test
    public void articleSavedOpenedAndTriedAddsItsIngredientsToCart() {
        login();
        MainActivityNew main = articlesTab();
        RecyclerView list = list(main);
        // The first page holds 8 articles, and paging later adds a ninth.
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(texts(list), texts(list).startsWith("番茄炒蛋的三个小窍门"));
        // The row is looked up again for every action and check, because a rebind after the server
        // reply can put the article in a different view.
        row(list, "番茄炒蛋").findViewById(R.id.tv_collection).performClick();
        waitFor(() -> texts(row(list, "番茄炒蛋")).contains("已收藏"));
        // Confirms that the server recorded the save, not just that the label changed.
        assertTrue(api("/GetMemberCollectionOfArticlesList/do", "{\"userId\":\"1024\"}").contains("番茄炒蛋"));

        row(list, "番茄炒蛋").findViewById(R.id.iv_image).performClick();
        // next() opens the article detail that the image click started.
        FoodItemDetailActivity detail = next(main);
        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.rv_fooditem_detail).findViewById(android.R.id.list);
        // The detail list is expected to hold 6 items; the ingredients come near the end, so it
        // scrolls to position 5 before reading them.
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        settle(300);
        rv.scrollToPosition(5);
        settle(300);
        String shown = texts(rv);
        assertTrue(shown, shown.contains("沙瓤番茄") && shown.contains("散养土鸡蛋（30枚）"));
        // btn_try adds the article's ingredients; success is read from the toast first, then from
        // the server cart.
        detail.findViewById(R.id.btn_try).performClick();
        waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        String cart = api("/GetCart/do", "{\"userId\":\"1024\"}");
        assertTrue(cart, cart.contains("沙瓤番茄") && cart.contains("散养土鸡蛋"));
    }
    @Test
    public void unsavingRefreshAndPagingShowTheServerState() {
        login();
        MainActivityNew main = articlesTab();
        RecyclerView list = list(main);
        // This article comes from the server already saved for user 1024.
        assertTrue(texts(row(list, "土豆炖五花肉")).contains("已收藏"));
        // Clicking the label on a saved article unsaves it, and the server list must then drop the
        // article.
        row(list, "土豆炖五花肉").findViewById(R.id.tv_collection).performClick();
        waitFor(() -> !texts(row(list, "土豆炖五花肉")).contains("已收藏"));
        assertFalse(api("/GetMemberCollectionOfArticlesList/do", "{\"userId\":\"1024\"}").contains("土豆炖五花肉"));

        // Saves article 3 directly on the server, so only a refresh can show it as saved in the
        // app.
        api("/GetCreateCollection/do", "{\"userId\":\"1024\",\"articleID\":3}");
        // A downward pull of 400 px refreshes the first page.
        pull(main.findViewById(R.id.lv_food_items), 400);
        waitFor(() -> texts(row(list, "车厘子")).contains("已收藏"));
        assertTrue(texts(row(list, "车厘子")).contains("已收藏"));
        // The refresh replaces the rows instead of appending them, so the count stays at 8.
        assertEquals(8, list.getAdapter().getItemCount());
        PullToRefreshRecyclerView ptr = (PullToRefreshRecyclerView) main.findViewById(R.id.lv_food_items);
        // Pulling up at the end loads the next page, which brings exactly one more article.
        pullUpAtEnd(ptr);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 9));
        list.scrollToPosition(8);
        settle(100);
        assertTrue(texts(list), texts(list).contains("紫菜蛋花汤"));
        // A second pull-up must append nothing, so the count stays at 9.
        pullUpAtEnd(ptr);
        settle(500);
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void guestSavingShowsTheServerRefusal() {
        // No login call, so this is a guest.
        MainActivityNew main = articlesTab();
        RecyclerView list = list(main);
        row(list, "番茄炒蛋").findViewById(R.id.tv_collection).performClick();
        assertTrue(waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        // The label must not change after a refused save.
        assertFalse(texts(row(list, "番茄炒蛋")).contains("已收藏"));
    }
}
