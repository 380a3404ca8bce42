/*
 * Shows a value-added service page in a web view, using the AddValue object passed as the addvalue
 * extra for its URL and title. The right action-bar button reloads the page. Back steps through
 * the web history before closing the screen.
 */
package com.mirolia.activities.community;

import android.os.Bundle;
import android.view.KeyEvent;

import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.AddValue;
import com.mirolia.view.CommonWebView;
import com.mirolia.widget.KitchenActionBar;

public class AddValueServiceDetailActivity extends BaseActivity {
    private KitchenActionBar actionBar;
    private AddValue addValue;
    private CommonWebView webView;

    @Override
    protected int getContentView() {
        return R.layout.activity_add_value_service_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addValue = (AddValue) getIntent().getSerializableExtra("addvalue");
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
        actionBar.setBackImage(R.drawable.close);
        actionBar.setRightImage(R.drawable.refresh);
        actionBar.setRightIvClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                webView.reload();
            }
        });
        webView = (CommonWebView) findViewById(R.id.webview_detail);
        if (addValue != null) {
            // The scheme check runs only for a non-empty URL. The title below is set whenever
            // addValue exists, even without a URL.
            if (!"".equals(addValue.valueAdded_url) && addValue.valueAdded_url != null)
                if (addValue.valueAdded_url.startsWith("http://") || addValue.valueAdded_url.startsWith("https://")) {
                    webView.setCommonWebView(addValue.valueAdded_url);
                } else {
                    webView.setCommonWebView("http://" + addValue.valueAdded_url);
                }
            actionBar.setTitle(addValue.valueAdded_title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when webView.goBack() reports true. Otherwise the key goes to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.goBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
