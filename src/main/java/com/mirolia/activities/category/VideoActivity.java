/*
 * A full-screen video player for the URL passed in the VIDEOURL extra, which first checks the
 * network state. Without any connection it shows an error panel with only an exit button. On a
 * connection that is not Wi-Fi it hides the video and asks whether to go on. On Wi-Fi it starts
 * playing at once. A playback error swaps the video for a message and an exit button, and the end
 * of playback closes the screen.
 */
package com.mirolia.activities.category;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.widget.MyVideoView;

import unnamed.NetworkStatus;

public class VideoActivity extends Activity {
    private MyVideoView videoView;
    private ProgressBar progressBar;
    private TextView messageText, cancelText, confirmText;
    private View warnLayout;
    private View confirmLayout;
    private Button exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initPlayer();
    }

    private void initPlayer() {
        // The URL comes only from the intent extra and is parsed into a URI further down.
        String url = getIntent().getStringExtra("VIDEOURL");

        progressBar = (ProgressBar) findViewById(R.id.pb_prepare);
        warnLayout = findViewById(R.id.ll_warn);
        messageText = (TextView) findViewById(R.id.tv_phone_num);
        messageText.setText("您正在使用手机网络，会产生流量费用，是否继续播放？");
        cancelText = (TextView) findViewById(R.id.tv_cancle);
        cancelText.setText("取消播放");
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        confirmText.setText("继续播放");
        confirmLayout = findViewById(R.id.ll_confirm);
        exitButton = (Button) findViewById(R.id.btn_exit);
        videoView = (MyVideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Reaching the end of the video closes the screen.
                finish();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The spinner stays visible until the player reports it is prepared, which covers
                // buffering after start.
                progressBar.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                messageText.setText("抱歉，该视频无法播放！");
                warnLayout.setVisibility(View.VISIBLE);
                confirmLayout.setVisibility(View.GONE);
                exitButton.setVisibility(View.VISIBLE);
                // Returning true marks the error as handled, so the completion listener is not
                // called. The screen then stays open showing the message and the exit button.
                return true;
            }
        });
        // The URI is set before the network check, so the confirm button later only has to call
        // start.
        videoView.setVideoURI(Uri.parse(url));

        boolean isConnected = NetworkStatus.isAnyNetworkConnected(this);
        if (isConnected) {
            boolean wifiConnected = NetworkStatus.isWifiConnected(this);
            // On a connection that is not Wi-Fi, the video stays hidden behind a warning about
            // mobile data. Cancel closes the screen and confirm starts playback.
            if (!wifiConnected) {
                videoView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                warnLayout.setVisibility(View.VISIBLE);
                videoView.pause();
            } else {
                videoView.start();
            }
        } else {
            // With no connection at all, the confirm row is hidden and only exit is offered.
            messageText.setText("哎呀，网络连接不成功！");
            warnLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.GONE);
            exitButton.setVisibility(View.VISIBLE);
        }


        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warnLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                videoView.start();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen at once in every state instead of going through the default key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
