/*
 * Covers the community news screen reached from main tab 4. Its list mixes broadcasts, a scrolling
 * notice and paged news. The tests also cover a news item's detail, the notice's scrolling across
 * pause and resume, and the broadcast list with its type filters. The lists are pull-to-refresh
 * wrappers, and list() reaches the RecyclerView inside one.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.community.BroadCastActivity;
import com.mirolia.activities.community.CommunityNewsActivityNew;
import com.mirolia.activities.community.NewsDetailActivity;
import com.mirolia.widget.AutoScrollTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CommunityNewsTest extends AppTestBase {

    static RecyclerView list(android.app.Activity a, int id) {
        // The id names the pull-to-refresh wrapper; the RecyclerView inside it carries
        // android.R.id.list.
        return (RecyclerView) a.findViewById(id).findViewById(android.R.id.list);
    }

    private CommunityNewsActivityNew open() {
        login();
        MainActivityNew main = mainOnTab(4);
        main.findViewById(R.id.tv_community_news).performClick();
        CommunityNewsActivityNew news = next(main);
        // 资讯 followed by a newline shows the list has rendered. The wait is not asserted, so the
        // checks that follow give the failure.
        waitFor(() -> texts(list(news, R.id.lv_community_news)).contains("资讯\n"));
        return news;
    }

    @Test
    public void newsShowsBroadcastsPagesAndOpensANewsItem() {
        CommunityNewsActivityNew news = open();
        String shown = texts(list(news, R.id.lv_community_news));
        assertTrue(shown, shown.contains("本周六上午小区停水，请提前储水。") && shown.contains("春节配送安排") && shown.contains("有3条广播正在进行中"));
        // News from 阳光花园 is left out of this member's list.
        assertTrue(shown, shown.contains("厨易站春节配送安排") && shown.contains("幸福里小区迎新春活动") && !shown.contains("阳光花园"));
        RecyclerView rv = list(news, R.id.lv_community_news);
        // The first load gives 17 rows. One pull-up adds one row, taking 17 to 18, which matches a
        // page size of ten for the last term.
        assertEquals(4 + 1 + 2 + 10, rv.getAdapter().getItemCount());
        PullToRefreshRecyclerView ptr = (PullToRefreshRecyclerView) news.findViewById(R.id.lv_community_news);
        pullUpAtEnd(ptr);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 4 + 1 + 2 + 11));
        // Position 17 is the eighteenth row, the one the second page added; scrolling lays it out
        // so 幸福里小区通知9 can be read.
        rv.scrollToPosition(4 + 1 + 2 + 10);
        settle(100);
        assertTrue(texts(rv), texts(rv).contains("幸福里小区通知9"));
        // A further pull-up at the end brings nothing, and after the wait the count is still 18.
        pullUpAtEnd(ptr);
        settle(500);
        assertEquals(4 + 1 + 2 + 11, rv.getAdapter().getItemCount());
        tapIn(list(news, R.id.lv_community_news), "幸福里小区迎新春活动", R.id.rl_community_news);
        NewsDetailActivity detail = next(news);
        waitFor(() -> texts(detail.findViewById(R.id.tv_news_date)).length() > 0);
        assertEquals("幸福里小区迎新春活动", texts(detail.findViewById(R.id.tv_news_title)).trim());
        assertEquals("2016-01-11 15:00:00", texts(detail.findViewById(R.id.tv_news_date)).trim());
        // The detail loads its body as a web page, from the server's base URL plus /page/news/2.
        assertEquals(server.baseUrl() + "/page/news/2", shadowOf(find(detail.findViewById(R.id.webview_detail), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void noticeScrollsOnlyWhileTheScreenShows() {
        CommunityNewsActivityNew news = open();
        AutoScrollTextView notice = find(list(news, R.id.lv_community_news), AutoScrollTextView.class);
        // scrolling is a private field of the notice, read by reflection; it is true while the
        // screen is resumed.
        assertTrue(ReflectionHelpers.<Boolean>getField(notice, "scrolling"));
        controllerOf(news).pause();
        assertFalse(ReflectionHelpers.<Boolean>getField(notice, "scrolling"));
        controllerOf(news).resume();
        waitFor(() -> texts(list(news, R.id.lv_community_news)).contains("资讯\n"));
        settle(100);
        // The notice is looked up again after resume rather than reused, once the list has shown
        // its rows afresh.
        assertTrue(ReflectionHelpers.<Boolean>getField(find(list(news, R.id.lv_community_news), AutoScrollTextView.class), "scrolling"));
    }

    @Test
    public void broadcastsFilterByType() {
        CommunityNewsActivityNew news = open();
        // Tapping tv_complete in the broadcast summary row opens the broadcast list.
        tapIn(list(news, R.id.lv_community_news), "有3条广播正在进行中", R.id.tv_complete);
        BroadCastActivity casts = next(news);
        RecyclerView rv = list(casts, R.id.lv_broadcast);
        // With no filter there are four broadcasts, and 电梯维护通知 is not among them.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        settle(200);
        String all = texts(rv);
        assertTrue(all, all.contains("春节配送安排") && all.contains("新用户注册送优惠券") && all.contains("小区停水通知") && !all.contains("电梯维护通知"));
        casts.findViewById(R.id.kab_right_tv).performClick();
        // Each filter is picked from a popup opened by the title bar's right text. inWindows
        // returning null afterwards checks that the popup closed.
        inWindows(R.id.tv_xq_broadcast).performClick();
        assertEquals(null, inWindows(R.id.tv_xq_broadcast));
        // The tv_xq filter leaves two rows and the tv_cy filter three. The second filter replaces
        // the first rather than narrowing it.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        settle(200);
        assertTrue(texts(rv), texts(rv).contains("小区停水通知") && !texts(rv).contains("春节配送安排"));
        casts.findViewById(R.id.kab_right_tv).performClick();
        inWindows(R.id.tv_cy_broadcast).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        settle(200);
        assertTrue(texts(rv), texts(rv).contains("新用户注册送优惠券") && !texts(rv).contains("小区停水通知"));
    }
}
