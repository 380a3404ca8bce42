package com.mirolia.activities.community;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.result.NewsDetailResult;
import com.mirolia.view.CommonWebView;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import unnamed.ShopApi;
import unnamed.StringUtils;

/**
 * 资讯详情
 */
public class NewsDetailActivity extends BaseActivity implements
        ShopApi.NewsDetailCallback {

    private KitchenActionBar actionBar;

    /**
     * -1 means the extra was absent; loadNews then sends no request and loadingView keeps its
     * layout state.
     */
    private int newsId = -1;

    private TextView titleView, dateView;

    private CommonWebView contentWebView;

    @Override
    protected int getContentView() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        newsId = intent.getIntExtra("community_news_id", -1);
        initViews();
        loadNews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("资讯详情"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart, so each start is paired with its end.
        MobclickAgent.onPageEnd("资讯详情");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("资讯详情");
        actionBar
                .setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
                    @Override
                    public void onActionBarClicked() {
                        finish();
                    }
                });

        loadingView = (CommonLoadView) findViewById(R.id.common_loading);
        loadingView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

            @Override
            public void commonLoad() {
                loadNews();
            }
        });

        titleView = (TextView) findViewById(R.id.tv_news_title);
        dateView = (TextView) findViewById(R.id.tv_news_date);
        contentWebView = (CommonWebView) findViewById(R.id.webview_detail);
    }

    private CommonLoadView loadingView;

    private void loadNews() {
        // Skips the request for the default id, so retry does nothing too.
        if (newsId != -1) {
            ShopApi.loadNewsDetail(newsId, this);
        }
    }

    @Override
    public void onSuccess(NewsDetailResult result) {
        loadingView.loadSuccess();
        if (result.data != null) {
            // Blank fields leave the layout's own text in place.
            if (StringUtils.isNotBlank(result.data.news_title)) {
                titleView.setText(result.data.news_title);
            }
            if (StringUtils.isNotBlank(result.data.news_createDate)) {
                dateView.setText(result.data.news_createDate);
            }
            if (StringUtils.isNotBlank(result.data.news_content)) {
                if (result.data.news_content.startsWith("http://")
                        || result.data.news_content.startsWith("https://"))
                    contentWebView.setCommonWebView(result.data.news_content);
                else
                    contentWebView.setCommonWebView("http://"
                            + result.data.news_content);
            }
        }
    }

    @Override
    public void onError(String msg) {
        // Only the failure state is shown; msg is not displayed.
        loadingView.loadFail();
    }

    @Override
    public void onLoadStart() {
        loadingView.startLoad();
    }

}
