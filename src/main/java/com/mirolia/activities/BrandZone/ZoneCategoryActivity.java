/*
 * Lists a store's product sections, loaded with StoreApi.loadStoreSection, under a fixed "all
 * products" header row. Tapping the header, a section row, or searching from a popup search bar
 * opens SearchListActivity with the store id, a section id and a keyword. Section id -1 is used
 * for "all products" and for keyword searches. The loading view and pull-down refresh both reload
 * the section list through loadCategories.
 */
package com.mirolia.activities.BrandZone;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.Section;
import com.mirolia.model.result.GetStoreSectionResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.DialogHelper;
import unnamed.SectionAdapter;
import unnamed.StoreApi;
import unnamed.StringUtils;

public class ZoneCategoryActivity extends BaseActivity implements StoreApi.StoreSectionCallback,
        View.OnClickListener {
    private ImageView backButton;
    private TextView allCategoriesView;
    private PullToRefreshListView listView;
    /**
     * Read from the intent with -1 as the default. It is not checked here; it is passed to both
     * the section request and the search screen.
     */
    private int storeId = -1;
    private List<Section> categoryList;
    private SectionAdapter adapter;
    /**
     * Kept as a field because each search popup is inflated again on demand.
     */
    private LayoutInflater inflater;
    private RelativeLayout searchBar;
    private TextView searchButton;
    /**
     * Bound to the most recently created popup. It is null until the search bar has been tapped
     * once.
     */
    private EditText searchInput;
    private ImageView clearSearchButton;
    private CommonLoadView loadView;

    @Override
    protected int getContentView() {
        return R.layout.activity_zone_category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storeId = getIntent().getIntExtra("storeid", -1);
        initViews();
        if (loadView != null) {
            loadView.startLoad();
        }
        loadCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("品牌店铺分类");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("品牌店铺分类");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchBar = (RelativeLayout) findViewById(R.id.rl_search_part);
        searchBar.setOnClickListener(this);
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                if (loadView != null) {
                    loadView.startLoad();
                }
                loadCategories();
            }
        });

        inflater = LayoutInflater.from(this);
        // The header reuses the row layout of a section item. The cast below requires
        // tv_category_name's parent in that layout to be a RelativeLayout.
        View listHeader = inflater.inflate(R.layout.layout_category_list_item, null);
        allCategoriesView = (TextView) listHeader.findViewById(R.id.tv_category_name);
        allCategoriesView.setText("全部商品");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) allCategoriesView.getLayoutParams();
        // Margins are set in raw pixels on the view's existing layout params.
        params.topMargin = 20;
        params.bottomMargin = 20;
        // The header has its own click listener, so tapping it opens the full product list with
        // section -1 and no keyword.
        listHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch("", -1);
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.lv_category_name);
        listView.getRefreshableView().addHeaderView(listHeader);
        categoryList = new ArrayList<>();
        adapter = new SectionAdapter(this, categoryList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCategories();
            }

            // No paging: pull-up does nothing.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the item from the parent's adapter, not categoryList, because that adapter
                // counts header rows when mapping the position.
                Section section= (Section) parent.getAdapter().getItem(position);
                openSearch("", section.store_sectionId);
            }
        });
    }

    private void loadCategories() {
        StoreApi.loadStoreSection(storeId, this);
    }

    private void openSearch(String key, int sectionId) {
        Intent intent = new Intent(this, SearchListActivity.class);
        intent.putExtra("storeid", storeId);
        intent.putExtra("sectionid", sectionId);
        intent.putExtra("key", key);
        startActivity(intent);
    }

    /**
     * Inflates a new popup on every call and points the search fields at its views, so the
     * listeners and later reads always use the latest popup.
     */
    private View createSearchPopupView() {
        View searchView = inflater.inflate(R.layout.layout_popup_search_good, null);
        searchButton = (TextView) searchView.findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        searchInput = (EditText) searchView.findViewById(R.id.et_actionbar_search);
        clearSearchButton = (ImageView) searchView.findViewById(R.id.iv_search_clear);
        clearSearchButton.setOnClickListener(this);
        return searchView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_search_part:
                View searchView = createSearchPopupView();
                // Shows the popup anchored to the top. Then it logs an analytics search-entry
                // event with this screen as the source.
                DialogHelper.showWithGravity(ZoneCategoryActivity.this, searchView, Gravity.TOP, R.style.fromTop);
                searchInput.setFocusable(true);
                HashMap<String, String> map = new HashMap<>();
                map.put("source", "供应商分类");
                MobclickAgent.onEvent(ZoneCategoryActivity.this, "EnterSearch", map);
                break;
            case R.id.tv_search:
                String key = searchInput.getText().toString();
                // A blank keyword shows a toast and leaves the popup open. A keyword opens the
                // search across all sections and closes the popup.
                if (StringUtils.isNotBlank(key)) {
                    openSearch(key, -1);
                    DialogHelper.dismiss();
                } else {
                    AppToast.ShowToast("请输入搜索关键字");
                }
                break;
            case R.id.iv_search_clear:
                // The null check covers a clear click before any popup has created the input
                // field.
                if (searchInput != null) {
                    searchInput.setText("");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String msg) {
        // Failures show the load-fail state and end a pull refresh, but no toast is shown.
        loadView.loadFail();
        listView.onRefreshComplete();
    }

    @Override
    public void showStoreSection(GetStoreSectionResult msg) {
        loadView.loadSuccess();
        listView.onRefreshComplete();
        if (msg.data != null) {
            // An empty or missing list keeps the categories already shown.
            if (msg.data.store_section_list != null && msg.data.store_section_list.size() > 0) {
                categoryList.clear();
                categoryList.addAll(msg.data.store_section_list);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
