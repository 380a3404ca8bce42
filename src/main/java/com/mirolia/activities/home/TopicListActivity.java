/*
 * Lists the products of one subject in a two-column grid under a banner, with paging through pull
 * gestures and add-to-cart on each product. The subject id, title and banner image come from the
 * intent. loadProducts asks HomeApi for pageSize items starting at pageOffset, and
 * onSubjectVegsLoaded either replaces or appends to productList depending on isRefresh. Pulling
 * down resets the offset and the banners, while pulling up advances the offset by one page. Adding
 * an item sends a one-entry JSON array to CartOrderApi and plays a fly-to-cart animation; on
 * success it broadcasts the change and updates the cart badge on this screen.
 */
package com.mirolia.activities.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.KitchenApp;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.model.HomeRecommend;
import com.mirolia.model.result.TopicProductResult;
import com.mirolia.widget.KitchenActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CartOrderApi;
import unnamed.GridSpacingDecoration;
import unnamed.HomeApi;
import unnamed.HomeRecommendAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import unnamed.ImageScaleCallback;
import unnamed.ScreenUtils;
import android.support.v7.widget.GridLayoutManager;
import unnamed.UiHelper;

/**
 * 主题产品列表
 */
public class TopicListActivity extends BaseActivity implements
        ImageScaleCallback, CartOrderApi.AddToCartCallback, HomeApi.SubjectVegCallback,
        View.OnClickListener {
    private PullToRefreshRecyclerView listView;

    private HomeRecommendAdapter topicAdapter;

    private List<String> bannerList;
    private List<HomeRecommend> productList;

    /**
     * Index of the first product to request. It is 0 for a refresh and grows by pageSize with each
     * pull-up, giving 0, 8, 16.
     */
    private int pageOffset = 0;
    /**
     * The page length; a page with fewer items than this marks the list complete.
     */
    private int pageSize = 8;

    private int subjectId;

    private ImageView cartIcon;
    private TextView cartNumView;
    private RelativeLayout topLayout;

    @Override
    protected int getContentView() {
        return R.layout.activity_topic_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to -1 when the "subjectID" extra is missing; the value is sent unchanged to
        // loadSubjectVegs.
        subjectId = getIntent().getIntExtra("subjectID", -1);

        initViews();

        // The loading dialog is shown only for the first load, while pull gestures use the refresh
        // header. Both onSubjectVegsLoaded and onSubjectVegsError dismiss it.
        showLoadingDialog();
        loadProducts(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Banner auto-scroll is paused while the screen is paused and restarted in onResume.
        if (topicAdapter != null) {
            topicAdapter.stopBannerScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (topicAdapter != null) {
            topicAdapter.startBannerScroll();
        }
    }

    private void initViews() {
        KitchenActionBar actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getIntent().getStringExtra("subjectName"));
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {

            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        listView = (PullToRefreshRecyclerView) findViewById(R.id.rv_topic_list);
        RecyclerView recyclerView = listView.getRefreshableView();
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        // In the 2-column grid, the banner row (type 1) spans both columns and products (type 2)
        // take one column; any other value returns -1.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // topicAdapter is assigned further down in initViews, and this lookup runs only
                // during layout, which happens after the adapter is set.
                switch (topicAdapter.getItemViewType(position)) {
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                }
                return -1;
            }
        });
        recyclerView.setLayoutManager(manager);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down starts over at offset 0 and clears the complete flag, so pull-up
                // paging works again after the last page was reached.
                pageOffset = 0;
                listView.setIsComplete(false);
                loadProducts(true);
                if (topicAdapter != null) {
                    topicAdapter.resetBanners();
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<RecyclerView> refreshView) {
                // Moves to the next page before requesting it, for example from 8 to 16. isRefresh
                // is false so the results are appended.
                pageOffset += pageSize;
                loadProducts(false);
            }
        });
        // BOTH enables pull-down refresh and pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        bannerList = new ArrayList<String>();
        productList = new ArrayList<HomeRecommend>();
        // The banner list holds only the string from the "TopBanner" extra.
        bannerList.add(getIntent().getStringExtra("TopBanner"));
        topicAdapter = new HomeRecommendAdapter(this, bannerList, productList, this);
        recyclerView.setAdapter(topicAdapter);

        // The spacing is 10dp converted to pixels and applied across the 2 grid columns; the
        // decoration also receives the adapter.
        int spacing = ScreenUtils.dp2px(KitchenApp.getAppContext(), 10.0F);
        GridSpacingDecoration decoration = new GridSpacingDecoration(topicAdapter, 2, spacing, true);
        recyclerView.addItemDecoration(decoration);

        cartIcon = (ImageView) findViewById(R.id.iv_cart);
        Glide.with(this).load(Integer.valueOf(R.drawable.gouwuche_fu)).diskCacheStrategy(DiskCacheStrategy.NONE).into(cartIcon);
        cartIcon.setOnClickListener(this);

        cartNumView = (TextView) findViewById(R.id.tv_cart_num);
        // The badge starts from the static cart count on MainActivityNew and stays hidden when
        // that count is 0 or less.
        if (MainActivityNew.cartCount > 0) {
            cartNumView.setVisibility(View.VISIBLE);
            cartNumView.setText("" + MainActivityNew.cartCount);
        }

        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
    }

    private void loadProducts(boolean isRefresh) {
        HomeApi.loadSubjectVegs(subjectId, pageOffset, pageSize, isRefresh,
                this);
    }

    @Override
    public void onSubjectVegsLoaded(TopicProductResult result, boolean isRefresh) {
        listView.onRefreshComplete();
        dismissLoadingDialog();
        // A non-empty page either replaces the list on a refresh or is appended. A short page,
        // such as 5 of 8, or an empty or missing page marks listView complete.
        if (result.data != null && result.data.subjectVegList != null
                && result.data.subjectVegList.size() > 0) {
            if (isRefresh) {
                productList.clear();
            }
            productList.addAll(result.data.subjectVegList);
            topicAdapter.notifyDataSetChanged();
            if (result.data.subjectVegList.size() < pageSize)
                listView.setIsComplete(true);
        } else {
            listView.setIsComplete(true);
        }
    }

    @Override
    public void onSubjectVegsError(String errorMsg) {
        listView.onRefreshComplete();
        // Errors also mark the list complete, and only a pull-down clears that flag again.
        listView.setIsComplete(true);
        dismissLoadingDialog();
        AppToast.ShowToast(errorMsg);
    }

    @Override
    public void addToCart(ImageView imageView, int vegId, int num,
                                float totalCash) {
        JSONObject item = new JSONObject();
        try {
            // Builds a single cart entry with the keys vegID and count, which CartOrderApi
            // receives as a one-element array together with num and totalCash.
            item.put("vegID", vegId);
            item.put("count", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray array = new JSONArray();
        array.put(item);
        CartOrderApi.addToCart(array, num, totalCash, this);
        // The fly animation starts right after the request is sent, without waiting for its
        // result. It moves the tapped image toward cartIcon within topLayout.
        UiHelper.flyToTarget(this, topLayout, imageView, cartIcon, imageView);
    }

    @Override
    public void onClick(View v) {
        // 跳转到购物车
        Intent intent = new Intent(this, MainActivityNew.class);
        intent.putExtra("tab", 3);
        startActivity(intent);
    }

    @Override
    public void onAddStart() {
    }

    @Override
    public void onItemAdded(int num, float totalCash) {
        // Announces the addition through a broadcast with the action "change shopping cart" and
        // the added count in the num extra.
        Intent intent = new Intent().setAction("change shopping cart");
        intent.putExtra("num", num);
        sendBroadcast(intent);
        cartNumView.setVisibility(View.VISIBLE);
        // The badge shows the static count plus this addition, so 3 + 2 shows 5.
        // MainActivityNew.cartCount itself is not modified here.
        cartNumView.setText("" + (MainActivityNew.cartCount + num));
    }

    @Override
    public void onAddFailed(String errorMsg) {
        AppToast.ShowToast(errorMsg);
    }
}
