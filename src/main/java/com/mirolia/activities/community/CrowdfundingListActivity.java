/*
 * Shows crowdfunding projects in a pull-to-refresh list that pages by offset and size. Each
 * resume, retry at offset 0 or pull-down requests from offset 0 and replaces the list, while
 * pull-up advances the offset by pageSize and appends. CrowdfundingApi passes each reply back with
 * the same clear flag, and onListLoaded merges it into crowdfundingList, which the adapter shares.
 * A page shorter than pageSize marks the list complete.
 */
package com.mirolia.activities.community;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.KitchenApp;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.Crowdfunding;
import com.mirolia.model.result.GetCrowdfundingListResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.CrowdfundingAdapter;
import unnamed.CrowdfundingApi;
import unnamed.ScreenUtils;
import unnamed.SpaceItemDecoration;

/**
 * 众筹列表页面
 */
public class CrowdfundingListActivity extends BaseActivity implements CrowdfundingApi.CrowdfundingListCallback {

    private CommonLoadView loadView;
    private KitchenActionBar actionBar;
    private CrowdfundingAdapter adapter;
    private PullToRefreshRecyclerView listView;

    /**
     * Offset of the last requested page, reset to 0 by resume and pull-down.
     */
    private int pageOffset = 0;
    /**
     * Grows but never shrinks in this class, because onResume raises it to the count of items
     * shown.
     */
    private int pageSize = 10;
    private List<Crowdfunding> crowdfundingList = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_crowdfunding_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单农业众筹列表");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loadView != null) loadView.startLoad();
        pageOffset = 0;
        // Reloads everything already shown in one request. With 25 items shown, pageSize becomes
        // 25, so offset 0 with size 25 restores them all, and later pull-ups step by 25.
        if (crowdfundingList.size() > pageSize) pageSize = crowdfundingList.size();
        loadList(true);
        MobclickAgent.onPageStart("订单农业众筹列表");
        MobclickAgent.onResume(this);
    }

    /**
     * 加载列表
     */
    private void loadList(boolean clear) {
        CrowdfundingApi.loadCrowdfundingList(pageOffset, pageSize, clear, this);
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setTitle("直供产品众筹");
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                if (loadView != null) loadView.startLoad();
                // Retry keeps the current offset, so the failed page is requested again. A first
                // page replaces the list, and a later page is appended.
                loadList(pageOffset == 0);
            }
        });

        listView = (PullToRefreshRecyclerView) findViewById(R.id.lv_crowdfunding);
        RecyclerView recyclerView = listView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        int space = ScreenUtils.dpToPx(KitchenApp.getAppContext(),10.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, space));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageOffset = 0;
                // Clears the complete flag so pull-up can load again once the list has been
                // replaced.
                listView.setIsComplete(false);
                loadList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pages step by pageSize, so with size 10 the offsets go 0, 10, 20.
                pageOffset = pageOffset + pageSize;
                loadList(false);
            }
        });
        // The adapter holds the same list instance that onListLoaded clears and fills, so
        // notifyDataSetChanged is enough after each change.
        adapter = new CrowdfundingAdapter(this, crowdfundingList);
        recyclerView.setAdapter(adapter);
        // BOTH enables pull-down refresh and pull-up loading.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onListStart() {
    }

    @Override
    public void onListLoaded(GetCrowdfundingListResult result, boolean clear) {
        loadView.loadSuccess();
        listView.onRefreshComplete();
        if (result.data != null) {
            if (result.data.crowdfundingList != null && result.data.crowdfundingList.size() > 0) {
                // The old items are cleared when the result replaces the list. An empty reply
                // also clears them.
                if (clear) {
                    crowdfundingList.clear();
                }
                crowdfundingList.addAll(result.data.crowdfundingList);
                adapter.notifyDataSetChanged();
                if (result.data.crowdfundingList.size() < pageSize) {//加载数据不足一页
                    listView.setIsComplete(true);
                }
            } else {
                if (clear) {
                    crowdfundingList.clear();
                    adapter.notifyDataSetChanged();
                }
                // An empty page means there are no more items, so pull-up loading stops until a
                // pull-down clears the flag.
                listView.setIsComplete(true);
            }
        } else {
            listView.setIsComplete(true);
        }

    }

    @Override
    public void onListError(String errorMsg) {
        // A failure on any page, not only the first, switches the load view to its failure state,
        // and its retry listener requests the same offset again.
        loadView.loadFail();
        AppToast.ShowToast(errorMsg);
        listView.onRefreshComplete();
    }

}
