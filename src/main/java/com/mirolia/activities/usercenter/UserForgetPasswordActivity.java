/*
 * Resets a forgotten password by sending the card id and mobile number the user entered. The card
 * id field is prefilled from the stored cardId. The confirm button and the keyboard's done, search
 * or Enter key all lead to submitForgetPassword, which checks the input and calls
 * ShopApi2.forgetPassword. The start callback shows a loading dialog that onLoaded and onFailure
 * dismiss, and a successful reset opens the login screen.
 */
package com.mirolia.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.result.ForgetPasswodResult;
import com.mirolia.widget.KitchenActionBar;

import unnamed.ClickThrottle;
import unnamed.PreferenceHelper;
import unnamed.ShopApi2;
import unnamed.StringUtils;

/**
 * 忘记密码
 */
public class UserForgetPasswordActivity extends BaseActivity implements
		OnClickListener,ShopApi2.ForgetPasswordCallback {
	
	private KitchenActionBar actionBar;
	
	private EditText cardIdEdit;
	private EditText phoneEdit;
	private View confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setTitle("忘记密码");
		cardIdEdit = (EditText) findViewById(R.id.et_forget_cardid);
		phoneEdit = (EditText) findViewById(R.id.et_forget_phone);
		confirmButton = findViewById(R.id.bt_forget_confirm);
		confirmButton.setOnClickListener(this);
		String cardId = PreferenceHelper.getInstance(this).getString(
				"cardId");
		if (StringUtils.isNotBlank(cardId)) {
			cardIdEdit.setText(cardId);
		}
		phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Done, search or a hardware Enter key-down submits the form. Returning true
				// consumes the event, and any other action is left to the system.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| ((event != null)
								&& (KeyEvent.KEYCODE_ENTER == event
										.getKeyCode()) && (KeyEvent.ACTION_DOWN == event
										.getAction()))) {
					SoftInputUtil.hideSysSoftInput(UserForgetPasswordActivity.this);
					submitForgetPassword();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_forget_confirm:
			// Taps that ClickThrottle reports as repeated within 2000 are dropped, so a double tap
			// sends a single request.
			boolean isFastDoubleClick = ClickThrottle
					.isRapidClickWithin(2000);
			if (!isFastDoubleClick) {
				submitForgetPassword();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交忘记密码
	 */
	private void submitForgetPassword() {
		SoftInputUtil.hideSysSoftInput(this);
		String cardId = cardIdEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		// The checks run in order and only the first failing one shows a toast. The request goes
		// out only when the card id is non-blank and the phone passes isMobileNumber.
		if (StringUtils.isBlank(cardId)) {
			AppToast.ShowToast("请输入用户名");
		} else if (StringUtils.isBlank(phone)) {
			AppToast.ShowToast("请输入手机号");
		} else if (!StringUtils.isMobileNumber(phone)){
			AppToast.ShowToast("请输入正确手机号格式");
		}else {
			ShopApi2.forgetPassword(cardId,phone,this);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_forget_password;
	}

	@Override
	public void onLoaded(ForgetPasswodResult result) {
		dismissLoadingDialog();
		// A missing part of the result, or isSuccess being false, ends with only the dialog
		// dismissed and no message shown.
		if (result.data != null
				&& result.data.result != null
				&& result.data.result.isSuccess) {
			AppToast.ShowToast("您的密码已重置为手机号码后6位");
			Intent intent = new Intent(UserForgetPasswordActivity.this,
					UserLoginActivity.class);
			// This screen is not finished, so it stays beneath the login screen.
			startActivity(intent);
		}
	}

	@Override
	public void onForgetPasswordStart() {
		showLoadingDialog();
	}

	@Override
	public void onFailure(String msg) {
		dismissLoadingDialog();
		AppToast.ShowToast(msg);
	}

}
