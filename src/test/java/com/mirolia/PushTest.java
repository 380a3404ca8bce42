/*
 * Tests how push messages lead into the app under Robolectric. open builds a UMessage from a
 * jump_type, a keyword and an optional rush-buy id, delivers it through PushAgent, and checks that
 * the intent the app starts carries the push flag and the extras map. It then launches
 * CommonInvokerActivity with that intent. target takes the next started intent and checks its
 * class. Together they show which screen each jump_type opens, that bad ids fall back to
 * MainActivityNew, and that an invoker started without push data just finishes.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mirolia.activities.CommonInvokerActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.activities.category.ProductListActivityNew;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    /** Delivers a push with the given jump_type, keyword and rush-buy id, and opens the screen it starts. */
    private static CommonInvokerActivity open(String type, String keyword, String rushBuyId) {
        UMessage msg = new UMessage();
        msg.extra.put("jump_type", type);
        msg.extra.put("keyword", keyword);
        // The rush-buy id is only added when given, so the other jump types run without it.
        if (rushBuyId != null) msg.extra.put("rushbuy_activityId", rushBuyId);
        Application app = RuntimeEnvironment.getApplication();
        PushAgent.getInstance(app).deliverMessage(msg);
        Intent push = shadowOf(app).getNextStartedActivity();
        assertTrue(push.getBooleanExtra("from_push_click", false));
        // The extras map must travel whole in the intent; the keyword is used to check that.
        assertEquals(keyword, ((Map<?, ?>) push.getSerializableExtra("extra")).get("keyword"));
        return launch(CommonInvokerActivity.class, push);
    }

    private static Intent target(Activity from, Class<?> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void pushOpensItsProductAndBackGoesToMain() {
        CommonInvokerActivity invoker = open("1", "12", null);
        // Peeking leaves the intent queued, so next can still open the detail screen.
        Intent started = shadowOf(invoker).peekNextStartedActivity();
        assertEquals(12, started.getIntExtra("vegid", 0));
        ProductDetailActivity detail = next(invoker);
        assertTrue(waitFor(() -> texts(detail.getWindow().getDecorView()).contains("散养土鸡蛋（30枚）")));
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // The detail screen's cancelled result is handed to the invoker by hand. On it, the
        // invoker opens the main screen and finishes.
        shadowOf(invoker).receiveResult(started, Activity.RESULT_CANCELED, null);
        target(invoker, MainActivityNew.class);
        assertTrue(invoker.isFinishing());
    }

    @Test
    public void eachJumpTypeOpensItsTarget() {
        // Type 0 opens the main screen, 2 searches the product list by keyword, 3 opens a rush-buy
        // product with its activity id, and 4 opens a coin-mall product.
        target(open("0", "", null), MainActivityNew.class);
        assertEquals("苹果", target(open("2", "苹果", null), ProductListActivityNew.class).getStringExtra("keyWord"));
        Intent rush = target(open("3", "12", "3"), ProductDetailActivity.class);
        assertEquals("rushBuy", rush.getStringExtra("from"));
        assertEquals(12, rush.getIntExtra("vegid", 0));
        assertEquals(3, rush.getIntExtra("rushByID", 0));
        Intent points = target(open("4", "16", null), ProductDetailActivity.class);
        assertEquals("integralMall", points.getStringExtra("from"));
        assertEquals(16, points.getIntExtra("vegid", 0));
    }

    @Test
    public void badIdsGoToMainAndOtherIntentsJustClose() {
        // A non-numeric product id, a non-numeric rush-buy id, an empty keyword for type 4 and the
        // unknown type 9 all fall back to the main screen.
        target(open("1", "abc", null), MainActivityNew.class);
        target(open("3", "12", "x"), MainActivityNew.class);
        target(open("4", "", null), MainActivityNew.class);
        target(open("9", "12", null), MainActivityNew.class);
        // Without push data the invoker starts nothing and finishes at once.
        CommonInvokerActivity plain = launch(CommonInvokerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonInvokerActivity.class));
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());
    }
}
