/*
 * Shows one product's detail page in one of three modes chosen by the 'from' intent extra: normal
 * shop item, points-mall item ('integralMall') or rush-buy item ('rushBuy'). onCreate reads the
 * ids and the mode, initViews inflates that mode's bottom bar from a view stub, and loadDetail
 * sends the matching request. Each success callback stores its result in product and calls
 * bindProduct, which fills the price, buttons, spec chips, store row, delivery text and
 * image/video slider. Click handlers then read that same product to add it to the cart, toggle the
 * favorite, set or cancel a rush-buy reminder, or open order creation, so they expect a detail to
 * have loaded. The cart, favorite and buy buttons exist only in the mode that inflated them, and
 * only those views get click listeners.
 */
package com.mirolia.activities.category;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.android.core.util.StrUtil;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.BrandZone.ShopDetailActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.cart.CreateOrderActivity;
import com.mirolia.activities.usercenter.UserRechargeActivity;
import com.mirolia.model.Cart;
import com.mirolia.model.Product;
import com.mirolia.model.RushBuyList;
import com.mirolia.model.Specification;
import com.mirolia.model.result.IntegralProductDetailResult;
import com.mirolia.model.result.ProductDetailResult;
import com.mirolia.model.result.RushBuyDetailResult;
import com.mirolia.view.CommonWebView;
import com.mirolia.widget.AdvertView;
import com.mirolia.widget.KitchenActionBar;
import com.mirolia.widget.PullUpToLoadMore;
import com.mirolia.widget.RadioGroupEx;
import com.mirolia.widget.TimeViewComm;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import unnamed.BannerSliderView;
import unnamed.CartOrderApi;
import unnamed.ClickThrottle;
import com.bumptech.glide.Glide;
import unnamed.NumberFormatter;
import unnamed.PreferenceHelper;
import unnamed.ProductApi;
import unnamed.ScreenUtils;
import unnamed.ShopApi;
import unnamed.ShopApi2;
import unnamed.StringUtils;
import unnamed.UiHelper;
import unnamed.ViewResizer;

/**
 * Implements the callback interface of each API it calls, so results come straight back to this
 * activity; the two onSuccess overloads are told apart only by their result type.
 */
