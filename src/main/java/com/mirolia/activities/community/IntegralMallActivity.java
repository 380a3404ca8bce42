/*
 * Shows the points-mall products in a two-column pull-to-refresh grid. The list is requested from
 * ShopApi with argument 3 at creation and on every pull. A successful result replaces productList
 * in place and notifies the adapter. The load view's retry asks again only while nothing has been
 * loaded. A scroll listener turns pull-to-refresh on only when the grid is scrolled to the top.
 */
package com.mirolia.activities.community;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.KitchenApp;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.Product;
import com.mirolia.model.result.IntegralProductListResult;
import com.mirolia.widget.BackToTopView;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.IntegralMallAdapter;
import unnamed.ScreenUtils;
import unnamed.ShopApi;
import unnamed.SpaceItemDecoration;
import android.support.v7.widget.GridLayoutManager;

public class IntegralMallActivity extends BaseActivity implements ShopApi.IntegralProductListCallback {
    private KitchenActionBar actionBar;
    /**
     * The adapter holds this same list object, so it is always cleared and refilled in place and
     * never reassigned.
     */
    private List<Product> productList = new ArrayList<>();
    private CommonLoadView loadView;
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private IntegralMallAdapter productAdapter; // 积分商城适配器
    private GridLayoutManager layoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadProducts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("厨易币商城首页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("厨易币商城首页");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setTitle("厨易币商城");
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                // Retry sends a new request only while the grid is empty. It does not restart the
                // load view's spinner.
                if (productList.size() <= 0) {
                    ShopApi.loadIntegralProductList(3, IntegralMallActivity.this);
                }
            }
        });
        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.lv_integral_mall);
        recyclerView = refreshLayout.getRefreshableView();
        productAdapter = new IntegralMallAdapter(this, productList);
        // The span count of 2 gives two products per row.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadProducts();
            }
        });
        recyclerView.setAdapter(productAdapter);
        // The spacing is passed for both directions. For example, 10 dp on a density-3 screen is
        // 30 px.
        int space = ScreenUtils.dpToPx(KitchenApp.getAppContext(), 10);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, space));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This measures the top edge of the first visible child, which goes negative once
                // the grid has scrolled. An empty grid counts as 0, so refresh stays enabled.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                // Turning the layout off while scrolled down keeps a downward drag in the middle
                // of the list from starting a refresh.
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        BackToTopView backToTopView = (BackToTopView) findViewById(R.id.iv_top);
        backToTopView.setRecyclerView(recyclerView, 6);
    }

    private void loadProducts() {
        // Uses the same argument 3 as the retry path in initViews.
        ShopApi.loadIntegralProductList(3, this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_integral_mall;
    }

    @Override
    public void onListStart() {

    }

    @Override
    public void onSuccess(int type, IntegralProductListResult result) {
        // The load view and the pull state are finished first, so neither stays spinning when the
        // result is rejected.
        loadView.loadSuccess();
        refreshLayout.onRefreshComplete();
        // A result that failed or has a null list keeps the products already shown.
        if (result != null && result.success() && result.data.integralBannerList != null) {
            productList.clear();
            productList.addAll(result.data.integralBannerList);
            productAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String errorMsg) {
        // The error is shown as a toast, the load view switches to its retry state, and a pull
        // that is still running is ended.
        AppToast.ShowToast(errorMsg);
        loadView.loadFail();
        refreshLayout.onRefreshComplete();
    }

}
