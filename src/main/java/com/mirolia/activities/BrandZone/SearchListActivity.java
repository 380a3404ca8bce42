/*
 * Lists a store's products in a pull-to-refresh RecyclerView, fetched page by page through
 * StoreApi.searchStoreVegetables and filtered by the section or keyword passed in the intent. Sort
 * tabs for volume, new and price, as well as a keyword typed into a top popup, all clear the list
 * that is shared with the adapter. They then reset the offset to zero, clear the complete flag and
 * request the first page again. When a keyword is set, those requests pass -1 for the section.
 * showSearchResult appends each page, shows a not-found state when the first page is empty, and
 * flags the end when a page comes back short. The cart icon opens MainActivityNew, and add-to-cart
 * needs a stored userId before the fly animation runs.
 */
package com.mirolia.activities.BrandZone;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.model.StoreProduct;
import com.mirolia.model.result.GetSearchProductResult;
import com.mirolia.widget.BackToTopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import unnamed.PreferenceHelper;
import unnamed.ProductRecyclerAdapter;
import unnamed.StoreApi;
import unnamed.StringUtils;
import unnamed.UiHelper;

/**
 * 品牌店铺可以在选定分类后进行搜索
 */
public class SearchListActivity extends BaseActivity implements StoreApi.StoreSearchCallback, View.OnClickListener, ProductRecyclerAdapter.ProductItemListener {

    private LayoutInflater inflater;
    private RelativeLayout searchBar;
    private RelativeLayout topBar;
    private ImageView backIcon;
    private EditText searchInput;
    private TextView searchButton;
    private ImageView clearButton;
    /**
     * Sort codes sent as sortType; sortType starts at SORT_VOLUME, which is why the volume tab is
     * selected in initViews.
     */
    private int SORT_VOLUME = 1;
    private int SORT_NEW = 2;
    private int SORT_PRICE = 3;
    private TextView volumeSort;
    private TextView newSort;
    private TextView priceSort;
    private TextView hintText;
    private LinearLayout priceLayout;
    private CommonLoadView loadView;
    private List<StoreProduct> products = new ArrayList<StoreProduct>();
    private PullToRefreshRecyclerView refreshView;
    private ProductRecyclerAdapter adapter;
    private ImageView cartIcon;
    private int storeId = -1;
    private int sectionId = -1;
    private int offset = 0;
    private int pageSize = 10;
    /**
     * Order code sent with the sort. The volume and new tabs always reset it to 2, and only the
     * price tab flips it between 1 and 2.
     */
    private int sortOrder = 2;
    private int sortType = SORT_VOLUME;
    private String keyword = "";
    private TextView cartCount;


    @Override
    protected int getContentView() {
        return R.layout.activity_search_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids fall back to -1 when the intent carries no such extra.
        storeId = this.getIntent().getIntExtra("storeid", -1);
        sectionId = this.getIntent().getIntExtra("sectionid", -1);
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // default.
        keyword = this.getIntent().getStringExtra("key");
        initViews();
        if (loadView != null) {
            loadView.startLoad();
        }
        loadProducts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("品牌店铺分类详情列表");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("品牌店铺分类详情列表");
        MobclickAgent.onPause(this);
    }


    private void initViews() {

        inflater = LayoutInflater.from(this);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);

