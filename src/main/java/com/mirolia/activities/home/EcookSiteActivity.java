/*
 * Shows a single Terminal loaded through HomeApi in a pull-to-refresh RecyclerView and toggles a
 * floating product label as the list scrolls. onCreate builds the views and then calls
 * loadTerminal with the activity as TerminalCallback. The initial load, the CommonLoadView retry
 * and pull-to-refresh all go through loadTerminal. Each successful result replaces the adapter
 * with a new StoreHeaderAdapter built around that Terminal. Scroll events are forwarded to a
 * ScrollProgressListener, which reports back a progress value through onScrollProgress.
 */
package com.mirolia.activities.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.Terminal;
import com.mirolia.model.result.TerminalResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import unnamed.HomeApi;
import unnamed.ScrollProgressListener;
import unnamed.StoreHeaderAdapter;

public class EcookSiteActivity extends BaseActivity implements HomeApi.TerminalCallback, ScrollProgressListener.ScrollProgressCallback{
	private KitchenActionBar actionBar;

	private PullToRefreshRecyclerView refreshLayout;
	private RecyclerView recyclerView;
	private CommonLoadView loadView;

	private Terminal terminal;

	private TextView siteProductText;
	private StoreHeaderAdapter terminalAdapter;
	private ScrollProgressListener scrollFloatHelper;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();

		loadTerminal();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("厨易站商品列表");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("厨易站商品列表");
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
		actionBar.setTitle("厨易站详情");

		refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.lv_ecooksite);
		recyclerView = refreshLayout.getRefreshableView();
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

			@Override
			public void commonLoad() {
				loadTerminal();
			}
		});

		siteProductText = (TextView) findViewById(R.id.tv_site_product);
		siteProductText.setVisibility(View.GONE);

		// The helper is given this activity as its ScrollProgressCallback, along with 0 and the
		// site_float_height dimension in pixels. It only sees the scroll events that the listener
		// below forwards to it.
		scrollFloatHelper = new ScrollProgressListener(this, 0, getResources().getDimensionPixelOffset(
				R.dimen.site_float_height));
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				scrollFloatHelper.onScrolled(recyclerView, dx, dy);
				// This is the top of the first attached child; an empty list counts as 0. Refresh
				// is enabled only while that top is 0 or more. A negative top, such as -40 after
				// scrolling 40px into that row, disables it so the pull gesture does not compete
				// with scrolling.
				int top = recyclerView == null || recyclerView.getChildCount() == 0 ? 0 :
						recyclerView.getChildAt(0).getTop();
				refreshLayout.setEnabled(top >= 0);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int i) {
				super.onScrollStateChanged(recyclerView, i);
			}


		});

		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
			@Override
			public void onRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
				loadTerminal();
			}
		});
	}

	private void loadTerminal() {
		HomeApi.loadTerminalVegs(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_ecooksite;
	}


	@Override
	public void onTerminalLoaded(TerminalResult result) {
		// The load view and the refresh header are both finished before the result is checked, so
		// a failed or empty response still ends the spinner.
		loadView.loadSuccess();
		refreshLayout.onRefreshComplete();
		// Only a successful, non-null payload replaces terminal and the adapter; otherwise the
		// previous content stays on screen.
		if (result != null && result.success() && result.data != null) {
			terminal = result.data;
			terminalAdapter = new StoreHeaderAdapter(this, terminal);
			recyclerView.setAdapter(terminalAdapter);
		}
	}

	@Override
	public void onTerminalError(String errorMsg) {
		loadView.loadFail();
		refreshLayout.onRefreshComplete();
	}

	@Override
	public void onTerminalStart() {
		loadView.startLoad();
	}

	@Override
	public void onScrollProgress(RecyclerView recyclerView, float progress) {
		// The label appears only once progress reaches 1 and stays hidden below that; for example,
		// 0.6 keeps it gone.
		if (progress < 1f) {
			siteProductText.setVisibility(View.GONE);
		} else if (progress >= 1f) {
			siteProductText.setVisibility(View.VISIBLE);
		}
	}
}
