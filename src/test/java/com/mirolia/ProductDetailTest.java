/*
 * Tests ProductDetailActivity under Robolectric on a very tall screen so the whole first section
 * lays out. openDetail launches the screen by vegid and waits until the name is filled or the
 * activity is finishing, so it also covers unknown ids. The tests cover choosing a spec, adding to
 * the cart and toggling favourites, login prompts, sold-out and off-shelf states, closing on an
 * unknown product, and the shop link with the web detail pulled up. Server state is checked
 * afterwards through api calls.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirolia.activities.BrandZone.ShopDetailActivity;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.activities.category.ProductListActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ProductDetailTest extends AppTestBase {

    static ProductDetailActivity openDetail(int vegId) {
        ProductDetailActivity detail = launch(ProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("vegid", vegId));
        // The finishing branch ends the wait for products that close the screen instead of showing
        // a name.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_name_product_detail)).length() > 0 || detail.isFinishing());
        return detail;
    }

    private static String name(ProductDetailActivity d) {
        return ((TextView) d.findViewById(R.id.tv_name_product_detail)).getText().toString();
    }

    @Test
    public void productFromListChoosesSpecAddsToCartAndFavourites() {
        login();
        ProductListActivityNew list = launch(ProductListActivityNew.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductListActivityNew.class).putExtra("ID", "101").putExtra("level", 2));
        RecyclerView rv = (RecyclerView) list.findViewById(android.R.id.list);
        // The tap waits for at least one list item, or it could find nothing to click.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        tapIn(rv, "有机上海青", R.id.rl_top);
        ProductDetailActivity d = next(list);
        waitFor(() -> name(d).length() > 0);
        String shown = texts(d.findViewById(R.id.first_scroll));
        // The newlines make the name match as a whole line, so the family-pack title cannot
        // satisfy it. Both prices, the 500g spec and the self-run label must also appear.
        assertTrue(shown, shown.contains("\n有机上海青\n") && shown.contains("￥5.8 ￥6.8") && shown.contains("500g") && shown.contains("自营"));
        // The family-pack spec button is found by the plain numeric id 2, not a resource id.
        RadioButton family = (RadioButton) d.findViewById(2);
        assertEquals("1000g", family.getText().toString());
        // Choosing the spec reloads the product, so name, price and checked state switch to it.
        // Its vegId 2 is what the favourite check below queries.
        family.performClick();
        waitFor(() -> name(d).contains("家庭装"));
        assertEquals("有机上海青（家庭装）", name(d));
        assertEquals("￥12.80", ((TextView) d.findViewById(R.id.tv_price_product_detail)).getText().toString());
        assertTrue(family.isChecked());
        d.findViewById(R.id.bt_cart_product_detail).performClick();
        waitFor(() -> d.findViewById(R.id.tv_footer_cart_num_product_detail).isShown());
        assertEquals("1", ((TextView) d.findViewById(R.id.tv_footer_cart_num_product_detail)).getText().toString());
        // The server cart must hold the chosen spec's name, not the product that was first opened.
        assertTrue(api("/GetCart/do", "{\"userId\":\"1024\"}").contains("有机上海青（家庭装）"));
        resetThrottle();
        d.findViewById(R.id.tv_favorite_product_detail).performClick();
        waitFor(() -> d.findViewById(R.id.tv_favorite_product_detail).isSelected());
        assertTrue(api("/GetProductDetail/do", "{\"userId\":\"1024\",\"vegId\":2}").contains("\"isFavorites\":true"));
    }

    @Test
    public void cartAndFavouriteAskToLogInAndFavouriteTurnsOff() {
        // Product 9 is opened logged out, so both the cart click and the favourite click must only
        // toast the login prompt.
        ProductDetailActivity d = openDetail(9);
        d.findViewById(R.id.bt_cart_product_detail).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        resetThrottle();
        // Toasts are cleared so the second assertion depends on the favourite click alone.
        ShadowToast.reset();
        d.findViewById(R.id.tv_favorite_product_detail).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login();
        ProductDetailActivity mine = openDetail(9);
        View heart = mine.findViewById(R.id.tv_favorite_product_detail);
        // Logged in as 1024, product 9 starts as a favourite, and one click must clear it on
        // screen and on the server.
        assertTrue(heart.isSelected());
        resetThrottle();
        heart.performClick();
        waitFor(() -> !heart.isSelected());
        assertFalse(heart.isSelected());
        assertTrue(api("/GetProductDetail/do", "{\"userId\":\"1024\",\"vegId\":9}").contains("\"isFavorites\":false"));
    }

    @Test
    public void soldOutAndOffShelfProductsCannotBeAdded() {
        // Product 8 is sold out and product 6 is off shelf. Each disables the cart button and
        // shows the reason as its label.
        Button soldOut = (Button) openDetail(8).findViewById(R.id.bt_cart_product_detail);
        assertFalse(soldOut.isEnabled());
        assertEquals("已售罄", soldOut.getText().toString());
        Button offShelf = (Button) openDetail(6).findViewById(R.id.bt_cart_product_detail);
        assertFalse(offShelf.isEnabled());
        assertEquals("已下架", offShelf.getText().toString());
    }

    @Test
    public void unknownProductClosesTheScreen() {
        // vegid 999 matches no product, so the screen toasts and finishes.
        ProductDetailActivity d = openDetail(999);
        assertTrue(d.isFinishing());
        assertEquals("无此商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopLinkAndPulledUpWebDetail() {
        ProductDetailActivity d = openDetail(7);
        assertEquals("绿源农场", ((TextView) d.findViewById(R.id.store_name)).getText().toString());
        d.findViewById(R.id.in_store).performClick();
        Intent shop = shadowOf(d).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The shop intent must carry both the store id and the store name.
        assertEquals(1, shop.getIntExtra("storeid", 0));
        assertEquals("绿源农场", shop.getStringExtra("storename"));
        // Pulling the first section up by 800 px reveals the WebView, which loads the product's
        // page from the test server.
        pull(d.findViewById(R.id.putlm), -800);
        WebView web = find(d.findViewById(R.id.webview_detail), WebView.class);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "/page/product/7", shadowOf(web).getLastLoadedUrl());
        // Product 9 has no shop, so its in-store link stays hidden.
        assertFalse(openDetail(9).findViewById(R.id.in_store).isShown());
    }
}
