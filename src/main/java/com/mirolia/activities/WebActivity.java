/*
 * Shows a page in a CommonWebView under an action bar whose back button finishes the activity,
 * taking the title and address from the "title" and "url" extras.
 */
package com.mirolia.activities;

import android.os.Bundle;

import com.mirolia.R;
import com.mirolia.view.CommonWebView;
import com.mirolia.widget.KitchenActionBar;

import unnamed.StringUtils;

public class WebActivity extends BaseActivity {

    private KitchenActionBar actionBar;
    private CommonWebView webView;

    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title=getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        initViews();
    }

    private void initViews() {
        actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setTitle(title);
        webView = (CommonWebView) findViewById(R.id.webview);
        if (StringUtils.isNotBlank(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                webView.setCommonWebView(url);
            } else {
                webView.setCommonWebView("http://" + url);
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_web;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the web view through its own release method when the activity is destroyed.
        webView.releaseWebView();
    }
}
