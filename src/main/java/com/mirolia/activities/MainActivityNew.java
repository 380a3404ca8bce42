/*
 * Hosts a five-page bottom-tab screen whose pages sit in a non-swiping pager, with image tabs
 * whose icons selectTab swaps whenever the page changes. onCreate reads launch extras in order: an
 * optional update prompt that starts UpdateService, the starting tab, then an optional ad image
 * shown in a popup once the window is ready. A broadcast receiver and setCartCount both keep the
 * static cartCount and the badge over the cart tab in step. Fragments hear about tab taps through
 * two listener interfaces, and they can call animateToCart to fly an image toward the cart tab.
 */
package com.mirolia.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.service.TimerService;
import com.mirolia.service.UpdateService;
import com.mirolia.widget.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayUtils;
import unnamed.CategoryFragment;
import unnamed.DisplayUtil;
import unnamed.FoodItemsFragment;
import unnamed.FragmentTitlePagerAdapter;
import unnamed.HomeFragment;
import unnamed.CartFragment;
import unnamed.UserCenterFragment;
import unnamed.IntentRouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class MainActivityNew extends BaseTabActivity implements View.OnClickListener {
    private NoScrollViewPager viewPager;
    private FragmentTitlePagerAdapter pagerAdapter;

    private ImageView homeTab;
    private ImageView categoryTab;
    private ImageView userCenterTab;
    private ImageView communityTab;
    private View cartTabContainer;
    private ImageView cartTab;
    private TextView cartBadge;

    /**
     * Index of the page to show, read from the "tab" extra; 0 to 4 match the pager order built in
     * initViews.
     */
    private int selectedTab = 0;
    /**
     * Static, so the count outlives this activity instance and every instance shares it; the
     * receiver adds deltas to it, while setCartCount overwrites it.
     */
    public static int cartCount = 0;

    private BroadcastReceiver cartReceiver;

    /**
     * Stays null until the ad bitmap finishes loading, which is why every use checks for null
     * first.
     */
    private PopupWindow adPopup;

    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent.getBooleanExtra("hasNewVersion", false)) {
            String updateDescription = intent.getStringExtra("newVersionDescription");
            // Captured as final for the dialog's button listener, which passes it to UpdateService
            // as the "url" extra; the negative button only closes the dialog.
            final String downloadUrl = intent.getStringExtra("downloadUrl").trim();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("发现新版本").setMessage(updateDescription)
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent downloadIntent =new Intent(MainActivityNew.this,UpdateService.class);
                            downloadIntent.putExtra("url", downloadUrl);
                            startService(downloadIntent);
                        }
                    })
                    .setNegativeButton("忽略", null)
                    .create().show();
        }

        // Must be read before initViews, which ends by calling selectTab with this value.
        selectedTab = getIntent().getIntExtra("tab", 0);
        initViews();

        // Registered after initViews because onReceive writes to cartBadge, which initViews looks
        // up.
        cartReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "change shopping cart":
                        // The "num" extra is a delta, not a total: with cartCount at 2, a
                        // broadcast with num -2 yields 0 and hides the badge, and a missing extra
                        // adds 0 and only redraws the badge.
                        cartCount += intent.getIntExtra("num", 0);
                        if (cartCount > 0) {
                            cartBadge.setVisibility(View.VISIBLE);
                            cartBadge.setText(cartCount + "");
                        } else {
                            cartBadge.setVisibility(View.GONE);
                        }
                        break;
                }
            }

        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change shopping cart");
        registerReceiver(cartReceiver, intentFilter);

        final String homeImage = intent.getStringExtra("homeImage");
        if (!TextUtils.isEmpty(homeImage)) {
            // Posting to the decor view defers the popup until setup has finished and the window
            // is attached, since showAtLocation anchors on rootLayout.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    showHomeAd(homeImage);
                }
            });
        }

        startService(new Intent(this, TimerService.class));
    }

    private void showHomeAd(String homeImage) {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_main_ad_layout, null);
        final ImageView iv = (ImageView) contentView.findViewById(R.id.iv_ad);
        iv.setOnClickListener(this);
        ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        // Loads the image as a bitmap and builds the popup only when the bitmap arrives, so
        // nothing shows if the load never completes.
        Glide.with(this).load(homeImage).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                // The ad spans the screen width minus a px60dp margin on each side, and its height
                // keeps the bitmap's aspect ratio: with a 1080 px screen and a 90 px margin the
                // width is 900, and a 600x800 bitmap gives 900*800/600 = 1200.
                params.width = (int) (DisplayUtil.getScreenWidth(MainActivityNew.this) - getResources().getDimension(R.dimen.px60dp) * 2);
                params.height = params.width * resource.getHeight() / resource.getWidth();
                iv.setImageBitmap(ArrayUtils.toRoundedBitmap(resource, getResources().getDimension(R.dimen.px20dp)));

                // Clicks on the ad image and its close button were routed to this activity's
                // onClick above, where the iv_ad and iv_close cases dismiss this popup.
                adPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adPopup.setBackgroundDrawable(new BitmapDrawable());
                adPopup.setFocusable(true);
                adPopup.setAnimationStyle(R.style.PopupAnimaFade);
                adPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent reads, such as the ad's homeKeyword
        // and homeType in onClick, use the newest extras.
        setIntent(intent);
        selectedTab = getIntent().getIntExtra("tab", 0);
        selectTab(selectedTab);
    }

    /**
     * Sets an absolute count, unlike the receiver's delta, and zero or a negative count hides the
     * badge. It needs initViews to have run, since cartBadge is assigned there.
     */
    public void setCartCount(int cartCount) {
        MainActivityNew.cartCount = cartCount;
        if (cartCount > 0) {
            cartBadge.setVisibility(View.VISIBLE);
            cartBadge.setText(cartCount + "");
        } else {
            cartBadge.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        List<Fragment> list = new ArrayList<>();
        viewPager = (NoScrollViewPager) findViewById(R.id.pager);
        pagerAdapter = new FragmentTitlePagerAdapter(getSupportFragmentManager());
        list.add(new HomeFragment());
        list.add(new CategoryFragment());
        // Page 2 is the one the community tab selects.
        list.add(FoodItemsFragment.newInstance(0));
        list.add(new CartFragment());
        list.add(new UserCenterFragment());
        pagerAdapter.setFragments(list);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 exceeds the four neighbours any page can have, so all five fragments stay
        // alive instead of being torn down when off screen.
        viewPager.setOffscreenPageLimit(5);

        cartTabContainer = findViewById(R.id.fl_tab_cart);
        homeTab = (ImageView) findViewById(R.id.iv_tab_home);
        categoryTab = (ImageView) findViewById(R.id.iv_tab_category);
        cartTab = (ImageView) findViewById(R.id.iv_tab_cart);
        userCenterTab = (ImageView) findViewById(R.id.iv_tab_usercenter);
        communityTab = (ImageView) findViewById(R.id.iv_tab_community);
        cartBadge = (TextView) findViewById(R.id.tv_footer_cart_num);

        homeTab.setOnClickListener(this);
        categoryTab.setOnClickListener(this);
        cartTabContainer.setOnClickListener(this);
        userCenterTab.setOnClickListener(this);
        communityTab.setOnClickListener(this);

        // rootLayout is both the anchor of the ad popup and the parent of the flying view in
        // animateToCart.
        rootLayout = (RelativeLayout) findViewById(R.id.rl_top);

        selectTab(selectedTab);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main_new;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tab_home:
                // Tapping home while page 0 is already showing notifies the listener instead of
                // reselecting, so the home page can react to a repeat tap.
                if (viewPager.getCurrentItem() == 0) {
                    if (homeTabListener != null) {
                        homeTabListener.onHomeTabReselected();
                    }
                } else {
                    selectTab(0);
                }
                break;
            case R.id.iv_tab_category:
                selectTab(1);
                MobclickAgent.onEvent(this, "EnterCategory");
                break;
            case R.id.iv_tab_community:
                selectTab(2);
                MobclickAgent.onEvent(this, "EnterCommunity");
                break;
            case R.id.fl_tab_cart:
                // onCartTabEntered fires only when arriving from another page and before the
                // switch, while onCartTabClicked fires after it on every tap, repeats included.
                if (viewPager.getCurrentItem() != 3 && cartTabListener != null) {
                    cartTabListener.onCartTabEntered();
                }
                selectTab(3);
                if (cartTabListener != null) {
                    cartTabListener.onCartTabClicked();
                }
                break;
            case R.id.iv_tab_usercenter:
                selectTab(4);
                break;
            case R.id.iv_ad:
                if (adPopup != null && adPopup.isShowing()) {
                    adPopup.dismiss();
                }
                // Reads the target from the current intent; homeType falls back to -1 when absent,
                // and the keyword is passed on as it stands, null included.
                IntentRouter.navigate(this, getIntent().getStringExtra("homeKeyword"), getIntent().getIntExtra("homeType", -1));
                break;
            case R.id.iv_close:
                if (adPopup != null && adPopup.isShowing()) {
                    adPopup.dismiss();
                }
                break;
        }
    }

    /**
     * Each case moves the pager and gives the chosen tab its _g icon, while the other four get
     * their _b icon. Any value outside 0 to 4 changes nothing, so the pager stays where it was.
     */
    private void selectTab(int tab) {
        switch (tab) {
            case 0:
                viewPager.setCurrentItem(0);
                homeTab.setImageResource(R.drawable.shouye_g);
                categoryTab.setImageResource(R.drawable.fenlei_b);
                communityTab.setImageResource(R.drawable.shiqu_b);
                cartTab.setImageResource(R.drawable.gouwuche_b);
                userCenterTab.setImageResource(R.drawable.yonghuzhongxin_b);
                break;
            case 1:
                viewPager.setCurrentItem(1);
                categoryTab.setImageResource(R.drawable.fenlei_g);
                homeTab.setImageResource(R.drawable.shouye_b);
                communityTab.setImageResource(R.drawable.shiqu_b);
                cartTab.setImageResource(R.drawable.gouwuche_b);
                userCenterTab.setImageResource(R.drawable.yonghuzhongxin_b);
                break;
            case 2:
                viewPager.setCurrentItem(2);
                communityTab.setImageResource(R.drawable.shiqu_g);
                categoryTab.setImageResource(R.drawable.fenlei_b);
                homeTab.setImageResource(R.drawable.shouye_b);
                cartTab.setImageResource(R.drawable.gouwuche_b);
                userCenterTab.setImageResource(R.drawable.yonghuzhongxin_b);
                break;
            case 3:
                viewPager.setCurrentItem(3);
                cartTab.setImageResource(R.drawable.gouwuche_g);
                homeTab.setImageResource(R.drawable.shouye_b);
                categoryTab.setImageResource(R.drawable.fenlei_b);
                communityTab.setImageResource(R.drawable.shiqu_b);
                userCenterTab.setImageResource(R.drawable.yonghuzhongxin_b);
                break;
            case 4:
                viewPager.setCurrentItem(4);
                userCenterTab.setImageResource(R.drawable.yonghuzhongxin_g);
                homeTab.setImageResource(R.drawable.shouye_b);
                categoryTab.setImageResource(R.drawable.fenlei_b);
                communityTab.setImageResource(R.drawable.shiqu_b);
                cartTab.setImageResource(R.drawable.gouwuche_b);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver in onCreate. The popup is dismissed here so its window is
        // not left attached to a finishing activity.
        if (cartReceiver != null) {
            unregisterReceiver(cartReceiver);
        }
        if (adPopup != null && adPopup.isShowing()) {
            adPopup.dismiss();
        }
    }

    // Flies a copy of the given image along a curve from its position to the cart tab.
    public void animateToCart(ImageView ivPreview) {
        final ImageView flyingView = new ImageView(this);
        flyingView.setImageDrawable(ivPreview.getDrawable());
        // Fixed 100x100 size. With no layout rules the view starts at rootLayout's top-left, so
        // the translations below put its top-left corner on the path.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        rootLayout.addView(flyingView, params);

        int[] location = new int[2];
        rootLayout.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];

        int[] location2 = new int[2];
        ivPreview.getLocationInWindow(location2);
        int x2 = location2[0];
        int y2 = location2[1];

        int[] location3 = new int[2];
        cartTab.getLocationInWindow(location3);
        int x3 = location3[0];
        int y3 = location3[1];

        // Window coordinates become relative to rootLayout by subtracting its origin: with
        // rootLayout at (0, 75) and a 200x200 preview at (40, 300), the start is (140, 325). The
        // end point sits a fifth of the way into the cart tab's width, on its top edge.
        float startx = x2 - x  + ivPreview.getWidth() / 2;
        float starty = y2 - y + ivPreview.getHeight() / 2;
        float endx = x3 - x + cartTab.getWidth() / 5;
        float endy = y3 - y;

        Path path = new Path();
        path.moveTo(startx, starty);
        // The control point lies halfway across at the start height, so the view sets off
        // horizontally and then bends toward the cart.
        path.quadTo((startx + endx) / 2, starty, endx, endy);
        final PathMeasure measure = new PathMeasure(path, false);
        // Animates distance along the path, and the linear interpolator keeps the speed constant
        // over the 500 ms.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, measure.getLength());
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());

        final float[] position = new float[2];
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float length = (float) animation.getAnimatedValue();
                measure.getPosTan(length, position, null);
                flyingView.setTranslationX(position[0]);
                flyingView.setTranslationY(position[1]);
            }
        });
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the copy when the animation ends keeps repeated calls from piling up
                // views in rootLayout.
                rootLayout.removeView(flyingView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Only one listener is held: a new setter call replaces the previous one, and null turns the
     * callbacks off.
     */
    public HomeTabListener homeTabListener;

    public void setHomeTabListener(HomeTabListener homeTabListener) {
        this.homeTabListener = homeTabListener;
    }

    public interface HomeTabListener {
        void onHomeTabReselected();
    }

    /**
     * Same single-listener rule as homeTabListener; onClick checks it for null before each
     * callback.
     */
    public CartTabListener cartTabListener;

    public void setCartTabListener(CartTabListener cartTabListener) {
        this.cartTabListener = cartTabListener;
    }

    public interface CartTabListener {
        void onCartTabClicked();

        void onCartTabEntered();
    }
}
