/*
 * Lets the user pick at most one coupon from the list passed in as "no_use_coupons" and reports
 * the choice back. The incoming "index" and "ischoose" restore the previous selection. Row taps
 * toggle `selectedIndex` and `couponChosen`, and the action-bar confirm returns both with
 * `RESULT_OK`. Leaving any other way returns `RESULT_CANCELED`, which the caller ignores.
 */
package com.mirolia.activities.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.Coupons;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.CouponChooseAdapter;

/**
 * 优惠券选择界面
 */
public class UseCouponActivity extends BaseActivity {

	private KitchenActionBar actionBar;
	private ListView couponListView;
	private CouponChooseAdapter couponAdapter;
	private List<Coupons> coupons;
	
	/**
	 * Kept in step with the adapter's highlighted row, and -1 when none is highlighted.
	 */
	private int selectedIndex = -1;// 默认没有选中
	private boolean couponChosen = false;// 是否已经选择了优惠券

	@Override
	protected int getContentView() {
		return R.layout.activity_use_coupon;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		coupons = (List<Coupons>) this.getIntent().getSerializableExtra("no_use_coupons");
		selectedIndex = getIntent().getIntExtra("index", -1);
		couponChosen = getIntent().getBooleanExtra("ischoose", false);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("使用优惠券");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("使用优惠券");
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.use_coupon);
		actionBar.setRightText(R.string.confirm);
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				finish();
			}
		});

		actionBar.setRightTvClickListener(new KitchenActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				// 返回优惠券调用处
				Intent result = new Intent();
				// "index" is sent only when there are coupons; without it the caller reads -1.
				// `coupons` is non-null here because `initViews` replaces a null list first.
				if(coupons.size()>0){
					// 有可用优惠券
					result.putExtra("index", selectedIndex);
				}
				result.putExtra("ischoose", couponChosen);
				setResult(RESULT_OK,result);
				finish();
			}
		});

		couponListView = (ListView) findViewById(R.id.lv_coupons);
		if (coupons != null) {
			couponAdapter = new CouponChooseAdapter(this, coupons);
		} else {
			coupons = new ArrayList<Coupons>();
			couponAdapter = new CouponChooseAdapter(this, coupons);
		}
		
		// 需要设置已经选中的优惠券位置
		if(selectedIndex!=-1&&couponChosen){
			couponAdapter.setSelectedIndex(selectedIndex);
		}
		couponListView.setAdapter(couponAdapter);
		couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the highlighted row clears it. Tapping the remembered but unchosen row,
				// or any other row, selects that row, so at most one stays highlighted.
				if (position == selectedIndex) {
					if(!couponChosen){
						// 当前位置未处于选择状态,但是已经被选择过了,于是处理选择状态
						couponAdapter.setSelectedIndex(position);
						selectedIndex = position;
						couponChosen = true;
					}else{
						// 取消已被选中的优惠券
						couponAdapter.setSelectedIndex(-1);
						selectedIndex = -1;
						couponChosen = false;
					}

				} else {
					couponAdapter.setSelectedIndex(position);
					selectedIndex = position;
					couponChosen = true;
				}
			}
		});


		// Preset so that Back or the back arrow return a cancel; only the confirm action replaces
		// it with `RESULT_OK`.
		setResult(RESULT_CANCELED); // 如果按返回键返回，也传一个取消的标识
	}
}
