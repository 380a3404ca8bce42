/*
 * Checks the home tab's RecyclerView against stub-server content. It covers the first load, paging
 * in one more item, pull-to-refresh, the retry view when the server is down, and the four entrance
 * icons with their login check and tap throttle. openHome sets the main and list fields that every
 * test then reads, so it must run before either is used.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.request.Request;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.community.CrowdfundingListActivity;
import com.mirolia.activities.community.IntegralMallActivity;
import com.mirolia.activities.home.EcookSiteActivity;
import com.mirolia.activities.usercenter.UserRechargeActivity;
import com.mirolia.widget.AdvertView;
import com.mirolia.widget.PromotionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {
    private MainActivityNew main;
    private RecyclerView list;


    private void openHome() {
        main = launch(MainActivityNew.class, new Intent(RuntimeEnvironment.getApplication(), MainActivityNew.class).putExtra("tab", 0));
        list = (RecyclerView) main.findViewById(R.id.recyclerview_home);
    }

    /** Scrolls to the given row and returns the texts the list shows there. */
    private String textsAt(int position) {
        // RecyclerView binds only rows near the visible area, so a row's texts exist only after
        // scrolling to it and letting layout run.
        list.scrollToPosition(position);
        settle(100);
        return texts(list);
    }

    @Test
    public void homeShowsServerContentLoadsMoreAndRefreshes() {
        openHome();
        assertTrue(waitFor(() -> texts(list).contains("单笔充值满500元，赠送年夜饭礼包")));
        settle(500);
        // The advert row holds a ViewPager whose adapter has three banners from the server.
        assertEquals(3, find(find(list, AdvertView.class), ViewPager.class).getAdapter().getCount());
        assertTrue(texts(list), texts(list).contains("限时抢购"));
        textsAt(5);
        // The brand image's view tag is the Glide Request that loads it; the test waits until that
        // request completes.
        View brand = list.findViewById(R.id.iv_choiceness);
        assertTrue(waitFor(() -> ((Request) brand.getTag()).isComplete()));
        assertEquals(2, find(list, PromotionView.class).getChildCount());
        assertTrue(textsAt(6).contains("有机上海青"));
        // The first load gives eighteen items, and position 17 shows the loading text of the
        // footer.
        assertEquals(18, list.getAdapter().getItemCount());
        assertTrue(textsAt(11).contains("沙瓤番茄"));
        assertTrue(textsAt(17).contains("正在载入..."));

        // Dragging the list up past its end asks for the next page. The count rises by one, to 19,
        // and the footer then says there is no more.
        pull(list, -300);
        assertTrue(waitFor(() -> { settle(50); return list.getAdapter().getItemCount() == 19; }));
        assertTrue(textsAt(18).contains("东北五常大米"));
        assertTrue(texts(list).contains("没有更多了哦"));

        // Back at the top, so pulling down on the SwipeRefreshLayout starts a refresh rather than
        // scrolling the list.
        list.scrollToPosition(0);
        settle(300);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.swiperefreshlayout);
        pull(refresh, 600);
        assertTrue(refresh.isRefreshing());
        // No frames are drawn here, so the spinner's animation that calls the listener never ends.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // The refresh reloads from the first page: the count drops back to 18, the loading footer
        // returns and the spinner stops.
        assertTrue(waitFor(() -> { settle(50); return list.getAdapter().getItemCount() == 18; }));
        assertTrue(textsAt(17).contains("正在载入..."));
        assertTrue(!refresh.isRefreshing());
    }

    @Test
    public void allRequestsFailingShowsRetryThatReloads() {
        // The server is stopped before the screen opens, so every request fails and the loading
        // view turns into a retry prompt.
        server.stop();
        openHome();
        View retry = main.findViewById(R.id.common_loading);
        assertTrue(waitFor(() -> texts(retry).contains("网络连接超时，请点击重试")));
        // Port 0 lets the new server take any free port. Its base URL is therefore stored as
        // apiPath before the retry sends the requests again.
        server = StubServer.start(0);
        prefs().putString("apiPath", server.baseUrl());
        retry.performClick();
        assertTrue(waitFor(() -> texts(list).contains("单笔充值满500元，赠送年夜饭礼包")));
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void entranceIconsOpenTheirScreensWhenLoggedIn() {
        login();
        openHome();
        int[] icons = {R.id.iv_account, R.id.iv_crowdfunding, R.id.iv_ecook_coin, R.id.iv_ecook_site};
        Class<?>[] screens = {UserRechargeActivity.class, CrowdfundingListActivity.class, IntegralMallActivity.class, EcookSiteActivity.class};
        // The icon and screen arrays are paired by index. Only the recharge screen, index 0, is
        // also checked for the tab extra 0.
        for (int k = 0; k < icons.length; k++) {
            list.findViewById(icons[k]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[k].getName(), started.getComponent().getClassName());
            if (k == 0) assertEquals(0, started.getIntExtra("tab", -1));
            // Taps that follow each other closely are ignored, as the last test shows, so the
            // throttle is reset before the next icon.
            resetThrottle();
        }
    }

    @Test
    public void entranceIconsAskToLogInAndIgnoreRapidTaps() {
        openHome();
        ShadowToast.reset();
        // While logged out, the points-mall icon only asks the user to log in.
        list.findViewById(R.id.iv_ecook_coin).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login();
        // This tap follows the first one at once, so even after logging in it is ignored and no
        // screen starts.
        list.findViewById(R.id.iv_ecook_coin).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
