/*
 * Shows the member's profile and lets some fields be edited on UserInfoEditActivity. onCreate
 * requests the profile from ShopApi2, and onLoaded stores it in currentUser and fills the text
 * views. A tap on an editable row sends currentUser and a type number to the edit screen.
 * onActivityResult turns the returned type back into an EditType and copies the one changed field
 * into both its view and currentUser. The station, phone and address rows only show a toast.
 */
package com.mirolia.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.User;
import com.mirolia.model.result.UserResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import unnamed.ShopApi2;

/**
 * 会员信息界面
 */
public class UserInfoActivity extends BaseActivity implements
		ShopApi2.UserInfoCallback, OnClickListener {

	private KitchenActionBar actionBar;
	private TextView cardNumText, nameText, stationText, phoneText, addressText, sexText, emailText, telText, birthdayText;
	private View stationLayout, phoneLayout, addressLayout, nameLayout, sexLayout, emailLayout, telLayout, birthdayLayout;
	// 用户数据
	private User currentUser;
	/**
	 * A compile-time constant, so it can serve as a case label in onActivityResult.
	 */
	private final int editRequestCode = 0x0201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadMemberInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("会员信息"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("会员信息");
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		// 初始化ActionBar
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setTitle("会员信息");
		// The right-hand action bar text opens the change-password screen.
		actionBar.setRightText("修改密码");
		actionBar.setRightTvClickListener(new KitchenActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				Intent intent = new Intent(UserInfoActivity.this,
						UserChangePasswordActivity.class);
				startActivity(intent);
			}
		});
		// id/name...
		cardNumText = (TextView) findViewById(R.id.tv_card_num);
		nameText = (TextView) findViewById(R.id.tv_name);
		stationText = (TextView) findViewById(R.id.tv_station);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		addressText = (TextView) findViewById(R.id.tv_address);
		sexText = (TextView) findViewById(R.id.tv_sex);
		emailText = (TextView) findViewById(R.id.tv_email);
		telText = (TextView) findViewById(R.id.tv_tel);
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		// 点击事件...
		stationLayout = findViewById(R.id.rl_station);
		phoneLayout = findViewById(R.id.rl_phone);
		addressLayout = findViewById(R.id.rl_address);
		nameLayout = findViewById(R.id.rl_name);
		sexLayout = findViewById(R.id.rl_sex);
		emailLayout = findViewById(R.id.rl_email);
		telLayout = findViewById(R.id.rl_tel);
		birthdayLayout = findViewById(R.id.rl_birthday);
		// 注册点击事件
		stationLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		telLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
	}

	/**
	 * 获取会员信息
	 */
	private void loadMemberInfo() {
		ShopApi2.loadMemberInfo(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_user_info;
	}

	@Override
	public void onMemberInfoStart() {
		showLoadingDialog();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, UserInfoEditActivity.class);
		// currentUser stays null until onLoaded succeeds; the edit screen is only started once it is set.
		intent.putExtra("user", currentUser);
		// onActivityResult turns these numbers from 0 to 4 back into EditType by ordinal. They
		// must therefore follow the order in which EditType declares NAME, SEX, EMAIL, TELEPHONE
		// and BIRTHDAY.
		switch (v.getId()) {
		// 姓名
		case R.id.rl_name:
			intent.putExtra("type", 0);
			break;
		// 性别
		case R.id.rl_sex:
			intent.putExtra("type", 1);
			break;
		// 电子邮件
		case R.id.rl_email:
			intent.putExtra("type", 2);
			break;
		// 固定电话
		case R.id.rl_tel:
			intent.putExtra("type", 3);
			break;
		// 生日
		case R.id.rl_birthday:
			intent.putExtra("type", 4);
			break;
		// 部门 手机号 地址 不允许修改
		case R.id.rl_station:
		case R.id.rl_phone:
		case R.id.rl_address:
		// Read-only rows and any other view return here after the toast, without opening anything.
		default:
			AppToast.ShowToast("如需修改，请联系客服。");
			return;
		}
		// If the profile has not loaded yet, a tap reloads it instead of opening the edit screen.
		if (currentUser == null) {
			loadMemberInfo();
			return;
		}
		startActivityForResult(intent, editRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case editRequestCode:
			if (resultCode == RESULT_OK) {
				// -1 is the default when the extra is absent, and together with the null check it
				// skips the update. A type beyond EditType's range would throw on the array
				// lookup.
				int type = data.getIntExtra("type", -1);
				User user = (User) data.getSerializableExtra("user");
				if (user != null && type > -1) {
					UserInfoEditActivity.EditType[] values = UserInfoEditActivity.EditType.values();
					UserInfoEditActivity.EditType edit = values[type];
					switch (edit) {
					case NAME:
						nameText.setText(user.name);
						// currentUser is written alongside the view, so the next edit screen
						// starts from the new value.
						currentUser.name = user.name;
						break;
					case SEX:
						// In these screens true shows 男 and false shows 女; an unset gender shows
						// nothing.
						sexText.setText(user.gender == null ? "" : user.gender ? "男" : "女");
						currentUser.gender = user.gender;
						break;
					case EMAIL:
						emailText.setText(user.eMail);
						currentUser.eMail = user.eMail;
						break;
					case TELEPHONE:
						telText.setText(user.tel);
						currentUser.tel = user.tel;
						break;
					case BIRTHDAY:
						birthdayText.setText(user.birthday);
						currentUser.birthday = user.birthday;
						break;

					default:
						break;
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoaded(UserResult result) {
		dismissLoadingDialog();
		// Without data or a user, the dialog still closes but currentUser keeps its previous
		// value.
		if (result.data != null && result.data.user != null) {
			User user = result.data.user;
			currentUser = user;
			cardNumText.setText(user.cardId);
			nameText.setText(user.name);
			stationText.setText(user.areaName);
			phoneText.setText(user.mobile);
			addressText.setText(user.address);
			// Uses the same gender mapping as the SEX case in onActivityResult.
			sexText.setText(user.gender == null ? "" : user.gender ? "男" : "女");
			emailText.setText(user.eMail);
			telText.setText(user.tel);
			birthdayText.setText(user.birthday);
		}
	}

	@Override
	public void onUserInfoFailed(String msg) {
		dismissLoadingDialog();
		// Only a toast is shown. If no profile has loaded yet, later row taps trigger another
		// load.
		AppToast.ShowToast(msg);
	}

}
