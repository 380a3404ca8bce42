/*
 * Drives the category tab and the product list it opens, checking what the lists render after each
 * tap. openCategories is the shared entry point: it shows the category tab and waits for category
 * names. openAllOf builds on it: it selects a category row, taps that category's show-all button
 * and takes the product list screen that main started. The sort test uses assertOrder, which polls
 * until names appear in a given order. The paging test first adds products to the server's data
 * through reflection, so one category holds more than a page.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.category.ProductListActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tall screen qualifier matters because ListView.getChildAt indexes only rows that are laid
 * out, and it returns null for an index past them. A tall window keeps the rows that the tests
 * reach by getChildAt laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CategoryTest extends AppTestBase {

    private MainActivityNew openCategories() {
        // The click after launch selects the category tab, whatever tab the extra opened.
        MainActivityNew main = launch(MainActivityNew.class, new Intent(RuntimeEnvironment.getApplication(), MainActivityNew.class).putExtra("tab", 1));
        main.findViewById(R.id.iv_tab_category).performClick();
        ListView names = (ListView) main.findViewById(R.id.lv_category_name);
        // The failure message is the text of the whole window, so a timeout shows what was on
        // screen rather than only the empty name list.
        assertTrue(texts(main.getWindow().getDecorView()), waitFor(() -> texts(names).length() > 0));
        return main;
    }

    private ProductListActivityNew openAllOf(int position) {
        MainActivityNew main = openCategories();
        ListView names = (ListView) main.findViewById(R.id.lv_category_name);
        // The position is passed as both position and id, and the row view comes from getChildAt,
        // so the row must be laid out.
        names.performItemClick(names.getChildAt(position), position, position);
        main.findViewById(R.id.tv_get_all_product).performClick();
        ProductListActivityNew list = next(main);
        return list;
    }

    /** Waits until the list shows the given names in this order. */
    private static void assertOrder(View list, String... names) {
        assertTrue(texts(list), waitFor(() -> {
            String shown = texts(list);
            // Each neighbouring pair is compared by first index in the shown text. A name missing
            // from the text has index -1, so the pair fails whenever its predecessor is present.
            // Together with the check on names[0] below, every name must be present and in order.
            // Example: with text "A\nB\nC" and names A, C, B, C is at 4 and B is at 2, so this
            // returns false until the list re-sorts.
            for (int i = 1; i < names.length; i++) if (shown.indexOf(names[i - 1]) > shown.indexOf(names[i])) return false;
            // Without this check an absent first name would pass, since -1 is smaller than any
            // index.
            return shown.contains(names[0]);
        }));
    }

    @Test
    public void categoryShowsSubCategoriesAndOpensTheirProducts() {
        MainActivityNew main = openCategories();
        ListView names = (ListView) main.findViewById(R.id.lv_category_name);
        ListView sub = (ListView) main.findViewById(R.id.lv_category_sub);
        // The first category is selected on open, so its sub-categories show before any tap.
        assertTrue(texts(names), texts(names).contains("新鲜蔬菜\n时令水果\n肉禽蛋品\n粮油调味"));
        assertTrue(texts(sub), texts(sub).contains("叶菜类\n根茎类"));
        names.performItemClick(names.getChildAt(1), 1, 1);
        settle(200);
        // Tapping the second category replaces the sub list and the show-all label rather than
        // adding to them.
        assertTrue(texts(sub), texts(sub).contains("国产水果\n进口水果") && !texts(sub).contains("叶菜类"));
        assertEquals("查看所有时令水果", ((TextView) main.findViewById(R.id.tv_get_all_product)).getText().toString());
        // The product list opened from a sub-category holds only that sub-category's products, as
        // the absent 苹果 confirms.
        sub.getChildAt(1).findViewById(R.id.tv_category_sub_name).performClick();
        ProductListActivityNew list = next(main);
        View rv = list.findViewById(R.id.lv_product_list);
        // The wait's result is not asserted; the assertion after it fails with the list's text as
        // the message.
        waitFor(() -> texts(rv).contains("车厘子"));
        assertTrue(texts(rv), texts(rv).contains("智利车厘子") && texts(rv).contains("新西兰奇异果") && !texts(rv).contains("苹果"));
    }

    @Test
    public void allOfCategorySortsBySalesAndPriceBothWays() {
        ProductListActivityNew list = openAllOf(1);
        View rv = list.findViewById(R.id.lv_product_list);
        // The order on open is the synthesize order.
        assertOrder(rv, "红富士苹果", "赣南脐橙", "智利车厘子", "新西兰奇异果");
        // One tap on sales moves 赣南脐橙 ahead of 红富士苹果. The first price tap puts 智利车厘子 last, and the
        // second price tap reverses that order so it comes first.
        list.findViewById(R.id.tv_product_volume).performClick();
        assertOrder(rv, "赣南脐橙", "红富士苹果", "智利车厘子", "新西兰奇异果");
        list.findViewById(R.id.tv_product_price).performClick();
        assertOrder(rv, "红富士苹果", "赣南脐橙", "新西兰奇异果", "智利车厘子");
        list.findViewById(R.id.tv_product_price).performClick();
        assertOrder(rv, "智利车厘子", "新西兰奇异果", "红富士苹果", "赣南脐橙");
        // The synthesize tap restores the order shown on open.
        list.findViewById(R.id.tv_product_synthesize).performClick();
        assertOrder(rv, "红富士苹果", "赣南脐橙", "智利车厘子", "新西兰奇异果");
    }

    @Test
    public void productListPagesByTen() {
        // Reads the server's db field by reflection and calls its method t with "products" to get
        // the product array as a Gson JsonArray.
        JsonArray products = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(server, "db"), "t",
                ReflectionHelpers.ClassParameter.from(String.class, "products"));
        // Eight deep copies of the first product get vegId 101 to 108, categoryID 402 and names
        // ending 1 to 8. deepCopy keeps the copies from sharing nested values with the original.
        for (int i = 1; i <= 8; i++) {
            JsonObject p = products.get(0).getAsJsonObject().deepCopy();
            p.addProperty("vegId", 100 + i);
            p.addProperty("categoryID", "402");
            p.addProperty("name", "调味样品" + i);
            products.add(p);
        }
        // The fourth category's list is asserted at 10 rows before paging and 11 after, so its
        // second page holds one row.
        ProductListActivityNew list = openAllOf(3);
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list.findViewById(android.R.id.list);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(10, rv.getAdapter().getItemCount());
        pageTwo(list, rv);
        // Scrolling to index 10 lays out the eleventh row, which must be 调味样品8, the last copy
        // added.
        rv.scrollToPosition(10);
        settle(200);
        assertTrue(texts(rv), texts(rv).contains("调味样品8"));

        // 价格↑, 价格↓, then back to 价格↑: each new order pages again from the first page.
        list.findViewById(R.id.tv_product_price).performClick();
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 10));
        list.findViewById(R.id.tv_product_price).performClick();
        // After the second price tap the list goes back to the top, so the two rows whose order is
        // checked are laid out.
        rv.scrollToPosition(0);
        assertOrder(rv, "古法压榨花生油", "东北五常大米");
        pageTwo(list, rv);
        list.findViewById(R.id.tv_product_price).performClick();
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 10));
        pageTwo(list, rv);
    }

    /**
     * Pulls up at the end of the list and waits for more than ten rows, without asserting that
     * wait. The settle lets any further page arrive before the count must be exactly 11, so a
     * missing page or an extra one fails here.
     */
    private static void pageTwo(ProductListActivityNew list, android.support.v7.widget.RecyclerView rv) {
        pullUpAtEnd((com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView) list.findViewById(R.id.lv_product_list));
        waitFor(() -> rv.getAdapter().getItemCount() > 10);
        settle(500);
        assertEquals(11, rv.getAdapter().getItemCount());
    }

    @Test
    public void emptyCategoryShowsNotFound() {
        MainActivityNew main = openCategories();
        ListView names = (ListView) main.findViewById(R.id.lv_category_name);
        names.performItemClick(names.getChildAt(3), 3, 3);
        settle(200);
        ListView sub = (ListView) main.findViewById(R.id.lv_category_sub);
        sub.getChildAt(2).findViewById(R.id.tv_category_sub_name).performClick();
        ProductListActivityNew list = next(main);
        // The third sub-category of the fourth category has no products, so its list shows the
        // not-found text in the window.
        assertTrue(waitFor(() -> texts(list.getWindow().getDecorView()).contains("暂未找到该类商品")));
    }
}
