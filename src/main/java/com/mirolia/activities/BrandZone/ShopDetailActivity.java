/*
 * Shows one brand store's home page: banners and crowdfunding items, the store's sections, and a
 * paged "all products" section in a two-column grid. loadData sends three StoreApi requests, and
 * their callbacks fill bannerList, crowdfundingList and sectionList, which are the same list
 * objects StoreHomeAdapter was built with, so changing them and notifying the adapter redraws the
 * page. Pull-down clears the paging and reloads everything; pull-up only fetches the next product
 * page. Adding to cart goes through CartOrderApi, and the result updates the cart badge and sends
 * a broadcast.
 */
package com.mirolia.activities.BrandZone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.model.Crowdfunding;
import com.mirolia.model.StoreBanner;
import com.mirolia.model.StoreSection;
import com.mirolia.model.result.GetOneStoreResult;
import com.mirolia.model.result.GetSearchProductResult;
import com.mirolia.model.result.GetStoreVegResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CartOrderApi;
import unnamed.ImageScaleCallback;
import unnamed.StoreApi;
import unnamed.StoreHomeAdapter;
import unnamed.StringUtils;
import unnamed.UiHelper;
import android.support.v7.widget.GridLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ShopDetailActivity extends BaseActivity implements
        ImageScaleCallback, CartOrderApi.AddToCartCallback, StoreApi.StoreVegCallback, StoreApi.OneStoreCallback,
        StoreApi.StoreSearchCallback, View.OnClickListener {
    /**
     * Full-screen loading state. The two store callbacks switch it to success or failure; search
     * results never touch it.
     */
    private CommonLoadView loadView;
    private StoreHomeAdapter adapter;
    private List<StoreBanner> bannerList;
    private List<Crowdfunding> crowdfundingList;
    private List<StoreSection> sectionList;
    private PullToRefreshRecyclerView refreshView;
    private KitchenActionBar actionBar;
    private ImageView cartIcon;
    private TextView cartNumView;
    private RelativeLayout topLayout;
    /**
     * Offset of the next product page. It is reset to 0 on pull-down and grows by pageSize on
     * pull-up.
     */
    private int pageOffset = 0;
    /**
     * Page size for product search. It is also the threshold for deciding that no more pages
     * remain.
     */
    private int pageSize = 10;
    private int storeId;
    /**
     * The "all products" section, created once in initViews. It always keeps the same list object,
     * so each page is added to it in place. typeID 2 marks it apart from the store's own sections
     * when the callbacks rebuild sectionList.
     */
    private StoreSection searchSection;
    private String storeName = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_shop_detail_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means the caller sent no store id. The activity then shows a toast and finishes
        // before initViews, so the view fields stay null.
        storeId = getIntent().getIntExtra("storeid", -1);
        if (storeId == -1) {
            AppToast.ShowToast("没有此供应商");
            finish();
            return;
        }
        storeName = getIntent().getStringExtra("storename");
        initViews();
        if (loadView != null) {
            loadView.startLoad();
        }
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("品牌店铺首页");
        MobclickAgent.onResume(this);
        // The adapter is null when onCreate returned early for a missing store id.
        if (adapter != null) {
            adapter.startBannerScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("品牌店铺首页");
        MobclickAgent.onPause(this);
        if (adapter != null) {
            adapter.stopBannerScroll();
        }
    }

    private void initViews() {
        // Id -1 shows this section is not a real store section. typeID 2 is the value showStoreVeg
        // keeps and showSearchResult removes before appending it again.
        searchSection = new StoreSection();
        searchSection.store_sectionId = -1;
        searchSection.store_sectionName = "全部商品";
        searchSection.store_veg_List = new ArrayList<>();
        searchSection.typeID = 2;
        bannerList = new ArrayList<>();
        crowdfundingList = new ArrayList<>();
        sectionList = new ArrayList<>();
        actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        // Falls back to a fixed title when the caller sent no store name.
        if (StringUtils.isNotBlank(storeName)) {
            actionBar.setTitle(storeName);
        } else {
            actionBar.setTitle("品牌详情");
        }
        actionBar.setRightImage(R.drawable.filter);
        actionBar.setRightIvClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                // The filter icon opens the category screen for the same store.
                Intent intent = new Intent(ShopDetailActivity.this, ZoneCategoryActivity.class);
                intent.putExtra("storeid", storeId);
                startActivity(intent);
            }
        });
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                if (loadView != null) {
                    loadView.startLoad();
                }
                loadData();
            }
        });
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.lv_shop_detial);
        RecyclerView recyclerView = refreshView.getRefreshableView();
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Banner, crowdfunding and section-header rows span the full width; other rows take one column
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int result;
                // Reads the adapter field, which is assigned further down before setAdapter, so it
                // is set by the time the grid asks for span sizes.
                switch (adapter.getItemViewType(position)) {
                    case StoreHomeAdapter.BANNERS:
                    case StoreHomeAdapter.CROWDFUNDING_ITEM:
                    case StoreHomeAdapter.CATEGORY_HEADER:
                        result = layoutManager.getSpanCount();
                        break;
                    default:
                        result = 1;
                        break;
                }
                return result;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Resetting the offset first makes the search in loadData ask for page 0 with
                // isFirst true. That replaces the product list instead of adding to it.
                pageOffset = 0;
                refreshView.setIsComplete(false);
                loadData();
                if (adapter != null) {
                    adapter.resetBanners();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Steps by pageSize. The request passes isFirst false, so its results are
                // appended.
                pageOffset += pageSize;
                StoreApi.searchStoreVegetables(false, storeId, "", -1, 0, 0, pageOffset, pageSize, ShopDetailActivity.this);
            }
        });
        // BOTH turns on pull-down (full reload) and pull-up (next page).
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new StoreHomeAdapter(this, bannerList, crowdfundingList, sectionList, storeId, this);
        recyclerView.setAdapter(adapter);
        cartIcon = (ImageView) findViewById(R.id.iv_cart);
        // Loads the cart drawable through Glide with disk caching off.
        Glide.with(this).load(Integer.valueOf(R.drawable.gouwuche_fu)).diskCacheStrategy(DiskCacheStrategy.NONE).into(cartIcon);
        cartIcon.setOnClickListener(this);
        cartNumView = (TextView) findViewById(R.id.tv_cart_num);
        // The badge stays hidden unless the shared cart count is already positive.
        if (MainActivityNew.cartCount > 0) {
            cartNumView.setVisibility(View.VISIBLE);
            cartNumView.setText(MainActivityNew.cartCount + "");
        }
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
    }

    /**
     * Sends three requests with no ordering between them: store detail (banners and crowdfunding),
     * store sections, and the first product page. The callbacks can arrive in any order, and each
     * one only rewrites its own part of the lists.
     */
    private void loadData() {
        StoreApi.loadOneStore(storeId, this);
        StoreApi.loadStoreVegetables(storeId, this);
        StoreApi.searchStoreVegetables(true, storeId, "", -1, 0, 0, pageOffset, pageSize, ShopDetailActivity.this);
    }

    @Override
    public void showStoreDetailLoading() {

    }

    @Override
    public void showStoreDetailError(String msg) {
        loadView.loadFail();
        refreshView.onRefreshComplete();
        AppToast.ShowToast(msg);
    }

    @Override
    public void showStoreDetail(GetOneStoreResult msg) {
        loadView.loadSuccess();
        refreshView.onRefreshComplete();
        // A list that is missing or empty leaves the previous banners and crowdfunding items in
        // place instead of clearing them.
        if (msg.data != null) {
            if (msg.data.store_crowdfundingList != null && msg.data.store_crowdfundingList.size() > 0) {
                crowdfundingList.clear();
                crowdfundingList.addAll(msg.data.store_crowdfundingList);
            }
            if (msg.data.store_mobileBannerList != null && msg.data.store_mobileBannerList.size() > 0) {
                bannerList.clear();
                bannerList.addAll(msg.data.store_mobileBannerList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showStoreVegLoading() {

    }

    @Override
    public void showStoreVegError(String msg) {
        loadView.loadFail();
        refreshView.onRefreshComplete();
        AppToast.ShowToast(msg);
    }

    @Override
    public void showStoreVeg(GetStoreVegResult msg) {
        loadView.loadSuccess();
        refreshView.onRefreshComplete();
        if (msg.data != null) {
            if (msg.data.store_section_list != null && msg.data.store_section_list.size() > 0) {
                // Keep only the "all products" section, then put the store's sections in front of it
                Iterator<StoreSection> iterator = sectionList.iterator();
                while (iterator.hasNext()) {
                    // For example, [A(1), B(1), S(2)] becomes [S], then [A', B', C', S] after the
                    // insert. If the search has not returned yet, the list empties and only the
                    // new sections remain.
                    if (iterator.next().typeID != 2) {
                        iterator.remove();
                    }
                }
                // When the new section list is missing or empty, the old sections stay.
                sectionList.addAll(0, msg.data.store_section_list);
                // Sections were both removed and inserted, so the whole list is refreshed.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String msg) {
        // Flagging the view as complete after a search failure stops further pull-up paging until
        // a pull-down clears the flag.
        refreshView.onRefreshComplete();
        refreshView.setIsComplete(true);
    }

    @Override
    public void showSearchResult(GetSearchProductResult msg, boolean isFirst) {
        refreshView.onRefreshComplete();
        if (msg.data != null && msg.data.store_veg_List != null && msg.data.store_veg_List.size() > 0) {
            if (isFirst) {
                // A first page replaces the products; later pages are added after them.
                searchSection.store_veg_List.clear();
            }
            searchSection.store_veg_List.addAll(msg.data.store_veg_List);

            // Keep the store's sections and append the "all products" section at the end
            Iterator<StoreSection> iterator = sectionList.iterator();
            while (iterator.hasNext()) {
                // Removes searchSection, and anything else not of typeID 1, before appending it
                // again. This keeps exactly one "all products" section at the end. For example,
                // [A(1), S(2)] becomes [A, S].
                if (iterator.next().typeID != 1) {
                    iterator.remove();
                }
            }
            sectionList.add(searchSection);
            adapter.notifyDataSetChanged();
            // A short page means the end was reached. With pageSize 10, a page of 7 items flags
            // the view as complete.
            if (msg.data.store_veg_List.size() < pageSize) {
                refreshView.setIsComplete(true);
            }
        } else {
            // An empty first page clears products left from before. An empty later page leaves
            // them and only stops paging.
            if (isFirst) {
                searchSection.store_veg_List.clear();
                adapter.notifyDataSetChanged();
            }
            refreshView.setIsComplete(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The only view registered with this listener is the cart icon. Clicking it opens the main
        // screen with tab extra 3.
        Intent intent = new Intent(this, MainActivityNew.class);
        intent.putExtra("tab", 3);
        startActivity(intent);
    }

    @Override
    public void addToCart(ImageView img, int vegId, int num, float price) {
        // Builds a one-item array [{"vegID": vegId, "count": num}] for the cart request. A
        // JSONException is only logged, which can leave the object missing keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vegID", vegId);
            jsonObject.put("count", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);
        CartOrderApi.addToCart(jsonArray, num, price, this);
        // The fly-to-cart animation starts at once, without waiting for the request's result.
        UiHelper.flyToTarget(this, topLayout, img, cartIcon, img);
    }

    @Override
    public void onAddStart() {

    }

    @Override
    public void onItemAdded(int num, float price) {
        // Broadcasts the added quantity so other screens can update their cart.
        Intent intent = new Intent().setAction("change shopping cart");
        intent.putExtra("num", num);
        sendBroadcast(intent);
        cartNumView.setVisibility(View.VISIBLE);
        // The badge adds this addition to the shared count without changing that count. For
        // example, cartCount 3 and num 2 show 5, and a second addition of 1 shows 4, not 6.
        cartNumView.setText((num + MainActivityNew.cartCount) + "");
    }

    @Override
    public void onAddFailed(String msg) {
        AppToast.ShowToast(msg);
    }

}
