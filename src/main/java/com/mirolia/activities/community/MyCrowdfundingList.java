/*
 * Shows the user's crowdfunding entries in a pull-to-refresh list fed page by page from
 * CrowdfundingApi.loadMyCrowdfundings. Pulling down reloads from the first page and replaces the
 * list; pulling up requests the next page and appends it. All loads share pageOffset and
 * isRefreshing, which the single result callback reads to decide whether to replace or append and
 * whether more pages remain.
 */
package com.mirolia.activities.community;

import android.os.Bundle;
import android.widget.ListView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.MyCrowdfunding;
import com.mirolia.model.result.GetMyCrowdfundingListResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.CrowdfundingApi;
import unnamed.MyCrowdfundingAdapter;

public class MyCrowdfundingList extends BaseActivity implements CrowdfundingApi.MyCrowdfundingCallback{

    private KitchenActionBar actionBar;
    private CommonLoadView loadView;

	private PullToRefreshListView listView;
	/**
	 * Item offset sent to the API; it grows by pageSize per pull-up and returns to 0 on pull-down.
	 */
	private int pageOffset = 0;
	private int pageSize = 10;
	private List<MyCrowdfunding> crowdfundingList;
	private MyCrowdfundingAdapter adapter;
	/**
	 * Starts false, so the first load appends into the empty list; a retry after an error reuses
	 * the current offset and this flag.
	 */
	private boolean isRefreshing = false;

	
	@Override
	protected int getContentView() {
		return R.layout.activity_my_crowdfunding;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Analytics event counting each time this screen is entered.
        MobclickAgent.onEvent(this, "EnterMyCrowdfunding");
		initViews();
		loadCrowdfundingList();
	}
	@Override
	protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的众筹");
        MobclickAgent.onResume(this);
    }
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的众筹");
        MobclickAgent.onPause(this);
    }
	private void loadCrowdfundingList() {
		CrowdfundingApi.loadMyCrowdfundings(pageOffset, pageSize, this);
	}

	private void initViews() {
		
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("我的众筹");
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		
		listView = (PullToRefreshListView) findViewById(R.id.lv_crowdfunding);
		crowdfundingList = new ArrayList<MyCrowdfunding>();
		adapter = new MyCrowdfundingAdapter(this, crowdfundingList);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageOffset = 0;
				// Set before loading so the result callback clears the old entries instead of
				// appending.
				isRefreshing = true;
				loadCrowdfundingList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshing = false;
				// Moves to the next page, e.g. from offset 0 to 10 to 20 with a page size of 10.
				pageOffset = pageOffset + pageSize;
                loadCrowdfundingList();
			}
		});
		
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
            	loadCrowdfundingList();
            }
        });
	}

	@Override
	public void onMyListLoaded(GetMyCrowdfundingListResult result) {
		loadView.loadSuccess();
		listView.onRefreshComplete();
		// A reply without data only stops the refresh indicators and leaves the list unchanged.
		if(result.data != null && result.data.myCrowdfundingList != null){
			if(isRefreshing){
				crowdfundingList.clear();
			}
			crowdfundingList.addAll(result.data.myCrowdfundingList);
			adapter.notifyDataSetChanged();
			if(isRefreshing){
				listView.getRefreshableView().setSelection(0);
			}
			// A short page, e.g. 7 items with a page size of 10, is taken as the last one and
			// pull-up is turned off; a full page keeps it on.
			if(result.data.myCrowdfundingList.size() < pageSize){
				listView.disablePullUp();
			}else{
				listView.enablePullLoad();
			}
		}
	}

	@Override
	public void onMyListError(String error) {
		// Failure shows the load view's retry and the server message; the list keeps what it
		// already held.
		loadView.loadFail();
		listView.onRefreshComplete();
		AppToast.ShowToast(error);
	}

	@Override
	public void onMyListStart() {
		loadView.startLoad();
	}

}
