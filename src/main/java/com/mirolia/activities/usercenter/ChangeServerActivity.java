/*
 * Lets the user switch the stored API base path between two fixed servers, and resets the locally
 * cached account state on each switch. onCreate reads the current apiPath preference to title the
 * screen. onClick writes the chosen path, wipes user data, shows a toast and closes.
 */
package com.mirolia.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.widget.KitchenActionBar;

import unnamed.CartFragment;
import unnamed.PreferenceHelper;
import unnamed.StringUtils;

public class ChangeServerActivity extends BaseActivity implements View.OnClickListener{
	
	private KitchenActionBar actionBar;
	private TextView officialServerView,testServerView;
	private String serverPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener(){
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		
		officialServerView = (TextView) findViewById(R.id.tv_official_server);
		testServerView = (TextView) findViewById(R.id.tv_test_server);
		
		serverPath = PreferenceHelper.getInstance(this).getString("apiPath");
		// Only an exact, case-insensitive match to the test address counts as the test server; a
		// blank or any other stored path is labelled as the official server.
		if(StringUtils.isNotBlank(serverPath) && serverPath.equalsIgnoreCase("http://192.168.11.13:10014/")){
			actionBar.setTitle("当前：测试服");
		}else{
			actionBar.setTitle("当前：正式服");
		}
		
		officialServerView.setOnClickListener(this);
		testServerView.setOnClickListener(this);
	}
	
	@Override
	protected int getContentView() {
		return R.layout.activity_change_server;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_official_server:
			PreferenceHelper.getInstance(this).putString("apiPath", "http://api.example");
			clearUserData();
			AppToast.ShowToast("已切换到正式服");
			finish();
			break;
		case R.id.tv_test_server:
			PreferenceHelper.getInstance(this).putString("apiPath", "http://192.168.11.13:10014/");
			clearUserData();
			AppToast.ShowToast("已切换到测试服");
			finish();
			break;
		}
	}

	/**
	 * Resets the cached login fields to empty and the money and integral balances to "0". Zeroes
	 * the static cart totals held by CartFragment and MainActivityNew. Then broadcasts the
	 * cart-change action with num 0, so receivers registered for that action see an empty cart.
	 */
	private void clearUserData() {
		PreferenceHelper.getInstance(this).putString("userId", "");
		PreferenceHelper.getInstance(this).putString("name", "");
		PreferenceHelper.getInstance(this).putString("money", "0");
		PreferenceHelper.getInstance(this).putString("integral", "0");
		PreferenceHelper.getInstance(this).putString("mobile", "");
		
		CartFragment.totalPrice = 0;
		MainActivityNew.cartCount = 0;
		
		Intent intent = new Intent().setAction("change shopping cart");
		intent.putExtra("num", 0);
		sendBroadcast(intent);
	}
}
