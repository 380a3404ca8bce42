/*
 * Logs a member in with an account number and password, filling in the account from the "cardId"
 * preference. The login button, or the keyboard's done, search or Enter action, runs login, which
 * checks the fields and calls ShopApi2.login with this activity as the callback. onLoginStart
 * shows a loading dialog that onSuccess and onFailure dismiss. A successful result stores the
 * user's details in preferences, then either returns RESULT_OK to the caller or opens the main
 * screen.
 */
package com.mirolia.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.model.User;
import com.mirolia.model.result.LoginResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import unnamed.PreferenceHelper;
import unnamed.ScreenUtils;
import unnamed.ShopApi2;
import unnamed.StringUtils;

/**
 * 登录
 *
 */
public class UserLoginActivity extends BaseActivity implements
		ShopApi2.LoginCallback, View.OnClickListener {
	private KitchenActionBar actionBar;
	private EditText accountEdit, passwordEdit;
	private TextView loginForget;
	private Button register;
	private View login;

	/**
	 * Set from the "isFromOhter" extra. When true, a successful login returns to the launching
	 * activity instead of opening MainActivityNew.
	 */
	private boolean isFromOther = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFromOther = getIntent().getBooleanExtra("isFromOhter", false);
		initViews();
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_login;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start and end calls and the resume and pause calls are paired across onResume
		// and onPause.
		MobclickAgent.onPageStart("登录"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登录");
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar
				.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
					@Override
					public void onActionBarClicked() {
						UserLoginActivity.this.finish();
					}
				});
		actionBar.setTitle("用户登录");
		accountEdit = (EditText) findViewById(R.id.et_login_name);
		accountEdit.setInputType(InputType.TYPE_CLASS_PHONE); // 限制账户名输入为数字
		passwordEdit = (EditText) findViewById(R.id.et_login_password);
		login = findViewById(R.id.bt_login);
		register = (Button) findViewById(R.id.bt_register);
		loginForget = (TextView) findViewById(R.id.tv_login_forget_password);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		loginForget.setOnClickListener(this);
		// 设置通信证号input
		String cardId = PreferenceHelper.getInstance(this).getString("cardId");
		if (StringUtils.isNotBlank(cardId)) {
			accountEdit.setText(cardId);
		}

		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Handles the IME done or search actions and, for hardware keyboards, only the
				// Enter key-down event, so the matching key-up is ignored.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && KeyEvent.KEYCODE_ENTER == event
								.getKeyCode() && KeyEvent.ACTION_DOWN == event
								.getAction())) {
					ScreenUtils.hideSoftInput(passwordEdit, UserLoginActivity.this);
					login();
					// Returning true consumes the action; any other action falls through to the
					// default handling.
					return true;
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.bt_login:
			login();
			break;
		case R.id.tv_login_forget_password:
			i = new Intent(this, UserForgetPasswordActivity.class);
			startActivity(i);
			break;
		case R.id.bt_register:
			i = new Intent(this, RegisterActivity.class);
			startActivity(i);
			// Register replaces this screen, while forgotten-password leaves it underneath to
			// return to.
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Both fields are trimmed and must be non-blank. A blank one shows a toast and no request is
	 * made.
	 */
	private void login() {
		SoftInputUtil.hideSysSoftInput(this);
		String name = accountEdit.getText().toString().trim();
		String pwd = passwordEdit.getText().toString().trim();
		if (StringUtils.isBlank(name)) {
			AppToast.ShowToast("请输入用户名");
			return;
		}
		if (StringUtils.isBlank(pwd)) {
			AppToast.ShowToast("请输入密码");
			return;
		}

		ShopApi2.login(name, pwd, UserLoginActivity.this);
	}

	@Override
	public void onSuccess(LoginResult result) {
		dismissLoadingDialog();
		// A result with no data, no inner result, or isSuccess false is treated as a failed login
		// and only shows a toast.
		if (result.data != null && result.data.result != null
				&& result.data.result.isSuccess) {
			// Each field is saved as a string: memberId and integral by joining with an empty
			// string, with integral first cut to its whole-number intValue, and money through
			// String.valueOf.
			User user = result.data.user;
			PreferenceHelper.getInstance(this).putString("userId",
					user.memberId + "");
			PreferenceHelper.getInstance(this)
					.putString("cardId", user.cardId);
			PreferenceHelper.getInstance(this).putString("name", user.name);
			PreferenceHelper.getInstance(this).putString("money", String.valueOf(user.money));
			PreferenceHelper.getInstance(this).putString("integral",
					user.integral.intValue() + "");
			PreferenceHelper.getInstance(this).putString("mobile", user.mobile);

			if (isFromOther) {
				this.setResult(RESULT_OK);
				this.finish();
			} else {
				Intent intent = new Intent(this, MainActivityNew.class);
				intent.putExtra("tab", 4);
				startActivity(intent);
				this.finish();
			}
		} else {
			AppToast.ShowToast("登录失败");
		}
	}

	@Override
	public void onFailure(String message) {
		dismissLoadingDialog();
		AppToast.ShowToast(message);
	}

	@Override
	public void onLoginStart() {
		showLoadingDialog();
	}

}
