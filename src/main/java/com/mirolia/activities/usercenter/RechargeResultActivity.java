/*
 * Shows the outcome of a recharge: the amount, payment method, transaction number and new balance.
 * It reads the tab, rechargeNumber and isZFB intent extras. It takes the recharged amount and the
 * previous balance from stored preferences, adds them, shows the sum and writes it back as the
 * stored money value. The close action returns to MainActivityNew on the passed tab, or just
 * finishes when no tab was given. The continue button reopens UserRechargeActivity with the same
 * tab.
 */
package com.mirolia.activities.usercenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import unnamed.NumberFormatter;
import unnamed.PreferenceHelper;
import unnamed.StringUtils;

/**
 * 充值金额成功界面
 *
 */
public class RechargeResultActivity extends BaseActivity implements View.OnClickListener{
	private KitchenActionBar actionBar;
	private TextView methodView,numView,balanceView,moneyView;
	private View nextRechargeView;
	
	/**
	 * -1 marks that no tab extra was passed, and it decides whether closing opens MainActivityNew
	 * or only finishes.
	 */
	private int tabIndex = -1;
	private String rechargeNumber = "";
	private boolean isZfb = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabIndex = getIntent().getIntExtra("tab", -1);
		rechargeNumber = getIntent().getStringExtra("rechargeNumber");
		isZfb = getIntent().getBooleanExtra("isZFB", true);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("充值成功");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("充值成功");
		MobclickAgent.onPause(this);
	}
	
	private void initViews(){
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("充值结果");
		actionBar.setRightText("关闭");
		// The left action is hidden, so the right-hand close text is this screen's own way out.
		actionBar.setLeftVisible(View.GONE);
		actionBar.setRightTvClickListener(new KitchenActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				if (tabIndex != -1) {
					Intent intent = new Intent(RechargeResultActivity.this, MainActivityNew.class);
					intent.putExtra("tab", tabIndex);
					startActivity(intent);
				} else {
					finish();
				}
			}
		});
		
		String rechargemoney = PreferenceHelper.getInstance(this).getString("rechargemoney");
		String money = PreferenceHelper.getInstance(this).getString("money");
		// Both preference strings must parse as floats. For example, a stored rechargemoney of
		// "50" and money of "20.5" give a shown and saved balance of 70.5.
		float rechargeAmount = Float.parseFloat(rechargemoney);
		Float totalMoney = Float.parseFloat(money);
		totalMoney += rechargeAmount;
		methodView = (TextView) findViewById(R.id.tv_method);
		moneyView = (TextView) findViewById(R.id.tv_money);
		moneyView.setText("￥"+NumberFormatter.formatFloat(Float.parseFloat(rechargemoney)));
		moneyView.setTextColor(getResources().getColor(R.color.red));
		numView = (TextView) findViewById(R.id.tv_num);
		if(StringUtils.isNotBlank(rechargeNumber)){
			numView.setText(rechargeNumber);
		}
		balanceView = (TextView) findViewById(R.id.tv_balance);
		balanceView.setText(NumberFormatter.formatFloat(totalMoney));
		// Storing the sum makes the new balance the value that later reads of the money preference
		// return.
		PreferenceHelper.getInstance(this).putString("money", totalMoney+"");
		
		nextRechargeView = findViewById(R.id.tv_next_recharge);
		nextRechargeView.setOnClickListener(this);
		
		if(isZfb){
			setLeftDrawable(R.drawable.zfb, methodView, 0, 0, 80, 80);
			methodView.setText("支付宝支付");
		}else{
			setLeftDrawable(R.drawable.weixin, methodView, 0, 0, 80, 80);
			methodView.setText("微信支付");
		}
		methodView.setCompoundDrawablePadding(10);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_recharge_result;
	}

	@Override
	public void onClick(View v) {
		if(v == nextRechargeView){
			MobclickAgent.onEvent(this, "ContinueRecharge");
			Intent intent = new Intent(this,UserRechargeActivity.class);
			intent.putExtra("tab", tabIndex);
			startActivity(intent);
			// Finishing after starting the next recharge keeps this result screen off the back
			// stack.
			finish();
		}
	}
	
	/***
	 * 为TextView设置左图标
	 * @param rid 图标资源id
	 * @param tv 需要设置左图标的TextView
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void setLeftDrawable(int rid,TextView tv,int x,int y,int w,int h){
		Drawable leftDrawable = this.getResources().getDrawable(rid);
		// setCompoundDrawables uses these bounds as given, so the calls above draw the icon 80 by
		// 80 pixels, with x and y as its left and top edges.
		leftDrawable.setBounds(x, y, w, h);
		tv.setCompoundDrawables(leftDrawable, null, null, null);
	}
}
