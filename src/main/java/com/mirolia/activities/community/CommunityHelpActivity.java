/*
 * Builds the community mutual-help home screen: a paged list of help requests, the user's own
 * helps and requests, an area image, a first-visit tip overlay and a button for adding a request.
 * Loads go through loadData with pageOffset and pageSize. Every entry point that starts fresh sets
 * isRefresh to true and pageOffset to 0, while pull-up sets isRefresh to false and advances the
 * offset by one page. onSuccess merges the result into the three lists the adapter was built over
 * and decides whether further pull-up paging is allowed. Because onResume starts a fresh load each
 * time, returning from another screen reloads the first page.
 */
package com.mirolia.activities.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.core.ui.view.loading.CommonLoadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.HelpRequest;
import com.mirolia.model.result.MutualHelpHomeResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.HelpRecyclerAdapter;
import unnamed.PreferenceHelper;
import unnamed.ScreenUtils;
import unnamed.ShopApi;

/**
 * 社区互助互动首页
 */
public class CommunityHelpActivity extends BaseActivity implements ShopApi.MutualHelpHomeCallback, View.OnClickListener {
	private LinearLayout firstTipLayout;
	private ImageView addButton;
	private ImageView firstTipImage;
	private KitchenActionBar actionBar;
	private CommonLoadView loadView;
	private PullToRefreshRecyclerView refreshView;
	private RecyclerView recyclerView;
	private HelpRecyclerAdapter adapter;
	private List<HelpRequest> myRequests;
	private List<HelpRequest> myHelps;
	private List<HelpRequest> mutualHelps;
	/**
	 * Starts empty, so the first non-null image from the server differs from it and triggers an
	 * adapter rebuild in onSuccess.
	 */
	private String areaImage = "";
	private int pageOffset = 0;
	private int pageSize = 10;
	/**
	 * True when the next result should replace the rows shown, false when it is a later page to
	 * append.
	 */
	private boolean isRefresh = true;

	@Override
	protected int getContentView() {
		return R.layout.activity_community_help;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("社区互助");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRefresh = true;
		pageOffset = 0;
		loadData();
		MobclickAgent.onPageStart("社区互助");
		MobclickAgent.onResume(this);
	}

	private void loadData() {
		ShopApi.loadMutualHelpHome(pageOffset, pageSize, this);
	}

	private void initViews() {
		firstTipLayout = (LinearLayout) findViewById(R.id.ll_first);
		firstTipImage = (ImageView) findViewById(R.id.iv_first_community);
		setupFirstTipImage();

		// The flag defaults to true and is set to false right away, so the tip appears only on the
		// first visit. On that visit a tap on the overlay hides it; on later visits it is hidden
		// at once.
		if (PreferenceHelper.getInstance(this).getBoolean("firstcommunity", true)) {
			PreferenceHelper.getInstance(this).putBoolean("firstcommunity", false);
			firstTipLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					firstTipLayout.setVisibility(View.GONE);
				}
			});
		} else {
			firstTipLayout.setVisibility(View.GONE);
		}

		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setTitle("社区互帮互动");
		actionBar.setRightImage(R.drawable.my);
		actionBar.setRightIvClickListener(new KitchenActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				Intent intent = new Intent(CommunityHelpActivity.this, InteractionListActivity.class);
				startActivity(intent);
			}
		});
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

			@Override
			public void commonLoad() {
				isRefresh = true;
				pageOffset = 0;
				loadData();
			}
		});
		refreshView = (PullToRefreshRecyclerView) findViewById(R.id.lv_community_help);
		recyclerView = refreshView.getRefreshableView();
		// OnRefreshListener2 separates the two gestures: pull-down reloads page one and pull-up
		// asks for the next page. With pageSize 10, two pull-ups after a refresh request offsets
		// 10 and then 20.
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				isRefresh = true;
				pageOffset = 0;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				isRefresh = false;
				pageOffset += pageSize;
				loadData();
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		myRequests = new ArrayList<HelpRequest>();
		myHelps = new ArrayList<HelpRequest>();
		mutualHelps = new ArrayList<HelpRequest>();
		// The adapter holds these three lists and onSuccess fills them in place. Note that myHelps
		// comes before myRequests in the argument order.
		adapter = new HelpRecyclerAdapter(this, areaImage, myHelps, myRequests, mutualHelps);
		recyclerView.setAdapter(adapter);
		addButton = (ImageView) findViewById(R.id.iv_add_request);
		addButton.setOnClickListener(this);
	}

	private void setupFirstTipImage() {
		// 处理首次进入提示图片，根据屏幕宽高缩放图片
		int screenWidth = ScreenUtils.getScreenWidth(this);
		int screenHeight = ScreenUtils.getScreenHeight(this);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_community_help);
		Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
		firstTipImage.setImageBitmap(scaleBitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_request:
			startActivity(new Intent(CommunityHelpActivity.this, AddRequestActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(MutualHelpHomeResult response) {
		loadView.loadSuccess();
		refreshView.onRefreshComplete();
		if (response.data != null) {
			String oldAreaImage = areaImage;
			areaImage = response.data.mutualHelp_areaImage;
			// The image reaches the adapter only through its constructor, so a new non-null image
			// is applied by building a fresh adapter over the same lists. A null image keeps the
			// current adapter but sets areaImage to null, so the next non-null image rebuilds it.
			if (areaImage != null && !areaImage.equals(oldAreaImage)) {
				adapter = new HelpRecyclerAdapter(this, areaImage, myHelps, myRequests, mutualHelps);
				recyclerView.setAdapter(adapter);
			}
			// The isRelease flag in the reply decides whether the add-request button is shown.
			if (response.data.isRelease) {
				addButton.setVisibility(View.VISIBLE);
			} else {
				addButton.setVisibility(View.GONE);
			}
			// A refresh drops the previous rows, so an empty list leaves none.
			if (isRefresh) {
				myHelps.clear();
				myRequests.clear();
			}
			// 我参与的互助
			if (response.data.myHelp_list != null && response.data.myHelp_list.size() > 0) {
				// A non-empty list replaces the items shown before; the same applies to myRequests
				// below.
				myHelps.clear();
				myHelps.addAll(response.data.myHelp_list);
			}
			// 我的求助
			if (response.data.myRequest_list != null && response.data.myRequest_list.size() > 0) {
				myRequests.clear();
				myRequests.addAll(response.data.myRequest_list);
			}
			// 互助列表
			if (isRefresh) {
				mutualHelps.clear();
			}
			if (response.data.mutualHelp_list != null && response.data.mutualHelp_list.size() > 0) {
				mutualHelps.addAll(response.data.mutualHelp_list);
			}
			// A page shorter than pageSize is taken as the last one. With pageSize 10, a reply of
			// 7 items allows only pull-down, while exactly 10 keeps pull-up on for a further page.
			if (response.data.mutualHelp_list == null || response.data.mutualHelp_list.size() < pageSize) {
				refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
		// Runs even when data is null, so the adapter is redrawn after every successful reply.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String error) {
		// Failure ends the pull gesture and puts the loading view in its failed state. Its retry
		// reloads from page one.
		loadView.loadFail();
		refreshView.onRefreshComplete();
	}

	@Override
	public void onLoadStart() {
		loadView.startLoad();
	}
}
