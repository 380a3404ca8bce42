/*
 * Opens the member's coupon screen from main tab 4 and checks its three counters and the list
 * under each tab: unused first, then used, then expired. The same ListView is kept, so each tab
 * tap changes what it shows.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.usercenter.UserCouponsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest extends AppTestBase {

    @Test
    public void myCouponsByUnusedUsedAndExpired() {
        login();
        MainActivityNew main = mainOnTab(4);
        main.findViewById(R.id.rl_coupons).performClick();
        UserCouponsActivity coupons = next(main);
        ListView list = (ListView) coupons.findViewById(R.id.lv_coupons);
        // Two unused coupons load first, and the used and expired counters show one each.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        settle(100);
        assertEquals("2", ((TextView) coupons.findViewById(R.id.tv_nouse_coupons)).getText().toString());
        assertEquals("1", ((TextView) coupons.findViewById(R.id.tv_used_coupons)).getText().toString());
        assertEquals("1", ((TextView) coupons.findViewById(R.id.tv_expired_coupons)).getText().toString());
        // Unused rows show the amount off and the days left before expiry.
        assertTrue(texts(list), texts(list).contains("减5") && texts(list).contains("2天后过期"));

        // After each tab tap a fixed settle stands in for a wait, and the count is then asserted
        // directly.
        coupons.findViewById(R.id.rl_used_coupons).performClick();
        settle(100);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list), texts(list).contains("减8"));
        coupons.findViewById(R.id.rl_expired_coupons).performClick();
        settle(100);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list), texts(list).contains("减20"));
    }
}
