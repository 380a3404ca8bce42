/*
 * Shows a paged list of brands in a pull-to-refresh RecyclerView, fetched through
 * StoreApi.loadBrandZone with this activity as the callback. onCreate builds the views, starts the
 * loading view and asks for the first page with the refresh flag set to true. Pulling down resets
 * the offset and reloads from page one, while pulling up advances the offset and asks for the next
 * page with the flag set to false. showBrandZone clears the list on a refresh, appends the page to
 * the list shared with the adapter, and flags the end of paging when a page comes back short.
 */
package com.mirolia.activities.BrandZone;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.KitchenApp;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.Brand;
import com.mirolia.model.result.BrandZoneResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.BrandHeaderHolder;
import unnamed.BrandZoneAdapter;
import unnamed.ScreenUtils;
import unnamed.SpaceItemDecoration;
import unnamed.StoreApi;

/**
 * 品牌专区列表界面
 */
public class BrandZoneActivityNew extends BaseActivity implements StoreApi.BrandZoneCallback, BrandHeaderHolder.ScrollStateListener {

    private PullToRefreshRecyclerView refreshView;
    private CommonLoadView loadView;
    private List<Brand> brands;
    private BrandZoneAdapter adapter;
    /**
     * Index of the first brand in the page being requested; pageSize is both the request size and
     * the end-of-list threshold.
     */
    private int pageOffset = 0;
    private int pageSize = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        if (loadView != null) {
            loadView.startLoad();
        }
        loadBrands();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("品牌专区列表");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("品牌专区列表");
        MobclickAgent.onPause(this);
    }


    private void initViews() {
        // The adapter built at the end of this method receives this same list, so the clear and
        // addAll calls in showBrandZone are what it displays after refreshData.
        brands = new ArrayList<>();

        KitchenActionBar actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.brand);
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });

        // loadView
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                if (loadView != null) {
                    loadView.startLoad();
                }
                // The retry refreshes the list, so like a pull-down it restarts from the first page
                // and re-enables paging, even after a failed pull-up moved the offset on.
                pageOffset = 0;
                refreshView.setIsComplete(false);
                loadBrands();
            }
        });

        // refreshView
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.lv_brand_zone);
        RecyclerView recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        int space = ScreenUtils.dip2px(KitchenApp.getAppContext(), 10.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, space));
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageOffset = 0;
                refreshView.setIsComplete(false);
                loadBrands();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The offset moves on before the request goes out, so successive pull-ups ask for
                // 8, 16, 24 and so on; the false flag makes showBrandZone append rather than
                // clear.
                pageOffset += pageSize;
                StoreApi.loadBrandZone(pageOffset, pageSize, false, BrandZoneActivityNew.this);
            }
        });
        // BOTH enables pull-down and pull-up, and each direction has its own handler above.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new BrandZoneAdapter(this, brands, this);
        recyclerView.setAdapter(adapter);
    }

    private void loadBrands() {
        StoreApi.loadBrandZone(pageOffset, pageSize, true, this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_brand_zone_new;
    }


    @Override
    public void showBrandZone(BrandZoneResult result, boolean isRefresh) {
        // Both indicators are stopped first, so even a response with null data ends the spinners,
        // though it leaves the list unchanged.
        loadView.loadSuccess();
        refreshView.onRefreshComplete();

        if (result.data != null) {
            if (isRefresh) {
                brands.clear();
            }
            brands.addAll(result.data.choiceStore_List);
            // With pageSize 8, a page of 5 brands sets the complete flag; only a pull-down or a
            // retry clears it again.
            if (result.data.choiceStore_List.size() < pageSize) {
                refreshView.setIsComplete(true);
            }
            adapter.refreshData();
        }
    }

    @Override
    public void showError(String msg) {
        loadView.loadFail();
        refreshView.onRefreshComplete();
        // An error also sets the complete flag, so paging stays off until a pull-down or a retry
        // resets it.
        refreshView.setIsComplete(true);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onStateChanged(int state) {
        // Pull-to-refresh stays enabled only while the brand header reports the idle scroll state.
        refreshView.setEnabled(state == RecyclerView.SCROLL_STATE_IDLE);
    }
}
