/*
 * Checks the coin mall under Robolectric. Items are opened from its RecyclerView and shown in
 * ProductDetailActivity priced in coins, then exchanged through CreateOrderActivity and
 * OrderResultActivity with CheckoutTest's shown and paid. tapCard and detail take a test from a
 * card's text to a loaded detail screen. A second test shows that an exchange needs a login,
 * enough coins and stock.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.cart.CreateOrderActivity;
import com.mirolia.activities.cart.OrderResultActivity;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.activities.community.IntegralMallActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PointsMallTest extends AppTestBase {


    /** Clicks the list card that shows the given text. */
    static void tapCard(RecyclerView list, String text) {
        ArrayList<View> hits = new ArrayList<>();
        list.findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match is used, so the text should pick out a single card; no match
        // throws.
        View card = hits.get(0);
        while (card.getParent() != list) card = (View) card.getParent();
        // The matched view is usually a text view inside the card. Climbing to the RecyclerView's
        // direct child reaches the item view, which handles the click.
        card.performClick();
    }

    static ProductDetailActivity detail(IntegralMallActivity mall, String name) {
        // The RecyclerView is looked up inside the lv_integral_mall view rather than by an id of
        // its own.
        RecyclerView list = find(mall.findViewById(R.id.lv_integral_mall), RecyclerView.class);
        assertTrue(waitFor(() -> texts(list).contains(name)));
        tapCard(list, name);
        ProductDetailActivity detail = next(mall);
        assertTrue(waitFor(() -> CheckoutTest.shown(detail).contains(name)));
        // The extra settle lets the detail screen finish laying out before callers read its price
        // and button.
        settle(300);
        return detail;
    }

    @Test
    public void itemIsExchangedForCoins() {
        login();
        MainActivityNew main = AppHost.start();
        tapIn((RecyclerView) main.findViewById(R.id.recyclerview_home), "厨币商城", R.id.iv_ecook_coin);
        IntegralMallActivity mall = next(main);
        ProductDetailActivity detail = detail(mall, "厨易定制围裙");
        assertEquals("300厨易币", ((TextView) detail.findViewById(R.id.tv_price_product_detail)).getText().toString());
        assertTrue(CheckoutTest.shown(detail).contains("立即兑换"));

        // Throttle state is reset so that this buy click is not dropped as a repeat of earlier
        // clicks.
        resetThrottle();
        detail.findViewById(R.id.bt_buy_product_bottom).performClick();
        CreateOrderActivity order = next(detail);
        assertTrue(waitFor(() -> CheckoutTest.shown(order).contains("张三")));
        assertTrue(CheckoutTest.shown(order).contains("300厨易币"));
        OrderResultActivity result = CheckoutTest.paid(order);
        assertTrue(waitFor(() -> CheckoutTest.shown(result).contains("300厨易币")));
        assertTrue(CheckoutTest.shown(result).contains("恭喜您，下单成功！"));
        // After the 300-coin exchange, the server's balance for member 1024 must read 500.
        assertTrue(api("/GetMemberInfo/do", "{\"userId\":\"1024\"}").contains("\"integral\":500"));
    }

    @Test
    public void exchangeNeedsLoginEnoughCoinsAndStock() {
        // The mall is opened while logged out, so the first buy click must be refused with a login
        // prompt.
        IntegralMallActivity mall = launch(IntegralMallActivity.class, new Intent(RuntimeEnvironment.getApplication(), IntegralMallActivity.class));
        ProductDetailActivity rice = detail(mall, "东北五常大米");
        View buy = rice.findViewById(R.id.bt_buy_product_bottom);
        buy.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login();
        // After login the stored integral is set to 499, so the second click must fail the coin
        // check.
        prefs().putString("integral", "499");
        resetThrottle();
        buy.performClick();
        assertEquals("对不起，您的厨易币不足", ShadowToast.getTextOfLatestToast());

        ProductDetailActivity box = detail(mall, "保温便当盒");
        assertTrue(CheckoutTest.shown(box).contains("已售罄"));
        // A sold-out item is blocked up front, with a label and a disabled button, not on click.
        assertFalse(box.findViewById(R.id.bt_buy_product_bottom).isEnabled());
    }
}
