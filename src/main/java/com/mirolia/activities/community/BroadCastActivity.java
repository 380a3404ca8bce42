/*
 * Shows a list of community broadcasts in a pull-to-refresh RecyclerView and lets the user narrow
 * it with a filter chosen from the action bar's popup. Every load goes through loadBroadcasts,
 * which passes the current filterType to ShopApi with this activity as the callback. onLoadStart,
 * onSuccess and onError then drive the loading view and end the pull-to-refresh gesture. The
 * broadcast and area-image lists are created once in initViews and handed to the adapter. Later
 * results are written into those same list objects before the adapter is refreshed, so initViews
 * must run before any load.
 */
package com.mirolia.activities.community;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.core.ui.view.loading.CommonLoadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.BroadCast;
import com.mirolia.model.result.GetCommunityResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.BroadcastAdapter;
import unnamed.ShopApi;

/**
 * 广播列表
 */
public class BroadCastActivity extends BaseActivity implements ShopApi.CommunityBroadcastCallback, View.OnClickListener {

	private KitchenActionBar actionBar;
	private CommonLoadView loadView;
	private PullToRefreshRecyclerView refreshView;
	private RecyclerView recyclerView;
	private BroadcastAdapter adapter;
	private List<BroadCast> broadcasts;
	private List<String> areaImages;
	/**
	 * Filter code sent with each load. 0 requests all broadcasts and is restored by the
	 * all-broadcasts option, while onClick sets it to filterTypeCy (1) or filterTypeXq (2).
	 */
	private int filterType = 0;
	private int filterTypeCy = 1;
	private int filterTypeXq = 2;

	@Override
	protected int getContentView() {
		return R.layout.activity_broadcast;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadBroadcasts();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("社区资讯广播");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("社区资讯广播");
		MobclickAgent.onPause(this);
	}

	/**
	 * Takes no page offset, so each call asks for the whole list under the current filter.
	 */
	private void loadBroadcasts() {
		ShopApi.loadCommunityBroadcast(filterType, this);
	}

	private void initViews() {
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("广播");
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		// Both the icon and the text on the right open the same filter popup with this activity as
		// its click listener, so the popup's options arrive in onClick.
		actionBar.setRight("筛选", R.drawable.filter);
		actionBar.setRightIvClickListener(new KitchenActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				actionBar.setPopupWin(BroadCastActivity.this);
			}
		});
		actionBar.setRightTvClickListener(new KitchenActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				actionBar.setPopupWin(BroadCastActivity.this);
			}
		});

		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		// The loading view's retry action repeats the load with the filter currently selected.
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

			@Override
			public void commonLoad() {
				loadBroadcasts();
			}
		});
		refreshView = (PullToRefreshRecyclerView) findViewById(R.id.lv_broadcast);
		recyclerView = refreshView.getRefreshableView();
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

			@Override
			public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				loadBroadcasts();
			}

		});
		// The adapter keeps these list objects, so results are filled into them in place rather
		// than replacing them.
		broadcasts = new ArrayList<BroadCast>();
		areaImages = new ArrayList<String>();
		adapter = new BroadcastAdapter(this, broadcasts, areaImages);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The list is emptied before the switch, so any click clears it and reloads, even one on
		// an unknown view id. An unknown id keeps the previous filterType.
		broadcasts.clear();
		switch (v.getId()) {
		case R.id.tv_all_broadcast:
			filterType = 0;
			actionBar.dismissPopup();
			break;
		case R.id.tv_cy_broadcast:
			filterType = filterTypeCy;
			actionBar.dismissPopup();
			break;
		case R.id.tv_xq_broadcast:
			filterType = filterTypeXq;
			actionBar.dismissPopup();
			break;

		default:
			break;
		}
		loadBroadcasts();
	}

	@Override
	public void onSuccess(GetCommunityResult response) {
		// Both success and failure end the pull-to-refresh spinner, so a pull does not stay
		// pending whichever way the request ends.
		loadView.loadSuccess();
		refreshView.onRefreshComplete();
		if (response.data != null) {
			// Every result replaces the list, so an empty result leaves it empty.
			broadcasts.clear();
			broadcasts.addAll(response.data.communityBroadcast_list);
			if (response.data.communityBroadcast_areaImage != null && !"".equals(response.data.communityBroadcast_areaImage)) {
				// Only a non-null, non-empty image is added. The list is cleared first, so it holds
				// the image from the latest load only.
				areaImages.clear();
				areaImages.add(response.data.communityBroadcast_areaImage);
			}
			adapter.refresh();
		}

	}

	@Override
	public void onError(String error) {
		loadView.loadFail();
		refreshView.onRefreshComplete();
	}

	@Override
	public void onLoadStart() {
		loadView.startLoad();
	}

}