public class ProductDetailActivity extends BaseActivity implements CartOrderApi.AddToCartCallback, ShopApi.IntegralProductDetailCallback,
        ShopApi.RushBuyDetailCallback, ProductApi.ProductDetailCallback, ShopApi2.AddFavoriteCallback, ShopApi2.RemoveFavoriteCallback, View.OnClickListener, PullUpToLoadMore.IProductDetailListener {

    /**
     * Two-page scroller that takes this activity as its listener for onProductDetail; its current
     * position decides whether Back scrolls up or closes the page.
     */
    private PullUpToLoadMore pullUpLoadView;
    /**
     * Set only in normal mode; the add-to-cart animation adds its flying dot here and measures
     * coordinates from this layout's corner.
     */
    private RelativeLayout topLayout;
    private CommonLoadView loadView;
    private AdvertView advertView;

    private TextView nameText, priceText, countText, weightText, storeNameText, inStoreText, flagText;
    private ImageView storeLogo, moreImage, footerCartImage;
    /**
     * Null until onProductDetail inflates the detail stub; onDestroy releases it only when it was
     * set.
     */
    private CommonWebView detailWebView;
    private TextView footerCartNum;
    private TextView favoriteText;
    private Button cartButton;
    private Button buyButton;
    private TextView sendTimeText;

    /**
     * Latest loaded detail, replaced whole by each successful response, including the one after a
     * spec switch; null until the first load succeeds.
     */
    private Product product;
    /**
     * Product id from the 'vegid' extra, -1 when absent; loadDetail sends no request while it is
     * -1, whatever the mode.
     */
    private int vegId;
    /**
     * Rush-buy activity id from the 'rushByID' extra; it keys the rush-buy request, the stored
     * reminder rows and the order intent, and is -1 when absent.
     */
    private int rushBuyId;
    /**
     * Slides rebuilt by every bindProduct: video slides first, then one per image.
     */
    private List<BaseSliderView> sliderViews = new ArrayList<>();
    /**
     * Copied from the product on each bind so the store entry can open the shop page without
     * reading product again.
     */
    private int storeId;
    private String storeName;
    private RadioGroupEx specRadioGroup;
    /**
     * Mode string: 'normal', 'integralMall' or 'rushBuy'; it picks the request, the bottom bar,
     * the binding branch and the analytics page name.
     */
    private String sourceType = "normal";
    /**
     * True until the spec chips are first built; later binds keep the chips and only refresh their
     * check state and listeners.
     */
    private boolean firstBuild = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras read as -1, the value loadDetail and the order intent treat as absent.
        vegId = getIntent().getIntExtra("vegid", -1);
        rushBuyId = getIntent().getIntExtra("rushByID", -1);
        sourceType = getIntent().getStringExtra("from");

        // A blank or missing mode falls back to normal, which also keeps the string switches in
        // loadDetail, getPageName and bindProduct from receiving null.
        if (StrUtil.isBlank(sourceType)) {
            sourceType = "normal";
        }

        // Views must exist before loadDetail, because its callbacks bind straight into them.
        initViews();
        loadDetail();
    }

    private void initViews() {
        KitchenActionBar actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {

            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setTitle("商品详情");
        actionBar.setTitleColor(getResources().getColor(
                R.color.text_black));

        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        // Retrying from the failed-load state reruns the same request for the current mode.
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

            @Override
            public void commonLoad() {
                loadDetail();
            }
        });

        advertView = (AdvertView) findViewById(R.id.advert_product);
        // Banner height is taken from the screen helper rather than from the layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) advertView.getLayoutParams();
        params.height = ScreenUtils.getBannerHeight(this);
        advertView.setLayoutParams(params);

        sendTimeText = (TextView) findViewById(R.id.tv_sendtiem_before_12);
        nameText = (TextView) findViewById(R.id.tv_name_product_detail);
        priceText = (TextView) findViewById(R.id.tv_price_product_detail);
        countText = (TextView) findViewById(R.id.tv_count_product_detail);
        weightText = (TextView) findViewById(R.id.tv_weight_product_detail);

        storeLogo = (ImageView) findViewById(R.id.store_logo);
        storeNameText = (TextView) findViewById(R.id.store_name);
        inStoreText = (TextView) findViewById(R.id.in_store);
        flagText = (TextView) findViewById(R.id.tv_flag);

        // The two bottom bars live in separate view stubs and only this mode's stub is inflated,
        // so the other mode's buttons stay null for the life of the page.
        if ("normal".equalsIgnoreCase(sourceType)) {
            topLayout = (RelativeLayout) findViewById(R.id.rl_top);
            ViewStub stub = (ViewStub) findViewById(R.id.viewstub_normal_bottom);
            if (stub != null) {
                stub.inflate();
            }

            cartButton = (Button) findViewById(R.id.bt_cart_product_detail);
            footerCartImage = (ImageView) findViewById(R.id.iv_footer_cart_product_detail);
            View footerCart = findViewById(R.id.rl_footer_cart_product_detail);
            favoriteText = (TextView) findViewById(R.id.tv_favorite_product_detail);
            footerCartNum = (TextView) findViewById(R.id.tv_footer_cart_num_product_detail);
            // The badge starts from the shared count held on MainActivityNew and is hidden at zero
            // or below.
            if (MainActivityNew.cartCount > 0) {
                footerCartNum.setVisibility(View.VISIBLE);
                footerCartNum.setText(MainActivityNew.cartCount + "");
            } else {
                footerCartNum.setVisibility(View.GONE);
            }

            cartButton.setOnClickListener(this);
            favoriteText.setOnClickListener(this);
            footerCart.setOnClickListener(this);

        } else {
            ViewStub stub = (ViewStub) findViewById(R.id.viewstub_not_normal_bottom);
            if (stub != null) {
                stub.inflate();
            }

            buyButton = (Button) findViewById(R.id.bt_buy_product_bottom);
            buyButton.setOnClickListener(this);
        }

        inStoreText.setOnClickListener(this);

        specRadioGroup = (RadioGroupEx) findViewById(R.id.rg);
        // The spec group starts collapsed to a single row; the arrow button toggles it.
        specRadioGroup.setSingle(true);

        moreImage = (ImageView) findViewById(R.id.iv_more);
        moreImage.setOnClickListener(this);

        pullUpLoadView = (PullUpToLoadMore) findViewById(R.id.putlm);
        pullUpLoadView.setIProductDetailListener(this);

        new ViewResizer(findViewById(R.id.first_scroll), advertView);
    }

    /**
     * Normal and points items are fetched by vegId, rush-buy items by rushBuyId, yet every mode
     * still requires vegId to be set. A mode other than the three leaves type at -1, and nothing
     * is sent.
     */
    private void loadDetail() {
        if (vegId != -1) {
            int type = -1;

            switch (sourceType) {
                case "normal":
                    type = 0;
                    break;
                case "integralMall":
                    type = 1;
                    break;
                case "rushBuy":
                    type = 2;
                    break;

            }
            switch (type) {
                case 0:
                    ProductApi.loadProductDetail(vegId, this);
                    break;
                case 1:
                    ShopApi.loadIntegralProductDetail(vegId, this);
                    break;
                case 2:
                    ShopApi.loadRushBuyDetail(rushBuyId, this);
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (advertView != null) {
            advertView.stopAutoScroll();
        }
        MobclickAgent.onPageEnd(getPageName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (advertView != null) {
            advertView.startAutoScroll();
        }
        MobclickAgent.onPageStart(getPageName());
        MobclickAgent.onResume(this);
    }

    /**
     * Normal mode and any unknown mode keep the default page name.
     */
    private String getPageName() {
        String pageName = "商品详情";
        switch (sourceType) {
            case "integralMall":
                pageName = "厨易币商城_商品详情";
                break;
            case "rushBuy":
                pageName = "抢购_商品详情";
                break;
        }
        return pageName;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_product_detail;
    }

    @Override
    public void showProductDetail(ProductDetailResult result) {
        loadView.loadSuccess();
        dismissLoadingDialog();
        if (result.data == null || result.data.productDetail_V_2_0 == null) {
            return;
        }
        product = result.data.productDetail_V_2_0;
        if (!isFinished()) {
            bindProduct();
        }
    }

    @Override
    public void showError(String error) {
        loadView.loadFail();
        if (error.equals("无此商品")) {
            finish();
        }
        AppToast.ShowToast(error);
    }

    @Override
    public void showLoading() {
    }

    /**
     * Fills the views from product for the current mode. The switch sets price, buttons and the
     * mode-only parts; the code after it sets name, tags, store row, delivery time and slider for
     * every mode. map carries the analytics source label used when the first video is played.
     */
    private void bindProduct() {
        Resources resource = this.getResources();
        int colorDisable = resource.getColor(R.color.gray_8);
        int priceColor = resource.getColor(R.color.product_price);
        int hotPriceColor = resource.getColor(R.color.red_text);
        int reminderColor = resource.getColor(R.color.tab_color);
        final HashMap<String, String> map = new HashMap<String, String>();

        switch (sourceType) {
            case "normal":
                map.put("source", "商品详情");

                specRadioGroup.setVisibility(View.VISIBLE);
                // Chip margins are converted from dp so they keep their size across densities; for
                // example, density 3 gives margin 12 and setMargins applies 24 on the top, right
                // and bottom.
                float scale = getResources().getDisplayMetrics().density;
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                int margin = (int) (scale * 4);
                layoutParams.setMargins(0, margin * 2, margin * 2, margin * 2);
                int padding = (int) getResources().getDimension(R.dimen.px28dp);
                // Each group entry is one weight option of the same product; each chip's view id
                // is set to that option's vegID so later binds can find it.
                if (product.groupList != null && product.groupList.size() > 0) {
                    if (firstBuild) {
                        for (int i = 0; i < product.groupList.size(); i++) {
                            RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.product_detail_radiobutton, null);
                            radioButton.setId(product.groupList.get(i).vegID);
                            radioButton.setText(product.groupList.get(i).vegWeight);
                            radioButton.setPadding(padding, padding / 2, padding, padding / 2);
                            radioButton.setChecked(product.groupList.get(i).isSelect == 1);
                            // Only unselected options get a click, which reloads the page for that
                            // option; the answer comes back through showProductDetail and rebinds.
                            if (product.groupList.get(i).isSelect != 1) {
                                final int position = i;
                                radioButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Specification spec = product.groupList.get(position);
                                        showLoadingDialog();
                                        ProductApi.loadProductDetail(spec.vegID, ProductDetailActivity.this);
                                    }
                                });
                            }
                            specRadioGroup.addView(radioButton, layoutParams);
                        }

                        // Posted so isMultiLine is read after the group has laid out the new buttons.
                        // moreImage is shown only when isMultiLine returns true.
                        specRadioGroup.post(new Runnable() {

                            @Override
                            public void run() {
                                if (!specRadioGroup.isMultiLine()) {
                                    moreImage.setVisibility(View.GONE);
                                } else {
                                    moreImage.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        firstBuild = false;
                    } else {
                        // Later binds walk the existing chips and match each one's id to an
                        // option's vegID to refresh its check and listener. The selected option
                        // loses its listener, so tapping it does nothing. Child i is read for
                        // every index below the list size, so the option list is expected to keep
                        // the length it had at the first build.
                        for (int i = 0; i < product.groupList.size(); i++) {
                            for (final Specification specification : product.groupList) {
                                if (specRadioGroup.getChildAt(i).getId() == specification.vegID) {
                                    ((RadioButton) specRadioGroup.getChildAt(i)).setChecked(specification.isSelect == 1);
                                    if (specification.isSelect != 1) {
                                        specRadioGroup.getChildAt(i).setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                showLoadingDialog();
                                                ProductApi.loadProductDetail(specification.vegID, ProductDetailActivity.this);
                                            }
                                        });
                                    } else {
                                        specRadioGroup.getChildAt(i).setOnClickListener(null);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // With no options, a single always-checked chip shows the plain specification
                    // text and has no listener; this branch adds it on every bind.
                    RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.product_detail_radiobutton, null);
                    radioButton.setText(product.specification);
                    radioButton.setPadding(padding, padding / 2, padding, padding / 2);
                    radioButton.setChecked(true);
                    specRadioGroup.addView(radioButton, layoutParams);
                }

                // The struck-through pair appears only when the promotion is positive and below
                // the list price. Example: promotion 9.9 and price 12.0 give '￥9.9 ￥12.0', whose
                // first space is at index 4, the split position passed to the helper.
                if (product.promotionPrice != null && product.promotionPrice < product.price && product.promotionPrice > 0) {
                    String text = "￥" + product.promotionPrice + " " + "￥" + product.price;
                    int index = text.indexOf(" ");
                    priceText.setText(UiHelper.applyStrikeStyle(text, index));
                } else {
                    priceText.setText("￥" + NumberFormatter.formatFloat(product.price));
                }

                // vegStatus 1 means on sale, 2 sold out, and any other value off the shelves; only
                // 1 leaves the cart button enabled.
                if (product.vegStatus == 1) {
                    cartButton.setEnabled(true);
                } else if (product.vegStatus == 2) {
                    cartButton.setEnabled(false);
                    cartButton.setBackgroundColor(colorDisable);
                    cartButton.setText(getText(R.string.sell_out));
                } else {
                    cartButton.setEnabled(false);
                    cartButton.setBackgroundColor(colorDisable);
                    cartButton.setText(getText(R.string.pull_off_shelves));
                }

                if (product.isFavorites) {
                    favoriteText.setSelected(true);
                } else {
                    favoriteText.setSelected(false);
                }
                // The server's badge colors may lack the leading '#' that Color.parseColor needs,
                // so one is added; empty colors fall back to a red background and white text. A
                // color that still fails to parse hides the badge instead of breaking the bind.
                if (TextUtils.isEmpty(product.flagName)) {
                    flagText.setVisibility(View.GONE);
                } else {
                    String background;
                    if (!TextUtils.isEmpty(product.flagBackgroundColor)) {
                        if (product.flagBackgroundColor.startsWith("#")) {
                            background = product.flagBackgroundColor;
                        } else {
                            background = "#" + product.flagBackgroundColor;
                        }
                    } else {
                        background = "#dd000b";
                    }
                    String textColor;
                    if (!TextUtils.isEmpty(product.flagFontColor)) {
                        if (product.flagFontColor.startsWith("#")) {
                            textColor = product.flagFontColor;
                        } else {
                            textColor = "#" + product.flagFontColor;
                        }
                    } else {
                        textColor = "#ffffff";
                    }
                    // Recolors the badge's existing shape drawable, keeping the shape defined by
                    // the layout.
                    GradientDrawable gradientDrawable = (GradientDrawable) flagText.getBackground();
                    try {
                        gradientDrawable.setColor(Color.parseColor(background));
                        flagText.setTextColor(Color.parseColor(textColor));
                        flagText.setText(product.flagName);
                        flagText.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        flagText.setVisibility(View.GONE);
                    }
                }
                break;
            case "integralMall":
                map.put("source", "厨易币详情");

                // Points items show the weight line and a price in points instead of money.
                weightText.setText(product.weight);
                weightText.setVisibility(View.VISIBLE);
                priceText.setTextColor(priceColor);
                priceText.setText(product.integral + "厨易币");

                // veg_saleStatus 1 enables exchange; any other value shows sold out.
                if (product.veg_saleStatus == 1) {
                    buyButton.setBackgroundColor(priceColor);
                    buyButton.setText(getText(R.string.exchange_product));
                    buyButton.setEnabled(true);
                } else {
                    buyButton.setEnabled(false);
                    buyButton.setBackgroundColor(colorDisable);
                    buyButton.setText(getText(R.string.sell_out));
                }

                break;
            case "rushBuy":
                map.put("source", "抢购详情");

                weightText.setText(product.weight);
                weightText.setVisibility(View.VISIBLE);

                // Same struck-through rule as normal mode, applied to the rush-buy activity price.
                if (product.activityPrice != null && product.activityPrice < product.price && product.activityPrice > 0) {
                    String text = "￥" + product.activityPrice + " " + "￥" + product.price;
                    int index = text.indexOf(" ");
                    priceText.setText(UiHelper.applyStrikeStyle(text, index));
                } else {
                    priceText.setText("￥" + NumberFormatter.formatFloat(product.price));
                }

                // status 1 is open, 0 not started (the button then toggles a reminder), 3 sold
                // out, and any other value over.
                if (product.status == 1) {
                    buyButton.setEnabled(true);
                    buyButton.setBackgroundColor(hotPriceColor);
                    buyButton.setText(getText(R.string.want_rush));
                } else if (product.status == 0) {
                    buyButton.setEnabled(true);
                    buyButton.setBackgroundColor(reminderColor);
                    // A stored RushBuyList row for this activity means a reminder is already set,
                    // so the button offers to cancel it; onClick compares this label to decide
                    // which action to take.
                    List<RushBuyList> rushBuyLists = DataSupport.where("rushBuyActivityID = ?", rushBuyId + "").find(RushBuyList.class);
                    if (rushBuyLists != null && rushBuyLists.size() > 0) {
                        buyButton.setText(R.string.cancle_warn);
                    } else {
                        buyButton.setText(R.string.warn_me);
                    }
                } else if (product.status == 3) {
                    buyButton.setEnabled(false);
                    buyButton.setBackgroundColor(colorDisable);
                    buyButton.setText(getText(R.string.sell_out));
                } else {
                    buyButton.setEnabled(false);
                    buyButton.setBackgroundColor(colorDisable);
                    buyButton.setText(getText(R.string.over));
                }

                // The countdown stub inflates on the first rush-buy bind; after that findViewById
                // no longer finds the stub and the inflated views are reused.
                ViewStub stub = (ViewStub) findViewById(R.id.viewstub_rushbuy_timeout);
                if (stub != null) {
                    stub.inflate();
                }

                TimeViewComm timeViewComm = (TimeViewComm) findViewById(R.id.tvc_end_time);  // 距离开抢还剩多少时间
                TextView startText = (TextView) findViewById(R.id.tv_start_text);
                // A break inside this try leaves the whole mode switch and continues with the
                // shared binding below.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date startDate = simpleDateFormat.parse(product.startDate);
                    if (startDate == null) {
                        timeViewComm.setVisibility(View.GONE);
                        startText.setVisibility(View.GONE);
                        break;
                    }
                    // Formatting and reparsing drops the milliseconds, so the current time is in
                    // whole seconds like the start time.
                    Date nowDate = simpleDateFormat.parse(simpleDateFormat.format(new Date(System.currentTimeMillis())));

                    // The countdown and its label are hidden once the start has passed.
                    if (nowDate.after(startDate)) {
                        timeViewComm.setVisibility(View.GONE);
                        startText.setVisibility(View.GONE);
                        break;
                    }
                    // Whole days are counted into the hours. For example, 9,000,000 ms gives hour
                    // 2, min 30 and second 0.
                    long time = startDate.getTime() - nowDate.getTime();
                    int hour = (int) (time / (1000 * 60 * 60));
                    // Taking the day modulus first changes nothing, because a day is a whole
                    // number of hours; this yields the minutes left within the current hour.
                    int min = (int) (time % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60));
                    // Seconds within the current minute; the difference holds no milliseconds,
                    // since both times were parsed from second-precision text.
                    int second = (int) (time % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60) / 1000);
                    timeViewComm.startTime(hour, min, second);
                } catch (ParseException e) {
                    timeViewComm.setVisibility(View.GONE);
                    startText.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                break;
        }

        nameText.setText(product.name);
        if (!TextUtils.isEmpty(product.tags)) {
            countText.setText(product.tags);
        }
        // Kept for the store entry click in onClick.
        storeId = product.storeid;
        storeName = product.storename;
        // Dealer products hide the store entry.
        if (product.isdealer) {
            inStoreText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(product.storelogo)) {
            Glide.with(this).load(product.storelogo).placeholder(R.drawable.logo).error(R.drawable.logo).crossFade().into(storeLogo);
        }

        if (StringUtils.isNotBlank(product.storename)) {
            storeNameText.setText(product.storename);
        } else {
            storeNameText.setText(R.string.sell_by_myself);
        }

        // Delivery text is split at '/' and its first two parts are shown on two lines. A null
        // value throws inside the try and falls back to the two default resource lines.
        String sendTime = product.sendTime;
        try {
            String[] split = sendTime.split("/");
            if (split.length > 1) {
                sendTimeText.setText(split[0] + "\n" + split[1]);
            } else {
                sendTimeText.setText(sendTime);
            }
        } catch (Exception e) {
            sendTimeText.setText(getString(R.string.sendtiem_before_12) + "\n" + getString(R.string.sendtiem_after_12));
        }

        // Cleared on every bind so a spec switch rebuilds the slides instead of appending to them.
        sliderViews.clear();
        // Both video slides use position 0 and images count from 1. Only this first video's play
        // click also logs an analytics event with the mode's source label.
        if (StringUtils.isNotBlank(product.veg_videoUrl)) {
            BannerSliderView sliderView = new BannerSliderView(this, product.veg_videoCover, 0);
            sliderView.setPlayClickListener(new BannerSliderView.PlayClickListener() {

                @Override
                public void onPlayClick() {
                    Intent intent = new Intent(ProductDetailActivity.this, VideoActivity.class);
                    intent.putExtra("VIDEOURL", product.veg_videoUrl);
                    startActivity(intent);
                    MobclickAgent.onEvent(ProductDetailActivity.this, "PlayVideo", map);
                }
            });
            sliderViews.add(sliderView);
        }

        if (StringUtils.isNotBlank(product.videoUrl)) {
            BannerSliderView sliderView = new BannerSliderView(this, product.videoCover, 0);
            sliderView.setPlayClickListener(new BannerSliderView.PlayClickListener() {

                @Override
                public void onPlayClick() {
                    Intent intent = new Intent(ProductDetailActivity.this, VideoActivity.class);
                    intent.putExtra("VIDEOURL", product.videoUrl);
                    startActivity(intent);
                }
            });
            sliderViews.add(sliderView);
        }

        // Normal products list their images in imageList, the other modes in imageUrl; both are
        // comma-separated.
        if (sourceType.equals("normal")) {
            if (product.imageList != null) {
                String[] imgUrls = product.imageList.split(",");
                for (int i = 0, len = imgUrls.length; i < len; i++) {
                    String imgUrl = imgUrls[i];
                    BannerSliderView sliderView = new BannerSliderView(this, imgUrl, i + 1);
                    sliderViews.add(sliderView);
                }
            }
        } else {
            if (product.imageUrl != null) {
                String[] imgUrls = product.imageUrl.split(",");
                for (int i = 0, len = imgUrls.length; i < len; i++) {
                    String imgUrl = imgUrls[i];
                    BannerSliderView sliderView = new BannerSliderView(this, imgUrl, i + 1);
                    sliderViews.add(sliderView);
                }
            }
        }

        // With no slides the banner is not updated and keeps whatever it showed before.
        if (sliderViews.size() > 0) {
            advertView.setAdvert(sliderViews);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.in_store:
                Intent intent1 = new Intent(this, ShopDetailActivity.class);
                intent1.putExtra("storeid", storeId);
                intent1.putExtra("storename", storeName);
                startActivity(intent1);
                break;

            case R.id.bt_cart_product_detail: // 加入购物车
                if (!ClickThrottle.isRapidClickWithin(2000)) {
                    // A blank stored user id counts as not logged in; the action stops after a
                    // login toast.
                    if (StringUtils.isBlank(PreferenceHelper.getInstance(this).getString("userId"))) {
                        AppToast.ShowToast("请先登录");
                        return;
                    }
                    // Total for the minimum order count at the effective price, using the same
                    // promotion rule as the display. Example: minOrderCount 2 with promotion 9.9
                    // below price 12.0 gives 19.8.
                    float total;
                    if (product.promotionPrice != null && product.promotionPrice > 0 && product.promotionPrice < product.price) {
                        total = product.minOrderCount * product.promotionPrice;
                    } else {
                        total = product.minOrderCount * product.price;
                    }
                    // The request takes an array of {vegID, count} items; here it holds only this
                    // product at its minimum count.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("vegID", product.vegId);
                        jsonObject.put("count", product.minOrderCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(jsonObject);
                    CartOrderApi.addToCart(jsonArray, product.minOrderCount, total, this);
                    // The animation starts at once, before the add request reports back.
                    playAddToCartAnimation();
                }
                break;

            case R.id.iv_more:
                // The icon follows the state being switched to: while collapsed it sets arrow_u as
                // the group expands, and while expanded it sets arrow_d as the group collapses.
                if (specRadioGroup.getSingle()) {
                    moreImage.setImageResource(R.drawable.arrow_u);
                } else {
                    moreImage.setImageResource(R.drawable.arrow_d);
                }
                specRadioGroup.setSingle(!specRadioGroup.getSingle());
                break;

            case R.id.rl_footer_cart_product_detail:
                if (!ClickThrottle.isRapidClickWithin(2000)) {
                    Intent intent = new Intent(this, MainActivityNew.class);
                    // Opens the main screen with tab index 3.
                    intent.putExtra("tab", 3);
                    startActivity(intent);
                }
                break;

            case R.id.tv_favorite_product_detail: // 收藏
                if (!ClickThrottle.isRapidClickWithin(2000)) {
                    if (StringUtils.isBlank(PreferenceHelper.getInstance(this).getString("userId"))) {
                        AppToast.ShowToast("请先登录");
                        return;
                    }
                    // Adds or removes according to the current flag; the flag itself flips only in
                    // onAdded or onRemoved, after the server answers.
                    if (product != null) {
                        if (!product.isFavorites) {
                            ShopApi2.addFavorite(product.vegId, this);
                            MobclickAgent.onEvent(ProductDetailActivity.this, "ProductDetailToCollect");
                        } else {
                            ShopApi2.removeFavorite(product.vegId, 0, this);
                        }
                    }
                }
                break;

            case R.id.bt_buy_product_bottom: // 立即兑换
                // This button is inflated only outside normal mode, and the mode check keeps the
                // branch to those modes.
                if (!ClickThrottle.isRapidClickWithin(2000) && !"normal".equalsIgnoreCase(sourceType)) {
                    // For a not-started rush buy the button acts as a reminder toggle, chosen by
                    // its current label; this path returns before the login check, so reminders
                    // need no login.
                    if ("rushBuy".equalsIgnoreCase(sourceType) && product.status == 0) {
                        if (buyButton.getText().toString().equals(getResources().getString(R.string.warn_me))) {
                            // The reminder time is three minutes before the start, and no reminder
                            // is saved inside that window. Example: a start of 20:00:00 gives a
                            // reminder at 19:57:00, while a tap at 19:58 only shows the toast.
                            Date startDate = UiHelper.parseDateTime(product.startDate);
                            if (startDate == null) {
                                AppToast.ShowToast("时间格式错误");
                                return;
                            }
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(startDate);
                            calendar.add(Calendar.MINUTE, -3);
                            Date date = calendar.getTime();
                            if (date.before(new Date()) && new Date().before(startDate)) {
                                AppToast.ShowToast("马上开抢了哦");
                                return;
                            }

                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String reminderTime = simpleDateFormat.format(date);

                            // The saved row is what bindProduct looks up to label the button on a
                            // later visit.
                            RushBuyList rushBuyList = new RushBuyList();
                            rushBuyList.setRushBuyActivityID(rushBuyId);
                            rushBuyList.setStartDate(reminderTime);
                            rushBuyList.save();

                            buyButton.setText(R.string.cancle_warn);
                            AppToast.ShowToast(R.string.rush_buy_warn);
                        } else {
                            buyButton.setText(R.string.warn_me);
                            // Cancelling deletes every stored row for this activity id.
                            DataSupport.deleteAll(RushBuyList.class, "rushBuyActivityID = ?", rushBuyId + "");
                            AppToast.ShowToast(R.string.rush_buy_cancled_warn);
                        }
                        return;
                    }
                    if (StringUtils.isBlank(PreferenceHelper.getInstance(this).getString("userId"))) {
                        AppToast.ShowToast("请先登录");
                        return;
                    }
                    // All other cases open order creation with one cart line of count 1; 'id'
                    // carries rushBuyId, which is -1 when the extra was absent.
                    Intent intent = new Intent(this, CreateOrderActivity.class);
                    intent.putExtra("id", rushBuyId);
                    List<Cart> carts = new ArrayList<>();
                    Cart cart = new Cart();

                    cart.imageUrl = product.imageUrl;
                    cart.name = product.name;
                    cart.Weight = product.weight;
                    if ("integralMall".equalsIgnoreCase(sourceType)) {
                        // The points balance is kept as a string preference and compared with the
                        // item's points; the cart line's price carries the points value.
                        int platformIntegral = Integer.valueOf(PreferenceHelper.getInstance(this).getString("integral"));
                        if (platformIntegral < product.integral) {
                            AppToast.ShowToast("对不起，您的厨易币不足");
                            return;
                        }
                        cart.vegId = product.vegId;
                        cart.price = (float) product.integral.intValue();
                    } else {
                        // The balance check uses BigDecimal built from the float's string form, so
                        // 9.9f compares as 9.9 rather than as its binary expansion. A balance
                        // below the price opens the recharge dialog, whose confirm goes to
                        // UserRechargeActivity.
                        String result = PreferenceHelper.getInstance(this).getString("money");
                        BigDecimal money = new BigDecimal(result);
                        BigDecimal price;
                        // Unlike the displayed price, any positive activityPrice is charged here,
                        // even one that is not below the list price.
                        if (product.activityPrice != null && product.activityPrice > 0) {
                            price = new BigDecimal(String.valueOf(product.activityPrice));
                        } else {
                            price = new BigDecimal(String.valueOf(product.price));
                        }
                        // 余额不足
                        if (money.compareTo(price) < 0) {
                            showDialogs(R.string.balance_warn, R.string.go_to_look, R.string.to_charge);
                            return;
                        }

                        if (product.activityPrice != null && product.activityPrice > 0) {
                            cart.price = product.activityPrice;
                        } else {
                            cart.price = product.price;
                        }
                        cart.rushBuyActivityID = product.rushBuyActivityID;
                        // Rush-buy lines take vegId from the intent, while points lines take the
                        // product's own vegId.
                        cart.vegId = vegId;
                    }
                    cart.count = 1;
                    carts.add(cart);
                    intent.putExtra("carts", (Serializable) carts);
                    intent.putExtra("from", sourceType);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void dialogConfirmClick() {
        super.dialogConfirmClick();
        startActivity(new Intent(this, UserRechargeActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailWebView != null) {
            detailWebView.releaseWebView();
        }
    }

    @Override
    public void onItemAdded(int addedCount, float totalPrice) {
        Intent intent = new Intent().setAction("change shopping cart");
        intent.putExtra("num", addedCount);
        sendBroadcast(intent);
        footerCartNum.setVisibility(View.VISIBLE);
        footerCartNum.setText(MainActivityNew.cartCount + addedCount + "");
    }

    @Override
    public void onAddFailed(String errMsg) {
        AppToast.ShowToast(errMsg);
    }

    @Override
    public void onAddStart() {
    }

    @Override
    public void onAdded() {
        dismissLoadingDialog();
        favoriteText.setSelected(true);
        product.isFavorites = true;
    }

    @Override
    public void onAddFavoriteFailed(String errMsg) {
        dismissLoadingDialog();
    }

    @Override
    public void onAddFavoriteStart() {
        showLoadingDialog();
    }

    @Override
    public void onSuccess(IntegralProductDetailResult result) {
        loadView.loadSuccess();
        if (result.data == null || result.data.integralProductDetail == null) {
            return;
        }
        product = result.data.integralProductDetail;
        bindProduct();
    }

    @Override
    public void onDetailError(String errMsg) {
        loadView.loadFail();
    }

    @Override
    public void onDetailStart() {
    }

    @Override
    public void onSuccess(RushBuyDetailResult result) {
        loadView.loadSuccess();
        if (result.data == null || result.data.rushBuyDetail == null) {
            return;
        }
        product = result.data.rushBuyDetail;
        bindProduct();
    }

    @Override
    public void onActivityDetailError(String errMsg) {
        loadView.loadFail();
    }

    @Override
    public void onActivityDetailStart() {
    }

    @Override
    public void onRemoved(int listFavesID) {
        dismissLoadingDialog();
        favoriteText.setSelected(false);
        product.isFavorites = false;

    }

    @Override
    public void onRemoveFavoriteFailed(String errMsg) {
        dismissLoadingDialog();
    }

    @Override
    public void onRemoveFavoriteStart() {
        showLoadingDialog();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (pullUpLoadView.getCurrPosition() == 1) {
                pullUpLoadView.scrollToTop();
            } else {
                finish();
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public void onProductDetail() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub);
        if (viewStub != null) {
            viewStub.inflate();
            detailWebView = (CommonWebView) findViewById(R.id.webview_detail);

            String detail = "";
            if (StringUtils.isNotBlank(product.h5Url)) {
                if (product.h5Url.startsWith("http://") || product.h5Url.startsWith("https://")) {
                    detail = product.h5Url;
                } else {
                    detail = "http://" + product.h5Url;
                }
                detailWebView.setCommonWebView(detail);
            }
        }

    }

    /**
     * Flies a 30 by 30 pixel dot from the cart button's center to the footer cart icon along a
     * quadratic curve. Window positions minus topLayout's own position give coordinates inside
     * topLayout; the dot's translation uses them directly because the dot is added at the layout's
     * top-left corner.
     */
    public void playAddToCartAnimation() {
        final ImageView flyingView = new ImageView(this);
        flyingView.setBackgroundResource(R.drawable.cart_circle_red);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(30, 30);
        topLayout.addView(flyingView, params);

        int[] locationTop = new int[2];
        topLayout.getLocationInWindow(locationTop);

        int[] locationCart = new int[2];
        cartButton.getLocationInWindow(locationCart);

        int[] locationFootCart = new int[2];
        footerCartImage.getLocationInWindow(locationFootCart);

        // Example: a cart button at window (600, 1800) sized 300 by 120, with topLayout at (0, 0),
        // starts the dot at (750, 1860); the end point is a fifth of the way into the icon's
        // width, on its top edge.
        float x0 = locationCart[0] - locationTop[0] + cartButton.getWidth() / 2;
        float y0 = locationCart[1] - locationTop[1] + cartButton.getHeight() / 2;
        float x1 = locationFootCart[0] - locationTop[0] + footerCartImage.getWidth() / 5;
        float y1 = locationFootCart[1] - locationTop[1];

        final Path path = new Path();
        path.moveTo(x0, y0);
        float x2 = (x0 + x1) / 2;
        // The control point sits midway across and a px318dp dimension above the start, so the
        // curve arches upward before it falls onto the icon.
        float y2 = y0 - getResources().getDimension(R.dimen.px318dp);
        path.quadTo(x2, y2, x1, y1);

        final PathMeasure measure = new PathMeasure(path, false);
        // Animates the distance along the path from 0 to its full length in 500 ms at constant
        // speed; each frame moves the dot to the point at that distance.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, measure.getLength());
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());

        final float[] pos = new float[2];
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float off = (Float) animation.getAnimatedValue();
                measure.getPosTan(off, pos, null);
                flyingView.setTranslationX(pos[0]);
                flyingView.setTranslationY(pos[1]);
            }
        });
        valueAnimator.start();
        // The end callback removes the dot, so repeated adds do not leave dots in the layout.
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                topLayout.removeView(flyingView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
