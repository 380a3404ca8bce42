/*
 * Covers two lists opened from main tab 4. The followed-products list supports selection, delete
 * and add-to-cart, and the saved-articles list supports unsaving. Each change on screen is checked
 * again on the server through api, so the test shows a request was sent and not only that the view
 * changed.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.usercenter.UserCollectionActivity;
import com.mirolia.activities.usercenter.UserFavoritesActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends AppTestBase {

    @Test
    public void followedProductsSelectDeleteAndAddToCart() {
        login();
        MainActivityNew main = mainOnTab(4);
        main.findViewById(R.id.tv_my_concern).performClick();
        UserFavoritesActivityNew favorites = next(main);
        // getRefreshableView gives the RecyclerView inside the pull-to-refresh wrapper.
        RecyclerView list = ((PullToRefreshRecyclerView) favorites.findViewById(R.id.lv_favorite_list)).getRefreshableView();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        settle(100);
        assertTrue(texts(list), texts(list).contains("古法压榨花生油") && texts(list).contains("智利车厘子"));
        TextView selected = (TextView) favorites.findViewById(R.id.tv_select_count);

        // Delete with nothing selected only toasts.
        favorites.findViewById(R.id.tv_delete_collect).performClick();
        assertEquals("请选择您要移除的商品", ShadowToast.getTextOfLatestToast());
        // Select-all toggles. The first tap selects both rows, and the second clears them; the
        // label counts the selection.
        favorites.findViewById(R.id.iv_cart_all).performClick();
        assertEquals("已选择2件商品", selected.getText().toString());
        favorites.findViewById(R.id.iv_cart_all).performClick();
        assertEquals("已选择0件商品", selected.getText().toString());
        // row finds the row by product name. Only 古法压榨花生油 is ticked, so the delete removes just
        // that one.
        row(list, "古法压榨花生油").findViewById(R.id.iv_check).performClick();
        assertEquals("已选择1件商品", selected.getText().toString());
        favorites.findViewById(R.id.tv_delete_collect).performClick();
        // The label returning to 0 shows the delete has completed; the row count is checked after
        // a settle.
        assertTrue(waitFor(() -> "已选择0件商品".equals(selected.getText().toString())));
        settle(100);
        assertEquals(1, list.getAdapter().getItemCount());
        String held = api("/GetFavorites/do", "{\"userId\":\"1024\"}");
        assertTrue(held, held.contains("智利车厘子") && !held.contains("古法压榨花生油"));

        row(list, "智利车厘子").findViewById(R.id.iv_add_cart).performClick();
        // The cart badge shows once the add succeeds, and the server cart then holds 智利车厘子.
        assertTrue(waitFor(() -> favorites.findViewById(R.id.tv_cart_num).isShown()));
        assertTrue(api("/GetCart/do", "{\"userId\":\"1024\"}").contains("智利车厘子"));
    }

    @Test
    public void savedArticlesUnsaveToEmpty() {
        login();
        MainActivityNew main = mainOnTab(4);
        main.findViewById(R.id.tv_my_collection).performClick();
        UserCollectionActivity saved = next(main);
        View root = saved.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(root).contains("冬日暖身：土豆炖五花肉")));
        // Unsaving the only saved article leaves none, so the empty-state text shows and the
        // server list no longer holds it.
        root.findViewById(R.id.tv_collection).performClick();
        assertTrue(waitFor(() -> texts(root).contains("暂时还没有收藏")));
        assertTrue(!texts(root).contains("冬日暖身"));
        assertTrue(!api("/GetMemberCollectionOfArticlesList/do", "{\"userId\":\"1024\"}").contains("冬日暖身"));
    }
}
