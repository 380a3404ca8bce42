/*
 * Shows one crowdfunding project. The page reads the project id from its intent, and every
 * onResume requests the detail from CrowdfundingApi, whose callbacks drive the loading view and
 * pass the result to bindDetail. bindDetail fills the store, target, remaining-time, price and
 * progress views each time, but builds the banner slides only on the first successful load. The
 * lower web detail is inflated lazily when PullUpToLoadMore reports the detail part. The join
 * button checks the cached login and balance before opening the join page or a recharge dialog.
 */
package com.mirolia.activities.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.BrandZone.ShopDetailActivity;
import com.mirolia.activities.category.VideoActivity;
import com.mirolia.activities.usercenter.UserRechargeActivity;
import com.mirolia.model.GetCrowdfundingDetail;
import com.mirolia.model.result.GetCrowdfundingDetailResult;
import com.mirolia.view.CommonWebView;
import com.mirolia.widget.AdvertView;
import com.mirolia.widget.KitchenActionBar;
import com.mirolia.widget.MySeekBar;
import com.mirolia.widget.PullUpToLoadMore;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BannerSliderView;
import unnamed.CrowdfundingApi;
import com.bumptech.glide.Glide;
import unnamed.NumberFormatter;
import unnamed.PreferenceHelper;
import unnamed.ScreenUtils;
import unnamed.StringUtils;
import unnamed.ViewResizer;

/**
 * 众筹详情页面（订单农业）
 */
public class CrowdfundingDetailActivity extends BaseActivity implements CrowdfundingApi.CrowdfundingDetailCallback, View.OnClickListener, PullUpToLoadMore.IProductDetailListener {

    private CommonLoadView loadView;
    private KitchenActionBar actionBar;
    /**
     * Last detail received; null until the first successful load, and read later by the click,
     * video and web-detail handlers.
     */
    private GetCrowdfundingDetail detail;
    private AdvertView advertView;

    private ImageView storeLogoView;//商店logo
    private TextView storeNameView;//商店名称
    private TextView inStoreView;//进入商店

    private TextView crowdfundingNameView;//众筹名称
    private TextView totalView;
    private TextView surplusDayView;//剩余天数
    private TextView joinedCountView;
    private TextView priceView;

    //footer部分
    private TextView footerPriceView;
    private MySeekBar progressBar;//进度条

    /**
     * Stays null until the view stub is inflated in onProductDetail, hence the null check in
     * onDestroy.
     */
    private CommonWebView webView;

    /**
     * Stays -1 when the intent carries no crowdfundingid extra, and that value is still sent with
     * each request.
     */
    private int crowdfundingId = -1;//众筹ID
    private int storeId;
    private String storeName = "";
    private Button joinButton;

