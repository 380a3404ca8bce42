/*
 * Robolectric tests check how the video screen reacts to the network at launch. On mobile data it
 * warns first and plays after confirming. On wifi it plays at once. With no network it shows an
 * error that only offers exit. Each test sets the network through the ConnectivityManager shadow
 * before launching. warning returns the warning panel's text only while it is shown, else an empty
 * string.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.VideoView;

import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.activities.category.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideoTest extends AppTestBase {

    private static VideoActivity play(String url) {
        return launch(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("VIDEOURL", url));
    }

    private static ConnectivityManager network() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static String warning(VideoActivity v) {
        return v.findViewById(R.id.ll_warn).isShown() ? texts(v.findViewById(R.id.ll_warn)) : "";
    }

    @Test
    public void productVideoWarnsOnMobileDataPlaysAndClosesAtTheEnd() {
        // Product 10 has a video, so its detail page shows the play button.
        ProductDetailActivity detail = ProductDetailTest.openDetail(10);
        settle(300);
        View play = detail.findViewById(R.id.iv_play);
        assertTrue(play.isShown());
        play.performClick();
        VideoActivity video = next(detail);
        assertEquals(server.baseUrl() + "/files/veg10.mp4", video.getIntent().getStringExtra("VIDEOURL"));
        // This test sets no network, and Robolectric's default network is mobile data, so the
        // warning with its two buttons shows and the video stays hidden.
        assertEquals("您正在使用手机网络，会产生流量费用，是否继续播放？\n取消播放\n继续播放\n", warning(video));
        VideoView view = (VideoView) video.findViewById(R.id.videoView);
        assertFalse(view.isShown());
        video.findViewById(R.id.tv_confirm).performClick();
        assertTrue(view.isShown());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // The completion listener is called directly, and the end of playback closes the screen.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }

    @Test
    public void wifiPlaysAtOnceAndCancelCloses() {
        // A connected wifi network skips the warning, and playback starts at once.
        shadowOf(network()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        VideoActivity wifi = play(server.baseUrl() + "/files/veg10.mp4");
        assertEquals("", warning(wifi));
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) wifi.findViewById(R.id.videoView)).getCurrentVideoState());
        // Once wifi is disconnected, the next launch falls back to the warning, whose cancel
        // button closes the screen.
        shadowOf(network()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        VideoActivity mobile = play(server.baseUrl() + "/files/veg10.mp4");
        mobile.findViewById(R.id.tv_cancle).performClick();
        assertTrue(mobile.isFinishing());
    }

    @Test
    public void noNetworkSaysSoAndOnlyOffersExit() {
        // Marking mobile data as disconnected and unavailable leaves no usable network, so only
        // the error text and an exit button show.
        shadowOf(network()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        VideoActivity video = play(server.baseUrl() + "/files/veg10.mp4");
        assertEquals("哎呀，网络连接不成功！\n退出\n", warning(video));
        video.findViewById(R.id.btn_exit).performClick();
        assertTrue(video.isFinishing());
    }
}
