/*
 * Changes the signed-in user's password. The confirm button or the new-password field's keyboard
 * action runs local checks and then passes both passwords to ShopApi2, which reports back through
 * the callbacks. Success opens the login screen and closes this one; failure shows the message
 * from the callback.
 */
package com.mirolia.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import unnamed.ShopApi2;
import unnamed.StringUtils;

/**
 * Password change screen. The loading dialog is shown through onChangePasswordStart and dismissed by
 * either result callback.
 */
public class UserChangePasswordActivity extends BaseActivity implements ShopApi2.ChangePasswordCallback, View.OnClickListener {
    private KitchenActionBar actionBar;
    private EditText oldPasswordEditText, newPasswordEditText;
    private View confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改密码");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改密码");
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
        actionBar.setTitle("修改密码");
        oldPasswordEditText = (EditText) findViewById(R.id.et_old_pwd);
        newPasswordEditText = (EditText) findViewById(R.id.et_new_pwd);
        confirmButton = findViewById(R.id.bt_change_confirm);
        confirmButton.setOnClickListener(this);
        newPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, done, or an Enter key-down submits. The key-up of the same Enter press
                // is not counted, so one press submits once, and other actions return false so the
                // default handling applies.
                boolean handled = actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
                if (handled) {
                    SoftInputUtil.hideSysSoftInput(UserChangePasswordActivity.this);
                    submitChangePassword();
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_change_confirm:
                submitChangePassword();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: old password blank, new password blank,
     * then both equal. Both values are trimmed, so surrounding spaces are never sent and do not
     * make passwords differ.
     */
    private void submitChangePassword() {
        SoftInputUtil.hideSysSoftInput(this);
        String oldPassword = oldPasswordEditText.getText().toString().trim();
        String newPassword = newPasswordEditText.getText().toString().trim();
        if (StringUtils.isBlank(oldPassword)) {
            AppToast.ShowToast("请输入旧密码");
        } else if (StringUtils.isBlank(newPassword)) {
            AppToast.ShowToast("请输入新密码");
        } else if (oldPassword.equals(newPassword)) {
            AppToast.ShowToast("新密码不能和旧密码相同");
        } else {
            ShopApi2.changePassword(oldPassword, newPassword, this);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_change_password;
    }

    @Override
    public void onSuccess() {
        dismissLoadingDialog();
        AppToast.ShowToast("修改密码成功");
        // The login screen is started first, and then this screen closes and leaves it on top.
        startActivity(new Intent(this, UserLoginActivity.class));
        finish();
    }

    @Override
    public void onFailure(String message) {
        dismissLoadingDialog();
        AppToast.ShowToast(message);
    }

    @Override
    public void onChangePasswordStart() {
        showLoadingDialog();
    }
}
