/*
 * Shows the community news screen, where one adapter combines an area image, a first broadcast
 * text, a broadcast carousel and a paged news list. The four lists are created in onCreate before
 * initViews, because the adapter is built over them and later results are written into the same
 * objects. Loads go through loadData with offset and pageSize. A fresh load sets isLoadMore false
 * and offset 0, while pull-up sets isLoadMore true and advances by one page. The adapter's
 * carousel is started in onResume and stopped in onPause, so it runs only while the activity is in
 * the foreground.
 */
package com.mirolia.activities.community;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.BroadCast;
import com.mirolia.model.News;
import com.mirolia.model.result.GetCommunityResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommunityAdapter;
import unnamed.ShopApi;
import unnamed.StringUtils;

/**
 * 社区资讯
 */
public class CommunityNewsActivityNew extends BaseActivity implements ShopApi.CommunityHomeCallback {

	private KitchenActionBar actionBar;
	private CommonLoadView loadView;
	private PullToRefreshRecyclerView refreshView;
	private RecyclerView recyclerView;
	private CommunityAdapter adapter;
	private int offset = 0;
	private int pageSize = 10;
	/**
	 * False means the next result replaces broadcasts and news; true means it is appended as a
	 * further page.
	 */
	private boolean isLoadMore;
	private List<String> areaImages;
	private List<BroadCast> broadcasts;
	private List<News> news;
	private List<String> firstContents;

	@Override
	protected int getContentView() {
		return R.layout.activity_community_news_new;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		areaImages = new ArrayList<String>();
		firstContents = new ArrayList<>();
		broadcasts = new ArrayList<BroadCast>();
		news = new ArrayList<News>();
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		isLoadMore = false;
		offset = 0;
		// Each resume reloads page one and restarts the carousel that onPause stopped.
		loadData();
		if (adapter != null) {
			adapter.startCarousel();
		}
		MobclickAgent.onPageStart("社区资讯");
		MobclickAgent.onResume(this);
	}

	private void loadData() {
		ShopApi.loadCommunityHome(offset, pageSize, this);
	}

	private void initViews() {
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.community_news);
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

			@Override
			public void commonLoad() {
				isLoadMore = false;
				offset = 0;
				loadData();
			}
		});
		refreshView = (PullToRefreshRecyclerView) findViewById(R.id.lv_community_news);
		recyclerView = refreshView.getRefreshableView();
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				isLoadMore = false;
				offset = 0;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				isLoadMore = true;
				offset += pageSize;
				loadData();
			}

		});
		adapter = new CommunityAdapter(this, areaImages, firstContents, broadcasts, news);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.stopCarousel();
		}
		MobclickAgent.onPageEnd("社区资讯");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onSuccess(GetCommunityResult response) {
		loadView.loadSuccess();
		refreshView.onRefreshComplete();
		if (response.data != null) {
			// The area image and first content are replaced only when non-blank, so a blank value
			// keeps the one shown before.
			if (StringUtils.isNotBlank(response.data.communityBroadcast_areaImage)) {
				areaImages.clear();
				areaImages.add(response.data.communityBroadcast_areaImage);
			}
			if (StringUtils.isNotBlank(response.data.communityBroadcast_firstConten)) {
				firstContents.clear();
				firstContents.add(response.data.communityBroadcast_firstConten);
			}
			// A count of zero or less is not passed on, so the adapter keeps its previous
			// broadcast count.
			if (response.data.communityBroadcast_sum > 0) {
				adapter.setBroadcastCount(response.data.communityBroadcast_sum);
			}

			if (!isLoadMore) {
				broadcasts.clear();
				news.clear();
			}

			// Broadcasts are appended on load-more as well, alongside the news page.
			if (response.data.communityBroadcast_list.size() > 0) {
				broadcasts.addAll(response.data.communityBroadcast_list);
			}
			// Paging depends only on the news list. With pageSize 10, a reply of 10 news items
			// keeps pull-up on, while 4 items, none or a null list leave only pull-down.
			if (response.data.communityNews_list != null && response.data.communityNews_list.size() > 0) {
				news.addAll(response.data.communityNews_list);
				if (response.data.communityNews_list.size()<pageSize) {
					refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					refreshView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}else{
				refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			
			// Only reached when data is present, so a reply with null data leaves the list as it
			// was.
			adapter.notifyDataSetChanged();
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
