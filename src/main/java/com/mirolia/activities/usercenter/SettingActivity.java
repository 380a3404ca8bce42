/*
 * Settings screen that shows the app version and cache size. Its rows open the WeChat and
 * server-change screens, clear the cache after a confirmation dialog, and log out. Logout
 * visibility is recomputed from the stored userId on every resume, so it follows logins and
 * logouts made on other screens. Analytics page tracking starts in onResume and ends in onPause,
 * so the two stay paired.
 */
package com.mirolia.activities.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import unnamed.CacheManager;
import unnamed.CartFragment;
import unnamed.PreferenceHelper;
import unnamed.StringUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private KitchenActionBar actionBar;
    private TextView versionText, cacheSizeText;
    private View wechatRow, clearCacheRow, logoutButton,changeServerRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置");
        MobclickAgent.onResume(this);
        // The else belongs to the inner if: when the button exists it is shown for a non-blank
        // userId and hidden otherwise, and nothing happens when it is null.
        if (logoutButton != null)
            if (StringUtils.isNotBlank(PreferenceHelper.getInstance(this).getString("userId")))
                logoutButton.setVisibility(View.VISIBLE);
            else
                logoutButton.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置");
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
        actionBar.setTitle("设置");
        versionText = (TextView) findViewById(R.id.tv_setting_version);
        // The version comes from PreferenceHelper's static versionName, prefixed with V.
        versionText.setText("V"+ PreferenceHelper.versionName);
        clearCacheRow = findViewById(R.id.rl_cache);
        wechatRow = findViewById(R.id.rl_wechat);
        clearCacheRow.setOnClickListener(this);
        wechatRow.setOnClickListener(this);

        cacheSizeText = (TextView) findViewById(R.id.tv_cache);
        // The cache size is read here and again after each clearing; it is not refreshed on
        // resume.
        cacheSizeText.setText(CacheManager.getInstance().getCacheSize(this));
        logoutButton = findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(this);

        changeServerRow = findViewById(R.id.rl_change_server);
        changeServerRow.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wechat:
                startActivity(new Intent(this, WechatActivity.class));
                break;
            case R.id.rl_cache:
                showClearCacheDialog();
                break;
            case R.id.rl_change_server:
                startActivity(new Intent(this,ChangeServerActivity.class));
                break;
            case R.id.btn_logout:
                // Clears the session and closes the screen; the Logout event is still reported
                // with this activity as its context.
                logout();
                finish();
                MobclickAgent.onEvent(this,"Logout");
                break;
        }
    }

    /**
     * Ends the session locally. It blanks the stored userId, name and mobile, sets money and
     * integral to 0, zeroes the static cart total and count, and broadcasts the action change
     * shopping cart with num 0, so any receiver registered for that action sees an empty cart.
     */
    private void logout() {
        PreferenceHelper.getInstance(this).putString("userId", "");
        PreferenceHelper.getInstance(this).putString("name", "");
        PreferenceHelper.getInstance(this).putString("money", "0");
        PreferenceHelper.getInstance(this).putString("integral", "0");
        PreferenceHelper.getInstance(this).putString("mobile", "");
        CartFragment.totalPrice = 0;
        MainActivityNew.cartCount = 0;
        Intent intent = new Intent();
        intent.setAction("change shopping cart");
        intent.putExtra("num", 0);
        sendBroadcast(intent);
    }

    private void showClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要清除缓存？");
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The task shows its own start and finish toasts; the dialog closes without
                // waiting for it.
                new ClearCacheTask().execute();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Clears the cache off the main thread and then refreshes the size label on the main thread in
     * onPostExecute; the returned 1 is never read.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            AppToast.ShowToast("清理完成");
            cacheSizeText.setText(CacheManager.getInstance().getCacheSize(SettingActivity.this));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppToast.ShowToast("正在清理缓存");
        }

        @Override
        protected Integer doInBackground(Void... params) {
            CacheManager.getInstance().clearCache(SettingActivity.this);
            return 1;
        }
    }
}