        searchBar = (RelativeLayout) findViewById(R.id.rl_search_part);
        searchBar.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.tv_hint);
        // The search bar shows the current keyword as its hint, and a new search updates it again.
        if (StringUtils.isNotBlank(keyword))
            hintText.setHint(keyword);
        // loading
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                if (loadView != null) {
                    loadView.startLoad();
                }
                // The retry reuses the current offset. After a failed page request it therefore
                // asks for that same page again. With a keyword it passes -1 for the section, as
                // the sort handlers do.
                if (StringUtils.isNotBlank(keyword)) {
                    StoreApi.searchStoreVegetables(false, storeId, keyword, -1, sortType, sortOrder, offset, pageSize, SearchListActivity.this);
                } else {
                    loadProducts();
                }
            }
        });

        volumeSort = (TextView) findViewById(R.id.tv_product_volume);
        newSort = (TextView) findViewById(R.id.tv_product_new);
        priceSort = (TextView) findViewById(R.id.tv_product_price);
        priceLayout = (LinearLayout) findViewById(R.id.ll_product_price);

        // Matches the initial sortType of SORT_VOLUME.
        volumeSort.setSelected(true);
        volumeSort.setOnClickListener(this);
        newSort.setOnClickListener(this);
        priceLayout.setOnClickListener(this);

        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.lv_product_list);
        RecyclerView recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Next page: the offset advances by pageSize (0 → 10 → 20). This is the only call
                // that passes true as the first argument.
                offset += pageSize;
                StoreApi.searchStoreVegetables(true, storeId, keyword, sectionId, sortType, sortOrder, offset, pageSize, SearchListActivity.this);
            }
        });

        adapter = new ProductRecyclerAdapter<>(this, products, this);
        recyclerView.setAdapter(adapter);
        // Only pulling from the end is enabled, so the list is reset through the sort tabs or a
        // search, not by pulling down.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ((BackToTopView) findViewById(R.id.iv_top)).setRecyclerView(recyclerView, 20);

        // actionbar cart icon
        cartIcon = (ImageView) findViewById(R.id.iv_cart);
        // Loads a local drawable resource into the cart icon with disk caching turned off.
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.gouwuche_fu))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(cartIcon);

        cartCount = (TextView) findViewById(R.id.tv_cart_num);

        // The badge is read once from the static count in MainActivityNew when the views are
        // built. It is only updated when that count is above zero.
        if (MainActivityNew.cartCount > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(MainActivityNew.cartCount + "");
        }

        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchListActivity.this, MainActivityNew.class);
                // Opens MainActivityNew with the extra "tab" set to 3.
                intent.putExtra("tab", 3);
                startActivity(intent);
            }
        });
        // The top bar is passed to UiHelper.flyToTarget in onAddCartClick.
        topBar = (RelativeLayout) findViewById(R.id.rl_top);
    }

    /**
     * 加载分类商品
     */
    private void loadProducts() {
        // Unlike the keyword branches elsewhere, this path sends the current sectionId. After a
        // keyword search, sectionId is already -1.
        StoreApi.searchStoreVegetables(false, storeId, keyword, sectionId, sortType, sortOrder, offset, pageSize, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_search_part:
                // A new popup is inflated on every tap, and createSearchPopup assigns searchInput.
                // That is why it must run before the next line, and why the tv_search and clear
                // cases always act on the latest popup.
                DialogHelper.showWithGravity(this, createSearchPopup(), Gravity.TOP, R.style.fromTop);
                searchInput.setFocusable(true);
                break;
            case R.id.tv_product_volume:
                // Tapping the tab that is already active does nothing: the list is not cleared and
                // no request is made.
                if (sortType == SORT_VOLUME)
                    return;
                // The adapter shares this list, so the old rows are dropped here. The view catches
                // up when notifyDataSetChanged runs on the response.
                products.clear();
                volumeSort.setSelected(true);
                newSort.setSelected(false);
                priceSort.setSelected(false);

                // Leaving the price sort puts back the neutral arrow icon on the price tab.
                Drawable price1 = getResources().getDrawable(R.drawable.u_and_d);
                price1.setBounds(0, 0, price1.getMinimumWidth(), price1.getMinimumHeight());
                priceSort.setCompoundDrawables(null, null, price1, null);
                sortType = SORT_VOLUME;


                sortOrder = 2;
                offset = 0;
                refreshView.setIsComplete(false);
                if (StringUtils.isNotBlank(keyword)) {
                    StoreApi.searchStoreVegetables(false, storeId, keyword, -1, sortType, sortOrder, offset, pageSize, SearchListActivity.this);
                } else {
                    loadProducts();
                }

                break;
            case R.id.tv_product_new:
                if (sortType == SORT_NEW)
                    return;
                products.clear();
                volumeSort.setSelected(false);
                newSort.setSelected(true);
                priceSort.setSelected(false);

                Drawable price2 = getResources().getDrawable(R.drawable.u_and_d);
                price2.setBounds(0, 0, price2.getMinimumWidth(), price2.getMinimumHeight());
                priceSort.setCompoundDrawables(null, null, price2, null);
                sortType = SORT_NEW;


                sortOrder = 2;
                offset = 0;
                refreshView.setIsComplete(false);
                if (StringUtils.isNotBlank(keyword)) {
                    StoreApi.searchStoreVegetables(false, storeId, keyword, -1, sortType, sortOrder, offset, pageSize, SearchListActivity.this);
                } else {
                    loadProducts();
                }

                break;
            case R.id.ll_product_price:
                // The price tab always clears and reloads, even when it is already active, because
                // each tap toggles the direction.
                products.clear();
                if (sortType == SORT_PRICE) {
                    // Tracing the taps: the first tap from another tab sets sortOrder 1 with the
                    // price_up icon. A second tap sees 1, so it switches to 2 with price_down. A
                    // third tap goes back to 1.
                    if (sortOrder == 1) {
                        Drawable price3 = getResources().getDrawable(R.drawable.price_down);
                        price3.setBounds(0, 0, price3.getMinimumWidth(), price3.getMinimumHeight());
                        priceSort.setCompoundDrawables(null, null, price3, null);
                        sortType = SORT_PRICE;

                        sortOrder = 2;
                        offset = 0;
                        refreshView.setIsComplete(false);
                        if (StringUtils.isNotBlank(keyword)) {
                            StoreApi.searchStoreVegetables(false, storeId, keyword, -1, sortType, sortOrder, offset, pageSize, SearchListActivity.this);
                        } else {
                            loadProducts();
                        }
                    } else {
                        Drawable price4 = getResources().getDrawable(R.drawable.price_up);
                        price4.setBounds(0, 0, price4.getMinimumWidth(), price4.getMinimumHeight());
                        priceSort.setCompoundDrawables(null, null, price4, null);
                        sortType = SORT_PRICE;

                        sortOrder = 1;
                        offset = 0;
                        refreshView.setIsComplete(false);
                        if (StringUtils.isNotBlank(keyword)) {
                            StoreApi.searchStoreVegetables(false, storeId, keyword, -1, sortType, sortOrder, offset, pageSize, SearchListActivity.this);
                        } else {
                            loadProducts();
                        }
                    }
                } else {
                    volumeSort.setSelected(false);
                    newSort.setSelected(false);
                    priceSort.setSelected(true);

                    Drawable price4 = getResources().getDrawable(R.drawable.price_up);
                    price4.setBounds(0, 0, price4.getMinimumWidth(), price4.getMinimumHeight());
                    priceSort.setCompoundDrawables(null, null, price4, null);
                    sortType = SORT_PRICE;


                    sortOrder = 1;
                    offset = 0;
                    refreshView.setIsComplete(false);
                    if (StringUtils.isNotBlank(keyword)) {
                        StoreApi.searchStoreVegetables(false, storeId, keyword, -1, sortType, sortOrder, offset, pageSize, SearchListActivity.this);
                    } else {
                        loadProducts();
                    }
                }

                break;
            case R.id.tv_search:
                String input = searchInput.getText().toString();
                // An empty input only shows a toast and returns, so the popup stays open and
                // nothing is reset.
                if (!StringUtils.isNotBlank(input)) {
                    AppToast.ShowToast("请输入搜索关键字");
                    return;
                } else {
                    volumeSort.setSelected(true);
                    newSort.setSelected(false);
                    priceSort.setSelected(false);
                    products.clear();
                    keyword = input;
                    // Dropping the section makes the keyword search cover the whole store,
                    // including later paging and retries.
                    sectionId = -1;
                    hintText.setHint(keyword);

                    offset = 0;
                    sortType = SORT_VOLUME;
                    sortOrder = 2;
                    refreshView.setIsComplete(false);
                    StoreApi.searchStoreVegetables(false, storeId, keyword, -1, sortType, sortOrder, offset, pageSize, this);
                    DialogHelper.dismiss();

                    // The break sits inside the else branch, and the if branch returns, so this
                    // case never falls through into the clear case.
                    break;
                }
            case R.id.iv_search_clear:
                // searchInput stays null until the popup has been created at least once.
                if (searchInput != null)
                    searchInput.setText("");
                break;
            default:
                break;
        }
    }

    private View createSearchPopup() {
        View contentView = inflater.inflate(R.layout.layout_popup_search_good, null);
        searchButton = (TextView) contentView.findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        searchInput = (EditText) contentView.findViewById(R.id.et_actionbar_search);

        // The current keyword is pre-filled and selected, so typing replaces it.
        if (StringUtils.isNotBlank(keyword)) {
            searchInput.setText(keyword);
            searchInput.selectAll();
        }
        clearButton = (ImageView) contentView.findViewById(R.id.iv_search_clear);
        clearButton.setOnClickListener(this);

        return contentView;
    }


    @Override
    public void showSearchResult(GetSearchProductResult result, boolean isMore) {
        loadView.loadSuccess();
        refreshView.onRefreshComplete();

        // When the result is empty, the adapter is still notified so that a list cleared by a sort
        // or search redraws as empty. isMore is true only for pull-up requests. For a first page
        // it shows the not-found state, and for a later page it stops further paging.
        if (result.data == null
                || result.data.store_veg_List == null
                || result.data.store_veg_List.size() <= 0) {
            adapter.notifyDataSetChanged();
            if (!isMore) {
                loadView.loadFail("暂未找到该类商品", -1);
            } else {
                refreshView.setIsComplete(true);
            }

            return;
        }

        products.addAll(result.data.store_veg_List);
        adapter.notifyDataSetChanged();
        // Fewer rows than pageSize means the last page has arrived.
        if (result.data.store_veg_List.size() < pageSize) {
            refreshView.setIsComplete(true);
        }

    }

    @Override
    public void showError(String msg) {
        // The complete flag is left unchanged here. The adapter is notified so that a list already
        // cleared by a sort or search redraws.
        loadView.loadFail();
        refreshView.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onAddCartClick(ImageView productImg, int position) {
        // Requires a non-blank userId in the stored preferences. This method itself only runs the
        // fly-to-cart animation from the product image toward the cart icon.
        if (StringUtils.isBlank(PreferenceHelper.getInstance(this).getString("userId"))) {
            AppToast.ShowToast("请先登录");
            return;
        }
        UiHelper.flyToTarget(this, topBar, productImg, cartIcon, productImg);
    }

    @Override
    public void onItemClick(int vegId) {
        // 点击商品条目
        Intent intent = new Intent(this, ProductDetailActivity.class);
        // The product id is passed as the extra "vegid".
        intent.putExtra("vegid", vegId);
        startActivity(intent);


    }
}
