/*
 * Robolectric tests drive the store screens against the stub server. The screen chains are: home
 * into the brand zone and one shop, a shop page opened directly by intent, and a shop's sections,
 * sort controls and search dialog into product lists. Each new screen is taken with next(...) from
 * the activity that started it. Lists fill from server replies, so checks wait on adapter counts
 * or shown text with waitFor instead of asserting at once. The brand-zone test replaces the shared
 * server field mid-run and writes its URL to the apiPath preference, so later requests reach the
 * new server.
 */
package com.mirolia;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.activities.BrandZone.BrandZoneActivityNew;
import com.mirolia.activities.BrandZone.SearchListActivity;
import com.mirolia.activities.BrandZone.ShopDetailActivity;
import com.mirolia.activities.BrandZone.ZoneCategoryActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.widget.AdvertView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTestBase {
    /**
     * Scrolls to the top, lets the UI settle and returns the text of the first laid-out child. It
     * returns an empty string when no child is laid out, so callers' contains checks fail instead
     * of throwing on an empty list.
     */
    private static String first(RecyclerView rv) {
        rv.scrollToPosition(0);
        settle(100);
        return rv.getChildCount() == 0 ? "" : texts(rv.getChildAt(0));
    }

    @Test
    public void brandZoneOpensShopWithSectionsAndPaging() {
        MainActivityNew main = AppHost.start();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.recyclerview_home);
        // The home list only holds views for laid-out rows, so it is scrolled forward before
        // findViewById looks for the iv_choiceness entry.
        home.scrollToPosition(4);
        settle(100);
        main.findViewById(R.id.iv_choiceness).performClick();
        BrandZoneActivityNew zone = next(main);
        PullToRefreshRecyclerView brands = (PullToRefreshRecyclerView) zone.findViewById(R.id.lv_brand_zone);
        // The first page of brands holds 8 items; the paging checks below count from this.
        assertTrue(waitFor(() -> brands.getRefreshableView().getAdapter().getItemCount() == 8));
        // A pull-up that fails, then the retry: the first page shows again and paging goes on.
        server.stop();
        // With the server stopped, this pull-up fails and the loading view turns into the retry
        // view checked next.
        pullUpAtEnd(brands);
        View retry = zone.findViewById(R.id.common_loading);
        assertTrue(waitFor(() -> texts(retry).contains("网络连接超时，请点击重试")));
        // The new server's URL is written to apiPath before the retry click, so the retried
        // request goes to it and not to the stopped address.
        server = StubServer.start(0);
        prefs().putString("apiPath", server.baseUrl());
        retry.performClick();
        // After the retry the loading view is gone and the count is still 8. The failed pull-up
        // appended nothing, and the reload did not add the first page twice.
        assertTrue(waitFor(() -> retry.getVisibility() == View.GONE));
        assertEquals(8, brands.getRefreshableView().getAdapter().getItemCount());
        pullUpAtEnd(brands);
        // The second page adds one brand, so 8 + 1 = 9.
        assertTrue(waitFor(() -> brands.getRefreshableView().getAdapter().getItemCount() == 9));
        // Scrolling back to the top makes the first brand's brand_image the view that findViewById
        // returns.
        brands.getRefreshableView().scrollToPosition(0);
        settle(100);
        zone.findViewById(R.id.brand_image).performClick();
        ShopDetailActivity shop = next(zone);
        assertTrue(texts(shop.findViewById(R.id.actionbar)).contains("绿源农场"));
        PullToRefreshRecyclerView list = (PullToRefreshRecyclerView) shop.findViewById(R.id.lv_shop_detial);
        RecyclerView rv = list.getRefreshableView();
        // The expected total is 24 rows. The last term, 10, is the paged product part, which the
        // later pull-up raises to 11 for 25 rows.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 1 + 2 + 3 + 4 + 4 + 10));
        assertTrue(texts(rv).contains("五常有机大米认购"));
        // The banner pager sits inside an AdvertView inside the list, so it is found in two nested
        // steps.
        ViewPager banners = find(find(rv, AdvertView.class), ViewPager.class);
        assertEquals(3, banners.getAdapter().getCount());
        // Tapping banner page index 2 must open SearchListActivity carrying a keyword and store id
        // 1.
        Intent search = tapBanners(banners, 2, shop, SearchListActivity.class);
        assertEquals("苹果", search.getStringExtra("key"));
        assertEquals(1, search.getIntExtra("storeid", 0));
        pullUpAtEnd(list);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 1 + 2 + 3 + 4 + 4 + 11));
        // Position 24 is the last of 25 rows (indexes 0 to 24), so the product added by paging is
        // laid out for the text check.
        rv.scrollToPosition(24);
        settle(100);
        assertTrue(texts(rv).contains("绿源沙糖桔"));
    }

    @Test
    public void missingShopIdSaysSoAndCloses() {
        // The intent carries no storeid extra, so the shop page shows a toast and finishes at
        // once.
        ShopDetailActivity shop = launch(ShopDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class));
        assertEquals("没有此供应商", ShadowToast.getTextOfLatestToast());
        assertTrue(shop.isFinishing());
    }

    @Test
    public void shopSectionsOpenSortedPagedSearch() {
        // Store id 1 and its name are passed directly, skipping the brand zone.
        ShopDetailActivity shop = launch(ShopDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class)
                .putExtra("storeid", 1).putExtra("storename", "绿源农场"));
        shop.findViewById(R.id.kab_right_iv).performClick();
        ZoneCategoryActivity cats = next(shop);
        ListView sections = ((com.handmark.pulltorefresh.library.PullToRefreshListView) cats.findViewById(R.id.lv_category_name)).getRefreshableView();
        // texts joins row texts with newlines, so this also checks the order of the three
        // sections.
        assertTrue(waitFor(() -> texts(sections).contains("全部商品\n时令蔬菜\n精选水果")));
        // performItemClick needs both the row view and its adapter position, which
        // getPositionForView recovers from the view.
        sections.performItemClick(row(sections, "精选水果"), sections.getPositionForView(row(sections, "精选水果")), 0);
        SearchListActivity fruit = next(cats);
        RecyclerView fruitList = ((PullToRefreshRecyclerView) fruit.findViewById(R.id.lv_product_list)).getRefreshableView();
        // The fruit section lists 5 products and must not include an item from another section.
        assertTrue(waitFor(() -> fruitList.getAdapter().getItemCount() == 5));
        assertFalse(texts(fruitList).contains("黄心土豆"));

        row(sections, "全部商品").performClick();
        // Each section tap starts another SearchListActivity from the section screen, so
        // next(cats) takes the latest one.
        SearchListActivity all = next(cats);
        PullToRefreshRecyclerView list = (PullToRefreshRecyclerView) all.findViewById(R.id.lv_product_list);
        RecyclerView rv = list.getRefreshableView();
        // The first page holds 10 products and one pull-up brings it to 11.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 10));
        assertTrue(first(rv).contains("赣南脐橙"));
        pullUpAtEnd(list);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 11));
        // Price, newest, price, price gives first items A, B, A, C. Switching back to price
        // restores the first price order, while a second price click in a row changes the order.
        all.findViewById(R.id.ll_product_price).performClick();
        assertTrue(waitFor(() -> first(rv).contains("绿源沙糖桔")));
        all.findViewById(R.id.tv_product_new).performClick();
        assertTrue(waitFor(() -> first(rv).contains("绿源芦笋")));
        all.findViewById(R.id.ll_product_price).performClick();
        assertTrue(waitFor(() -> first(rv).contains("绿源沙糖桔")));
        all.findViewById(R.id.ll_product_price).performClick();
        assertTrue(waitFor(() -> first(rv).contains("绿源冬枣")));

        cats.findViewById(R.id.rl_search_part).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        // Searching with an empty box only shows a toast; no activity opens.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_actionbar_search)).setText("梨");
        search.findViewById(R.id.tv_search).performClick();
        // The dialog belongs to the section screen, so its result page is started from cats.
        SearchListActivity pear = next(cats);
        RecyclerView pears = ((PullToRefreshRecyclerView) pear.findViewById(R.id.lv_product_list)).getRefreshableView();
        assertTrue(waitFor(() -> pears.getAdapter().getItemCount() == 1 && first(pears).contains("绿源香梨")));

        pear.findViewById(R.id.rl_search_part).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.et_actionbar_search)).setText("榴莲");
        again.findViewById(R.id.tv_search).performClick();
        // The no-match text is read from pear's own loading view, so a search started from a
        // results page reloads that page rather than opening a new one.
        assertTrue(waitFor(() -> texts(pear.findViewById(R.id.common_loading)).contains("暂未找到该类商品")));
    }
}
