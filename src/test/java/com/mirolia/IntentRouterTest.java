/*
 * Checks where IntentRouter.navigate sends the user for each numeric type. It does so directly
 * with a bare Activity, and by tapping the home banner, the notice marquee and a promotion.
 * started takes the next started intent, asserts its target class and returns it so the test can
 * read its extras.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.WebActivity;
import com.mirolia.activities.BrandZone.ShopDetailActivity;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.activities.category.ProductListActivityNew;
import com.mirolia.activities.community.CrowdfundingDetailActivity;
import com.mirolia.activities.usercenter.UserRechargeActivity;
import com.mirolia.widget.AdvertView;
import com.mirolia.widget.MarqueeView.MarqueeView;
import com.mirolia.widget.PromotionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.IntentRouter;

@RunWith(RobolectricTestRunner.class)
public class IntentRouterTest extends AppTestBase {

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks a separate start.
     * If nothing was started, i is null and the next line throws.
     */
    private static Intent started(Activity from, Class<?> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void homeBannerLetterAndPromotionOpenTheirTargets() {
        MainActivityNew main = launch(MainActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivityNew.class).putExtra("tab", 0));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview_home);
        ViewPager banners = find(find(list, AdvertView.class), ViewPager.class);
        // Both the banner adapter and the three marquee entries come from the server after the
        // screen opens, so the test waits for both.
        assertTrue(waitFor(() -> banners.getAdapter() != null && find(list, MarqueeView.class).getChildCount() == 3));
        // Jumps to the first banner without animation before tapping the pager's first child.
        banners.setCurrentItem(0, false);
        banners.getChildAt(0).performClick();
        ProductDetailActivity product = next(main);
        assertTrue(waitFor(() -> texts(product.getWindow().getDecorView()).contains("红富士苹果")));

        // The first marquee entry leads to the recharge screen.
        find(list, MarqueeView.class).getChildAt(0).performClick();
        started(main, UserRechargeActivity.class);

        // Scrolls so that the promotion row is bound before it is looked up.
        list.scrollToPosition(5);
        settle(100);
        PromotionView promotions = find(list, PromotionView.class);
        assertTrue(waitFor(() -> promotions.getChildCount() > 0));
        promotions.getChildAt(0).performClick();
        // A promotion opens the product list with the fixed keyword 促销.
        assertEquals("促销", started(main, ProductListActivityNew.class).getStringExtra("keyWord"));
    }

    @Test
    public void eachTypeRoutesToItsScreen() {
        // A bare started Activity records each intent that navigate starts from it.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 0 opens recharge and ignores the value.
        IntentRouter.navigate(a, "", 0);
        started(a, UserRechargeActivity.class);
        IntentRouter.navigate(a, "苹果", 1);
        assertEquals("苹果", started(a, ProductListActivityNew.class).getStringExtra("keyWord"));
        IntentRouter.navigate(a, "7", 2);
        assertEquals(7, started(a, ProductDetailActivity.class).getIntExtra("vegid", 0));
        // A blank product id does not throw; vegid becomes -2. A non-numeric shop id, at the end
        // of this test, throws NumberFormatException instead.
        IntentRouter.navigate(a, " ", 2);
        assertEquals(-2, started(a, ProductDetailActivity.class).getIntExtra("vegid", 0));
        // Type 3 passes the value as the String extra ID, together with level 1.
        IntentRouter.navigate(a, "1", 3);
        Intent category = started(a, ProductListActivityNew.class);
        assertEquals("1", category.getStringExtra("ID"));
        assertEquals(1, category.getIntExtra("level", 0));
        // Type 4 sets the keyword to 促销, not to the value that was passed.
        IntentRouter.navigate(a, "苹果", 4);
        assertEquals("促销", started(a, ProductListActivityNew.class).getStringExtra("keyWord"));
        // Type 5 opens the value as a URL in WebActivity.
        IntentRouter.navigate(a, server.baseUrl() + "/page/news/1", 5);
        assertEquals(server.baseUrl() + "/page/news/1", started(a, WebActivity.class).getStringExtra("url"));
        IntentRouter.navigate(a, "2", 6);
        assertEquals(2, started(a, ShopDetailActivity.class).getIntExtra("storeid", 0));
        IntentRouter.navigate(a, "1", 7);
        assertEquals(1, started(a, CrowdfundingDetailActivity.class).getIntExtra("crowdfundingid", 0));
        // Types 8 and 9 both open product detail and are told apart by the from extra: rushBuy
        // with rushByID, or integralMall with vegid.
        IntentRouter.navigate(a, "2", 8);
        Intent rush = started(a, ProductDetailActivity.class);
        assertEquals("rushBuy", rush.getStringExtra("from"));
        assertEquals(2, rush.getIntExtra("rushByID", 0));
        IntentRouter.navigate(a, "16", 9);
        Intent points = started(a, ProductDetailActivity.class);
        assertEquals("integralMall", points.getStringExtra("from"));
        assertEquals(16, points.getIntExtra("vegid", 0));
        // Type 10 starts nothing.
        IntentRouter.navigate(a, "1", 10);
        assertNull(shadowOf(a).getNextStartedActivity());
        try {
            IntentRouter.navigate(a, "abc", 6);
            fail("non-numeric shop id");
        } catch (NumberFormatException expected) {
        }
    }
}