    private PullUpToLoadMore pullUpList;//外层列表
    /**
     * Banner slides, filled once in bindDetail, with the video slide first when there is one.
     */
    private List<BaseSliderView> advertList = new ArrayList<>();
    /**
     * Cleared only after a successful bind, so an error before any data arrives still counts as
     * the first load.
     */
    private boolean firstLoad = true;//首次加载标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this,"订单农业众筹详情页");
        crowdfundingId = getIntent().getIntExtra("crowdfundingid", -1);
        initViews();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_crowdfunding_detail;
    }

    @Override
    public void onDetailLoaded(GetCrowdfundingDetailResult result) {
        loadView.loadSuccess();
        // A reply without data only hides the loader and keeps the previous detail on screen.
        if (result.data != null) {
            detail = result.data;
            // Data that arrives after the page has started finishing is stored but not bound to
            // the views.
            if(!isFinished()){
                bindDetail();
            }
        }

    }

    @Override
    public void onDetailError(String errorMsg) {
        // Only a failure before the first bind shows the failure view and toast; later refresh
        // failures just hide the loader and leave the bound data visible.
        if (firstLoad) {
            loadView.loadFail();
            AppToast.ShowToast(errorMsg);
        } else {
            loadView.loadSuccess();
        }
    }

    @Override
    public void onDetailStart() {
        loadView.startLoad();
    }

    private void loadDetail() {
        CrowdfundingApi.loadCrowdfundingDetail(crowdfundingId, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (advertView != null) advertView.stopAutoScroll();
        MobclickAgent.onPageEnd("订单农业众筹详情页");
        MobclickAgent.onPause(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the numbers after returning, for example from the
        // join page, while firstLoad keeps the banner from being rebuilt.
        loadDetail();
        if (advertView != null) advertView.startAutoScroll();
        MobclickAgent.onPageStart("订单农业众筹详情页");
        MobclickAgent.onResume(this);
    }

    private void initViews() {
        advertView = (AdvertView) findViewById(R.id.advert_product);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) advertView.getLayoutParams();
        // The banner is sized to the full screen height.
        params.height = ScreenUtils.getScreenHeight(this);
        advertView.setLayoutParams(params);
        actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });

        actionBar.setTitle("众筹详情");
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        storeLogoView = (ImageView) findViewById(R.id.store_logo);
        storeNameView = (TextView) findViewById(R.id.store_name);
        inStoreView = (TextView) findViewById(R.id.in_store);

        crowdfundingNameView = (TextView) findViewById(R.id.crowdfunding_name);
        totalView = (TextView) findViewById(R.id.total);
        surplusDayView = (TextView) findViewById(R.id.surplus_day);
        joinedCountView = (TextView) findViewById(R.id.aim_count);
        priceView = (TextView) findViewById(R.id.tv_price);
        //footer部分
        footerPriceView = (TextView) findViewById(R.id.tv_footer_cart_num_product_detail);
        inStoreView = (TextView) findViewById(R.id.in_store);
        inStoreView.setOnClickListener(this);
        progressBar = (MySeekBar) findViewById(R.id.crowdfunding_progress_detail);
        joinButton = (Button) findViewById(R.id.bt_cart_product_detail);
        joinButton.setOnClickListener(this);

        pullUpList = (PullUpToLoadMore) findViewById(R.id.putlm);
        pullUpList.setIProductDetailListener(this);

        new ViewResizer(findViewById(R.id.first_scroll), advertView);
    }

    private void bindDetail() {
        actionBar.setTitle(detail.crowdfundingName);
        storeId = detail.storeid;
        storeName = detail.storename;
        // A missing store id or a dealer store hides the store entry; nothing in this class shows
        // it again, so it stays hidden on later rebinds.
        if (storeId == 0) {
            inStoreView.setVisibility(View.GONE);
        }
        if (detail.isdealer) {//判断商家是否是经销商
            inStoreView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detail.storelogo)) Glide.with(this).load(detail.storelogo)
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo).dontAnimate().into(storeLogoView);
        if (StringUtils.isNotBlank(detail.storename)) storeNameView.setText(detail.storename);
        crowdfundingNameView.setText(detail.crowdfundingName);
        String aimText = "目标"+detail.aimCount+"件，预计"+detail.deliveryDate+"送达";
        // With an aimCount of 120 and a delivery text of 三天内, the text is 目标120件，预计三天内送达 and
        // indexOf gives 5. The first span covers characters 2 to 5, which is the 120. The second
        // span runs from 9 to the length minus 2, which is 12, so 三天内 turns red but 送达 does not.
        int result = aimText.indexOf("件，预计");
        SpannableString colorStr = new SpannableString(aimText);
        ForegroundColorSpan numberSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_text));
        colorStr.setSpan(numberSpan, 2, result,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_text)), result + 4, aimText.length()-2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalView.setText(colorStr);
        String remainDays = detail.remainDate;
        SpannableStringBuilder builder = new SpannableStringBuilder(remainDays);
        // Colors from the third character to the one before the last; for a value such as 剩余12天
        // that is the 12. numberSpan is the same span object already placed on colorStr.
        builder.setSpan(numberSpan, 2, remainDays.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        surplusDayView.setText(builder);//剩余天数
        joinedCountView.setText(detail.progressCount+"人");

        priceView.setText(NumberFormatter.formatDouble(detail.price)+"元");
        // progressRate is a fraction, so 0.456 becomes 45.6 and rounds to 46.
        progressBar.setProgress(Math.round(detail.progressRate* 100));
        // Slides are built only once, so resumes that rebind the detail do not add duplicate
        // slides to advertList.
        if (firstLoad) {
            if (StringUtils.isNotBlank(detail.videoIntroduction)) {//先设置视频
                // The video slide takes position 0, and image slides are numbered from 1 after it.
                BannerSliderView slider = new BannerSliderView(this, detail.videoIntroductionCover, 0);
                //设置播放监听
                slider.setPlayClickListener(new BannerSliderView.PlayClickListener() {
                    @Override
                    public void onPlayClick() {
                        Intent intent = new Intent(CrowdfundingDetailActivity.this, VideoActivity.class);
                        intent.putExtra("VIDEOURL", detail.videoIntroduction);
                        startActivity(intent);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("source", "众筹详情");
                        MobclickAgent.onEvent(CrowdfundingDetailActivity.this, "PlayVideo", map);
                    }
                });
                advertList.add(slider);
            }

            if (StringUtils.isNotBlank(detail.crowdfundingImage)) {
                // The image field is a comma-separated list, and each entry becomes one slide; two
                // entries give slides 1 and 2, placed after any video slide.
                String[] str = detail.crowdfundingImage.split(",");
                for (int i = 0; i < str.length; i++) {
                    BannerSliderView slider = new BannerSliderView(this, str[i], i + 1);
                    advertList.add(slider);
                }
                advertView.setAdvert(advertList);
            } else {
                // With no images, a single slide with a null image is still added at position 1,
                // so the banner is never left empty.
                BannerSliderView slider = new BannerSliderView(this, null, 1);
                advertList.add(slider);
                advertView.setAdvert(advertList);
            }
            firstLoad = false;
        }
        footerPriceView.setText("￥"+NumberFormatter.formatDouble(detail.price));
    }

    //设置网页本页显示
    private void loadWebContent(String url, CommonWebView webView) {
        if (StringUtils.isNotBlank(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                webView.setCommonWebView(url);
            } else {
                url = "http://" + url;
                webView.setCommonWebView(url);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.releaseWebView();
        }
    }

    /**
     * 按返回键：在详情部分时回到顶部，否则直接退出
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean value;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Position 1 is the lower detail part, where back scrolls up instead of leaving. Only
            // the down event is consumed; the up event goes to super.
            if (pullUpList.getCurrPosition() == 1) {
                pullUpList.scrollToTop();
            } else {
                finish();
            }
            value = true;
        } else {
            value = super.dispatchKeyEvent(event);
        }
        return value;
    }

    @Override
    public void onProductDetail() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub);
        // The stub can be found only before it is inflated, so the web detail is inflated and
        // loaded on the first call only.
        if (viewStub != null) {
            viewStub.inflate();
            webView = (CommonWebView) findViewById(R.id.webview_detail);
            loadWebContent(detail.crowdfundingIntroduction, webView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.in_store:
                Intent intent = new Intent(this, ShopDetailActivity.class);
                intent.putExtra("storeid", storeId);
                intent.putExtra("storename",storeName);
                startActivity(intent);
                break;
            case R.id.bt_cart_product_detail:
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(CrowdfundingDetailActivity.this);
                // No one logged in: ask for a login first, as "money" is only cached at login.
                // Otherwise a balance below the price shows the recharge dialog instead of
                // opening the join page.
                if (StringUtils.isBlank(preferenceHelper.getString("userId"))) {
                    AppToast.ShowToast("请先登录");
                    return;
                }
                String restMoney = preferenceHelper.getString("money");//用户余额
                // String.valueOf gives the short decimal form of the price, so 0.1 compares as 0.1
                // rather than its binary expansion. A cached balance of 9.90 against a price of
                // 10.0 compares below and shows the dialog.
                if(new BigDecimal(restMoney).compareTo(new BigDecimal(String.valueOf(detail.price)))<0){
                    showDialogs(R.string.balance_warn, R.string.go_to_look, R.string.to_charge);
                }else{
                    Intent joinIntent = new Intent(this, JoinCrowdfundingActivity.class);
                    // The whole detail object goes to the join page as an extra.
                    joinIntent.putExtra("crowdfundinginfo",detail);
                    startActivity(joinIntent);
                }
                break;
        }
    }

    @Override
    protected void dialogConfirmClick() {
        super.dialogConfirmClick();
        Intent intent = new Intent(this,UserRechargeActivity.class);
        startActivity(intent);
    }
}
