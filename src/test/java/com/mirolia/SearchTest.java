/*
 * Tests the search screen opened from the category tab and the product list it leads to.
 * openSearch starts MainActivityNew on tab 1, switches to the category tab and taps its search
 * bar. type submits a word through the IME search action, and results waits for the started
 * ProductListActivityNew to fill its list. History is kept in LitePal SearchHistory rows:
 * history(String) seeds one, and history() joins every saved keyword with spaces, so tests can see
 * what each search stored and that a repeat is not stored twice.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.category.ProductListActivityNew;
import com.mirolia.activities.category.SearchActivity;
import com.mirolia.model.SearchHistory;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchTest extends AppTestBase {

    private SearchActivity openSearch() {
        MainActivityNew main = launch(MainActivityNew.class, new Intent(RuntimeEnvironment.getApplication(), MainActivityNew.class).putExtra("tab", 1));
        main.findViewById(R.id.iv_tab_category).performClick();
        // The search button is looked up from two levels above the category name list, inside the
        // category page's view.
        View category = (View) main.findViewById(R.id.lv_category_name).getParent().getParent();
        category.findViewById(R.id.kab_search_full).performClick();
        SearchActivity search = next(main);
        // Waits for the hot-word area to show; the wait's result is not asserted.
        waitFor(() -> search.findViewById(R.id.ll_hot_words).isShown());
        return search;
    }

    /**
     * Clicks the first visible view whose whole text equals the word, skipping the partial matches
     * findViewsWithText also returns; throws AssertionError with the root's text when none fits.
     */
    private static void tapText(View root, String text) {
        ArrayList<View> hits = new ArrayList<>();
        root.findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : hits) {
            if (((TextView) v).getText().toString().equals(text) && v.isShown()) { v.performClick(); settle(100); return; }
        }
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    private static void type(Activity a, String word) {
        EditText box = (EditText) a.findViewById(R.id.kab_search_edit);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(300);
    }

    private static ProductListActivityNew results(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        ProductListActivityNew list = next(from);
        waitFor(() -> texts(list.findViewById(R.id.lv_product_list)).length() > 0);
        return list;
    }

    private static String history() {
        StringBuilder sb = new StringBuilder();
        // Rows in the order findAll returns them, joined by single spaces; an empty table gives an
        // empty string.
        for (SearchHistory h : DataSupport.findAll(SearchHistory.class)) sb.append(h.getKEYNAME()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void hotWordOpensItsProductsAndJoinsTheHistory() {
        // A seeded word shows in the history list before any search is made.
        history("土豆");
        SearchActivity search = openSearch();
        assertTrue(texts(search.findViewById(R.id.lv_keylist)), texts(search.findViewById(R.id.lv_keylist)).contains("土豆"));
        // Hot words appear in the server's order, one per line.
        assertTrue(texts(search.findViewById(R.id.all_hot_search)).startsWith("番茄\n苹果\n车厘子\n有机\n鸡蛋"));
        tapText(search.findViewById(R.id.all_hot_search), "苹果");
        ProductListActivityNew list = results(search);
        assertTrue(texts(list.findViewById(R.id.lv_product_list)).contains("红富士苹果"));
        list.finish();
        // The cancelled result is handed to the search screen by hand; on it the history list
        // reloads and shows the tapped hot word after the seeded one.
        shadowOf(search).receiveResult(new Intent(search, ProductListActivityNew.class), Activity.RESULT_CANCELED, null);
        waitFor(() -> texts(search.findViewById(R.id.lv_keylist)).contains("苹果"));
        assertEquals("土豆\n苹果\n", texts(search.findViewById(R.id.lv_keylist)));
    }

    @Test
    public void typedWordAndHistoryItemSearchWithoutDuplicates() {
        SearchActivity search = openSearch();
        type(search, "番茄");
        ProductListActivityNew list = results(search);
        String shown = texts(list.findViewById(R.id.lv_product_list));
        assertTrue(shown, shown.contains("沙瓤番茄") && !shown.contains("苹果"));
        // A typed search clears the box afterwards.
        assertEquals("", ((EditText) search.findViewById(R.id.kab_search_edit)).getText().toString());
        ListView keys = (ListView) search.findViewById(R.id.lv_keylist);
        assertEquals("番茄\n", texts(keys));
        // Searching the same word from the history list gives the same results and stores no
        // second row.
        keys.performItemClick(keys.getChildAt(0), 0, 0);
        assertTrue(texts(results(search).findViewById(R.id.lv_product_list)).contains("沙瓤番茄"));
        assertEquals("番茄", history());
    }

    @Test
    public void clearingHistoryAsksFirst() {
        // Cancelling the confirm dialog keeps the history; confirming empties the table and the
        // list and hides the clear button.
        history("土豆");
        SearchActivity search = openSearch();
        search.findViewById(R.id.bt_clear_search).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定清空搜索记录吗？", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        dialog.findViewById(R.id.bt_cancel).performClick();
        settle(300);
        assertEquals("土豆", history());
        search.findViewById(R.id.bt_clear_search).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> history().isEmpty());
        settle(300);
        assertEquals("", texts(search.findViewById(R.id.lv_keylist)));
        assertFalse(search.findViewById(R.id.bt_clear_search).isShown());
    }

    @Test
    public void blankSearchAsksForAKeywordOnBothScreens() {
        SearchActivity search = openSearch();
        // A word of only spaces counts as blank: a toast, and no activity starts.
        type(search, "  ");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        type(search, "苹果");
        ProductListActivityNew list = results(search);
        // Reset so the next check sees only the toast from the list screen's own search box.
        ShadowToast.reset();
        type(list, " ");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // Searching on the list screen replaces its results and adds the word to the history after
        // the earlier one.
        type(list, "车厘子");
        waitFor(() -> texts(list.findViewById(R.id.lv_product_list)).contains("智利车厘子"));
        assertFalse(texts(list.findViewById(R.id.lv_product_list)).contains("苹果"));
        assertEquals("苹果 车厘子", history());
    }

    private static void history(String word) {
        SearchHistory h = new SearchHistory();
        h.setKEYNAME(word);
        h.save();
    }
}
