/*
 * Lists the user's mutual-help requests page by page, filtered by a two-way role toggle and a
 * status tab, and opens a detail screen for a tapped row. Each load goes through loadList, which
 * sends role, statusFilter, offset and pageSize to ShopApi.loadMutualHelpList. Role changes, tab
 * clicks, pull-down and onResume reset offset to 0 first, pull-up advances it, and retry keeps it.
 * onSuccess adds the returned page to helpList, the list the adapter shows. listMode follows role
 * and decides both the adapter's display role and which detail screen a tap opens.
 */
package com.mirolia.activities.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.MutualHelp;
import com.mirolia.model.result.MutualHelpListResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.MutualHelpAdapter;
import unnamed.ScreenUtils;
import unnamed.ShopApi;

public class InteractionListActivity extends BaseActivity implements
		ShopApi.MutualHelpListCallback, View.OnClickListener {

	private RadioButton receivedRadio, sentRadio;
	private RadioGroup filterGroup;
	private ImageView backButton;
	private TextView allTab, ongoingTab, completeTab, cancledTab;
	private TextView allLine, ongoingLine, completeLine, cancledLine;
	private PullToRefreshListView listView;

	/**
	 * Starts at 2, the same value the rb_jm choice sets.
	 */
	private int role = 2;
	/**
	 * Tab codes sent to the API: 0 all, 1 ongoing, 3 complete, 4 cancelled.
	 */
	private int statusFilter = 0;
	/**
	 * Item offset, not page number: pull-ups request offsets 10, 20, 30 with a page size of 10.
	 */
	private int offset = 0, pageSize = 10;

	private CommonLoadView loadView;

	private int orangeColor, blackColor;

	private List<MutualHelp> helpList;
	private MutualHelpAdapter adapter;

	/**
	 * True only after a pull-down, telling onSuccess to drop the old rows before adding the new
	 * page.
	 */
	private boolean refreshing = false;

	/**
	 * Always set alongside role, with the same value.
	 */
	private int listMode = 2;

	@Override
	protected int getContentView() {
		return R.layout.activity_interaction_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_actionbar_back1);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			@Override
			public void commonLoad() {
				loadList();
			}
		});
		// The selected radio gets the big horizontal padding on both sides; the other gets the
		// small padding on the side facing it.
		final int vPadding = ScreenUtils.dp2px(this, 3.0F);
		final int bigPadding = ScreenUtils.dp2px(this, 10.0F);
		final int smallPadding = ScreenUtils.dp2px(this, 5.0F);
		receivedRadio = (RadioButton) findViewById(R.id.rb_jm);
		sentRadio = (RadioButton) findViewById(R.id.rb_yg);
		filterGroup = (RadioGroup) findViewById(R.id.rg_status);
		filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Rows from the previous role are cleared at once, before the new request goes
				// out.
				helpList.clear();
				switch (checkedId) {
				case R.id.rb_jm:
					receivedRadio.setTextColor(getResources().getColor(
							R.color.gray_text));
					sentRadio.setTextColor(getResources().getColor(
							R.color.white));
					receivedRadio.setPadding(bigPadding, vPadding, bigPadding,
							vPadding);
					sentRadio.setPadding(smallPadding, vPadding, bigPadding,
							vPadding);
					role = 2;
					listMode = 2;
					break;
				case R.id.rb_yg:
					sentRadio.setTextColor(getResources().getColor(
							R.color.gray_text));
					receivedRadio.setTextColor(getResources().getColor(
							R.color.white));
					sentRadio.setPadding(bigPadding, vPadding, bigPadding,
							vPadding);
					receivedRadio.setPadding(bigPadding, vPadding, smallPadding,
							vPadding);
					role = 1;
					listMode = 1;
					break;
				default:
					break;
				}
				// A role switch restarts paging from the first item.
				offset = 0;
				loadList();
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.lv_interaction);
		helpList = new ArrayList<MutualHelp>();
		adapter = new MutualHelpAdapter(this, helpList);
		listView.setAdapter(adapter);
		// 下拉刷新，上拉加载更多
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads the first page and marks the result to replace the list.
				refreshing = true;
				offset = 0;
				loadList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page, for example offset 10 becomes 20, and marks the
				// result to be appended.
				refreshing = false;
				offset += pageSize;
				loadList();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long row) {
				// 列表带有刷新头，位置需减一
				MutualHelp help = helpList.get(position - 1);
				// Mode 2 opens InteractionDetailActivity; mode 1 opens RequestDetailActivity with
				// "from" set to 0; both pass mutualHelp_id as "request_id".
				if (listMode == 2) {
					Intent intent = new Intent(InteractionListActivity.this,
							InteractionDetailActivity.class);
					intent.putExtra("request_id", help.mutualHelp_id);
					startActivity(intent);
				} else if (listMode == 1) {
					Intent intent = new Intent(InteractionListActivity.this,
							RequestDetailActivity.class);
					intent.putExtra("request_id", help.mutualHelp_id);
					intent.putExtra("from", 0);
					startActivity(intent);
				}
			}
		});

		initTabs();
	}

	private void initTabs() {
		orangeColor = getResources().getColor(R.color.orange_button);
		blackColor = getResources().getColor(R.color.text_black);
		allTab = (TextView) findViewById(R.id.tv_all);
		ongoingTab = (TextView) findViewById(R.id.tv_ongoing);
		completeTab = (TextView) findViewById(R.id.tv_complete);
		cancledTab = (TextView) findViewById(R.id.tv_cancled);
		allLine = (TextView) findViewById(R.id.tv_all_line);
		ongoingLine = (TextView) findViewById(R.id.tv_ongoing_line);
		completeLine = (TextView) findViewById(R.id.tv_complete_line);
		cancledLine = (TextView) findViewById(R.id.tv_cancled_line);
		allTab.setOnClickListener(this);
		ongoingTab.setOnClickListener(this);
		completeTab.setOnClickListener(this);
		cancledTab.setOnClickListener(this);
	}

	private void loadList() {
		// The role buttons and tabs stay disabled until onSuccess or onError, so neither a role
		// nor a tab switch can overlap a load.
		receivedRadio.setEnabled(false);
		sentRadio.setEnabled(false);
		allTab.setEnabled(false);
		ongoingTab.setEnabled(false);
		completeTab.setEnabled(false);
		cancledTab.setEnabled(false);
		ShopApi.loadMutualHelpList(role, statusFilter, offset, pageSize, this);
	}

	@Override
	public void onClick(View v) {
		// All tabs are reset first, so exactly one tab and underline end up highlighted for a
		// known id.
		resetTabs();
		switch (v.getId()) {
		case R.id.tv_all:
			statusFilter = 0;
			allTab.setTextColor(orangeColor);
			allLine.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_ongoing:
			statusFilter = 1;
			ongoingTab.setTextColor(orangeColor);
			ongoingLine.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_complete:
			statusFilter = 3;
			completeLine.setVisibility(View.VISIBLE);
			completeTab.setTextColor(orangeColor);
			break;
		case R.id.tv_cancled:
			statusFilter = 4;
			cancledTab.setTextColor(orangeColor);
			cancledLine.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// A tab change restarts paging and empties the list before loading.
		offset = 0;
		helpList.clear();
		loadList();
	}

	private void resetTabs() {
		allTab.setTextColor(blackColor);
		ongoingTab.setTextColor(blackColor);
		completeTab.setTextColor(blackColor);
		cancledTab.setTextColor(blackColor);
		allLine.setVisibility(View.GONE);
		ongoingLine.setVisibility(View.GONE);
		completeLine.setVisibility(View.GONE);
		cancledLine.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate loads nothing, so this is the first load; it also reloads page one each time
		// the screen comes back.
		helpList.clear();
		offset = 0;
		loadList();
		MobclickAgent.onPageStart("我的请求我的帮忙");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的请求我的帮忙");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onSuccess(MutualHelpListResult result) {
		loadView.loadSuccess();
		listView.onRefreshComplete();
		// An empty or missing page leaves the pull-up state as it was; the list shows what it
		// holds, which is empty after a new tab or role.
		if (refreshing) {
			// Runs only after the new page has arrived, so a pull-down keeps the old rows on
			// screen until then.
			helpList.clear();
		}
		if (result.data != null && result.data.mutualHelp_list != null
				&& result.data.mutualHelp_list.size() > 0) {
			helpList.addAll(result.data.mutualHelp_list);
			// The adapter's display role follows the list mode; it is updated only when a page has
			// rows.
			adapter.setRole(listMode);
			// A short page marks the end; for example 7 rows against a page size of 10 turns
			// pull-up off, while a full 10 turns it back on.
			if (result.data.mutualHelp_list.size() < pageSize) {
				listView.disablePullUp();
			} else {
				listView.enablePullLoad();
			}
		}
		adapter.notifyDataSetChanged();
		allTab.setEnabled(true);
		ongoingTab.setEnabled(true);
		completeTab.setEnabled(true);
		cancledTab.setEnabled(true);
		receivedRadio.setEnabled(true);
		sentRadio.setEnabled(true);
	}

	@Override
	public void onError(String error) {
		// Shows the failure state, whose retry reloads with the same offset, and re-enables the
		// controls that loadList disabled.
		loadView.loadFail();
		listView.onRefreshComplete();
		receivedRadio.setEnabled(true);
		sentRadio.setEnabled(true);
		allTab.setEnabled(true);
		ongoingTab.setEnabled(true);
		completeTab.setEnabled(true);
		cancledTab.setEnabled(true);
	}

	@Override
	public void onLoadStart() {
		loadView.startLoad();
	}
}
