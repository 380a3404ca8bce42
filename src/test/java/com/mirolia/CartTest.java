/*
 * Checks the cart tab: the total of checked items, checking and select-all, quantity limits,
 * follow and delete in edit mode, long-press delete, and the empty state for a guest. Each test
 * opens the main screen, enters the cart tab and finds rows by product name, then compares the
 * bottom bar and the toasts with what the test server's cart holds. After a quantity change the
 * tests run the looper for 1.2 s before polling the server cart.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.widget.SelectNumberView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.CartFragment;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppTestBase {

    /** The cart keeps its lists, totals and select-all state in statics, which outlive a test. */
    @Before
    public void resetCart() {
        CartFragment.carts.clear();
        CartFragment.cartMap.clear();
        // Every item starts out checked, which is the state the totals below begin from.
        AppConfig.cartAllChecked = true;
        MainActivityNew.cartCount = 0;
    }

    /**
     * The cart tab is clicked even though the intent asks for tab 3; expect is any text that
     * proves the reply arrived, such as a product name or 为你推荐 for a guest.
     */
    static MainActivityNew openCart(String expect) {
        MainActivityNew main = launch(MainActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivityNew.class).putExtra("tab", 3));
        main.findViewById(R.id.fl_tab_cart).performClick();
        assertTrue(waitFor(() -> texts(cartList(main)).contains(expect)));
        settle(300);
        return main;
    }

    static RecyclerView cartList(MainActivityNew main) {
        // Returns the first RecyclerView found depth-first under lv_shopping_cart.
        return find(main.findViewById(R.id.lv_shopping_cart), RecyclerView.class);
    }

    /** The cart row that shows the given product name. */
    static View row(MainActivityNew main, String name) {
        RecyclerView list = cartList(main);
        // Only attached rows are searched, so the product must be scrolled into view first.
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child without a name view, such as a header, gives null here and is skipped.
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_cart_item_name);
            if (t != null && t.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not in " + texts(list));
    }

    /** The picture that the row's check mark shows. */
    static int tick(View row) {
        android.widget.ImageView check = (android.widget.ImageView) row.findViewById(R.id.iv_cart_item_check);
        // getCurrent resolves a state-list drawable to the picture actually shown, and its source
        // resource id is compared, e.g. R.drawable.cart_choose for a checked row.
        return org.robolectric.Shadows.shadowOf(check.getDrawable().getCurrent()).getCreatedFromResId();
    }

    static void plus(View row, int times) {
        ViewGroup n = (ViewGroup) row.findViewById(R.id.sn_cart_item);
        // Child 2 of the number picker is tapped as plus, and minus() taps child 0; each click is
        // one step.
        for (int i = 0; i < times; i++) n.getChildAt(2).performClick();
    }

    static void minus(View row, int times) {
        ViewGroup n = (ViewGroup) row.findViewById(R.id.sn_cart_item);
        for (int i = 0; i < times; i++) n.getChildAt(0).performClick();
    }

    private String cart() {
        return api("/GetCart/do", "{\"userId\":\"1024\"}");
    }

    @Test
    public void memberChecksChangesDeletesAndFollowsCartItems() {
        login();
        MainActivityNew main = openCart("东北五常大米");
        View bar = main.findViewById(R.id.rl_cart_bottom);
        // The seeded cart totals 69.70 with everything checked.
        assertTrue(texts(bar), texts(bar).contains("总计：￥69.70"));
        // Scrolls to the end to see that the last item loaded, then back to the top so that row()
        // can find the first rows.
        cartList(main).scrollToPosition(cartList(main).getAdapter().getItemCount() - 1);
        settle(300);
        assertTrue(texts(cartList(main)), texts(cartList(main)).contains("智利车厘子"));
        cartList(main).scrollToPosition(0);
        settle(300);

        View rice = row(main, "东北五常大米");
        rice.findViewById(R.id.iv_cart_item_check).performClick();
        // Unchecking the rice drops the total from 69.70 to 19.80 and checkout counts 2, so the
        // rice line costs 49.90.
        assertEquals(R.drawable.cart_no_choose, tick(rice));
        assertEquals(R.drawable.cart_choose, tick(row(main, "红富士苹果")));
        assertTrue(texts(bar), texts(bar).contains("总计：￥19.80") && texts(bar).contains("去结算(2)"));

        // One tap adds 9.90 and the server count becomes 3, so the apples cost 9.90 each and two
        // were in the cart.
        plus(row(main, "红富士苹果"), 1);
        assertTrue(texts(bar), texts(bar).contains("总计：￥29.70"));
        settle(1200);
        assertTrue(waitFor(() -> cart().contains("\"count\":3")));
        // Select-all checks the rice again: 29.70 + 49.90 = 79.60.
        main.findViewById(R.id.iv_cart_select_all).performClick();
        settle(100);
        assertTrue(texts(bar), texts(bar).contains("总计：￥79.60") && row(main, "东北五常大米").findViewById(R.id.iv_cart_item_check).isSelected());

        // Entering edit mode clears the selection even though everything was checked, so both
        // delete and follow refuse with a toast.
        main.findViewById(R.id.kab_right_tv).performClick();
        main.findViewById(R.id.tv_cart_delete).performClick();
        assertEquals("请选择需要删除的商品", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.tv_cart_collect).performClick();
        assertEquals("请选择需要关注的商品", ShadowToast.getTextOfLatestToast());

        // Selects only the apples, then follows them after confirming the dialog.
        row(main, "红富士苹果").findViewById(R.id.iv_cart_item_check).performClick();
        main.findViewById(R.id.tv_cart_collect).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "关注成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(api("/GetFavorites/do", "{\"userId\":\"1024\"}").contains("红富士苹果"));

        // Deletes the still-selected apples; the rice must remain both on screen and on the
        // server.
        main.findViewById(R.id.tv_cart_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> !cart().contains("红富士苹果")));
        settle(300);
        assertFalse(texts(cartList(main)).contains("红富士苹果"));
        assertTrue(cart().contains("东北五常大米"));
    }

    @Test
    public void quantityStopsAtMaximumStockAndMinimum() {
        // Seeds user 1024's server cart before the app opens: product 15 with 9 and product 4 with
        // 8.
        api("/GetAddCart/do", "{\"userId\":\"1024\",\"createCartList\":[{\"vegID\":15,\"count\":9},{\"vegID\":4,\"count\":8}]}");
        login();
        MainActivityNew main = openCart("有机酱油");
        // From 9, the first plus reaches 10 and the second is refused at the limit of 10.
        plus(row(main, "有机酱油"), 2);
        assertEquals("购物车单个商品最大数量不能超过10", ShadowToast.getTextOfLatestToast());
        assertEquals(10, ((SelectNumberView) row(main, "有机酱油").findViewById(R.id.sn_cart_item)).getQuantity());
        settle(1200);
        // The regex requires count 10 in the same entry as vegId 15, because no closing brace may
        // lie between them.
        assertTrue(waitFor(() -> cart().matches("(?s).*\"vegId\":15,[^}]*\"count\":10,.*")));

        // The cart reloads when its tab is entered, so an order placed while another tab shows is seen.
        main.findViewById(R.id.iv_tab_home).performClick();
        // User 1027 adds product 4 and orders it while the cart tab is hidden, so product 4's
        // stock changes behind this cart.
        api("/GetAddCart/do", "{\"userId\":\"1027\",\"createCartList\":[{\"vegID\":4,\"count\":1}]}");
        // The greedy pattern keeps only the digits of the last cartId in 1027's reply.
        String other = api("/GetCart/do", "{\"userId\":\"1027\"}").replaceAll("(?s).*\"cartId\":(\\d+).*", "$1");
        assertTrue(api("/CreateOrder/do", "{\"userId\":\"1027\",\"cartList\":[{\"cartId\":" + other + "}]}").contains("orderId"));
        // Entering the tab again reloads the cart and picks up the new stock.
        main.findViewById(R.id.fl_tab_cart).performClick();
        settle(1000);
        // From 8, minus gives 7, and the plus back to 8 is refused, so after the other order the
        // stock allows only 7.
        minus(row(main, "沙瓤番茄"), 1);
        plus(row(main, "沙瓤番茄"), 1);
        assertEquals("对不起，购物车内商品库存不足", ShadowToast.getTextOfLatestToast());
        // From 7, five taps reach 2 and the sixth is refused at the minimum of 2.
        minus(row(main, "沙瓤番茄"), 6);
        assertEquals("已达到最小购买数量2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutCartIsEmptyWithoutBar() {
        // A guest sees the empty notice and recommendations, and the bar with the total is hidden.
        MainActivityNew main = openCart("为你推荐");
        assertTrue(texts(cartList(main)).startsWith("购物车还是空的"));
        assertEquals(View.GONE, main.findViewById(R.id.rl_cart_bottom).getVisibility());
    }

    @Test
    public void longPressDeletesOneItemAfterConfirming() {
        login();
        MainActivityNew main = openCart("东北五常大米");
        // A long press on the row's layout asks for confirmation before deleting that single item.
        row(main, "东北五常大米").findViewById(R.id.l).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1200);
        assertTrue(waitFor(() -> !cart().contains("东北五常大米")));
        settle(300);
        assertFalse(texts(cartList(main)).contains("东北五常大米"));
        // Only the checked apples remain, so the total matches the 19.80 seen without rice.
        assertTrue(texts(main.findViewById(R.id.rl_cart_bottom)).contains("总计：￥19.80"));
    }
}
