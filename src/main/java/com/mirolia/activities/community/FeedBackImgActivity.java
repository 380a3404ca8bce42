/*
 * Shows one image, passed as a Uri extra, under an action bar whose back button closes the page.
 */
package com.mirolia.activities.community;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.mirolia.R;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.message.PushAgent;

import com.bumptech.glide.Glide;

public class FeedBackImgActivity extends Activity {

    private Uri imageUri;
    private ImageView imageView;
    private KitchenActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Reports the app start to the push SDK before the layout is set.
        mPushAgent.onAppStart();
        setContentView(R.layout.activity_feed_back_img);
        imageUri = getIntent().getParcelableExtra("feedback_image_uri");
        imageView = (ImageView)findViewById(R.id.feedback_b_img);
        actionBar = (KitchenActionBar)findViewById(R.id.actionbar);
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setTitle("查看图片");
        // Glide shows default_img until the image at the Uri has loaded.
        Glide.with(this).load(imageUri).placeholder(R.drawable.default_img).into(imageView);
    }
}
