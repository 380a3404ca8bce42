/*
 * Shows the member's coupons in three tabs (unused, used and expired) over one ListView. onCreate
 * builds the views and then asks MemberCouponApi for the coupons in a single call. onCouponsLoaded
 * fills the three list fields and the tab counts. A tab click recolours the tabs and puts a new
 * CouponsAdapter over that tab's list. The three lists are filled in place and never replaced, so
 * whichever adapter is on screen sees the new data once it is notified.
 */
package com.mirolia.activities.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.Coupons;
import com.mirolia.model.result.GetMemberCouponsResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.CouponsAdapter;
import unnamed.MemberCouponApi;

/**
 * 用户优惠券界面
 */
public class UserCouponsActivity extends BaseActivity implements
		MemberCouponApi.CouponCallback, OnClickListener {

	// 自定义Actionbar
	private KitchenActionBar actionBar;
	// 三个按钮布局
	private RelativeLayout noUseLayout, usedLayout, expiredLayout;
	// 待使用
	private TextView noUseCountText, noUseLine;
	// 已使用
	private TextView usedCountText, usedLine;
	// 已过期
	private TextView expiredCountText, expiredLine;
	// 列表
	private ListView listView;
	/**
	 * Replaced on each tab click; onCouponsLoaded notifies whichever instance is current at that
	 * moment.
	 */
	private CouponsAdapter adapter;

	// 未选中的颜色
	private int unselectedColor;
	// 选中的颜色
	private int selectedColor;

	/**
	 * These three lists are cleared and refilled in place and never reassigned, because every
	 * adapter is built over them; assigning a new list would leave the shown adapter pointing at
	 * old data.
	 */
	private List<Coupons> noUseCoupons = new ArrayList<Coupons>();
	private List<Coupons> usedCoupons = new ArrayList<Coupons>();
	private List<Coupons> expiredCoupons = new ArrayList<Coupons>();

	/**
	 * Nothing here changes pageIndex or pageSize, so every call to loadCoupons requests page 0
	 * with a page size of 10000.
	 */
	private int pageIndex = 0;
	private int pageSize = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadCoupons();
		// The tab colours are read after the request is sent; only onClick and resetTabColors use
		// them.
		unselectedColor = getResources().getColor(R.color.gray_text);
		selectedColor = getResources().getColor(R.color.tab_color);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name given to onPageStart here must match the one given to onPageEnd in
		// onPause, so that Umeng pairs the two.
		MobclickAgent.onPageStart("我的优惠券"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的优惠券");
		MobclickAgent.onPause(this);
	}

	/**
	 * 加载优惠券
	 */
	private void loadCoupons() {
		MemberCouponApi.loadMemberCoupons(pageIndex, pageSize, this);
	}

	private void initViews() {
		// 初始化ActionBar
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.my_coupons);
		actionBar
				.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
					@Override
					public void onActionBarClicked() {
						finish();
					}
				});
		// 三个按钮，未使用 、已使用 、已过期
		noUseLayout = (RelativeLayout) findViewById(R.id.rl_nouse_coupons);
		usedLayout = (RelativeLayout) findViewById(R.id.rl_used_coupons);
		expiredLayout = (RelativeLayout) findViewById(R.id.rl_expired_coupons);
		noUseLayout.setOnClickListener(this);
		usedLayout.setOnClickListener(this);
		expiredLayout.setOnClickListener(this);
		noUseCountText = (TextView) findViewById(R.id.tv_nouse_coupons);
		noUseLine = (TextView) findViewById(R.id.tv_nouse_line);
		usedCountText = (TextView) findViewById(R.id.tv_used_coupons);
		usedLine = (TextView) findViewById(R.id.tv_used_line);
		expiredCountText = (TextView) findViewById(R.id.tv_expired_coupons);
		expiredLine = (TextView) findViewById(R.id.tv_expired_line);
		// 列表
		listView = (ListView) findViewById(R.id.lv_coupons);
		// The list starts on the unused tab's data; the third constructor argument is true only
		// for that tab, here and in onClick.
		adapter = new CouponsAdapter(this, noUseCoupons, true);
		listView.setAdapter(adapter);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_my_coupons;
	}

	@Override
	public void onClick(View view) {
		// 重置所有控件属性为未选中样式
		resetTabColors();
		// All tabs are reset first, so after a click on one of the three layouts only that tab
		// carries the selected text colour and underline.
		switch (view.getId()) {
		case R.id.rl_nouse_coupons:
			noUseCountText.setTextColor(selectedColor);
			noUseLine.setBackgroundColor(selectedColor);
			adapter = new CouponsAdapter(this, noUseCoupons, true);
			listView.setAdapter(adapter);
			break;

		case R.id.rl_used_coupons:
			usedCountText.setTextColor(selectedColor);
			usedLine.setBackgroundColor(selectedColor);
			adapter = new CouponsAdapter(this, usedCoupons, false);
			listView.setAdapter(adapter);
			break;

		case R.id.rl_expired_coupons:
			expiredCountText.setTextColor(selectedColor);
			expiredLine.setBackgroundColor(selectedColor);
			adapter = new CouponsAdapter(this, expiredCoupons, false);
			listView.setAdapter(adapter);
			break;

		default:
			break;
		}
	}

	/**
	 * Gray text and a transparent underline are what mark a tab as unselected.
	 */
	private void resetTabColors() {
		noUseCountText.setTextColor(unselectedColor);
		noUseLine.setBackgroundColor(Color.TRANSPARENT);
		usedCountText.setTextColor(unselectedColor);
		usedLine.setBackgroundColor(Color.TRANSPARENT);
		expiredCountText.setTextColor(unselectedColor);
		expiredLine.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void onCouponsStart() {
	}

	
	@Override
	public void onCouponsLoaded(GetMemberCouponsResult result) {
		// A null data block leaves the counts, the lists and the adapter exactly as they were.
		if (result.data != null) {
			// 获取各种优惠券数量
			noUseCountText.setText(result.data.noUseCouponsCount);
			usedCountText.setText(result.data.usedCouponsCount);
			expiredCountText.setText(result.data.expiredCouponsCount);
			// 清除旧列表数据
			noUseCoupons.clear();
			usedCoupons.clear();
			expiredCoupons.clear();
			// 存放优惠券到对应List
			noUseCoupons.addAll(result.data.noUseCouponsList);
			usedCoupons.addAll(result.data.usedCouponsList);
			expiredCoupons.addAll(result.data.expiredCouponsList);
			// 刷新listView
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A failed load does nothing, so the lists and counts keep their previous contents.
	 */
	@Override
	public void onCouponsError(String msg) {
	}

}
