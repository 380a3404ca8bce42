/*
 * Base for tab-host screens. It sets the subclass layout, starts push and pins the font scale at 1
 * whatever the system setting. While backPressExitEnabled is true, the back key becomes a
 * press-twice-to-exit gesture that clears every activity held by ActivityMgr and ends the process.
 */
package com.mirolia.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.android.core.platform.ActivityMgr;
import com.android.core.util.AppToast;
import com.mirolia.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseTabActivity extends FragmentActivity {
	public static boolean backPressExitEnabled = true;
	private long lastBackPressTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentView());
		PushAgent.getInstance(this).onAppStart();
	}
	//锁定字体大小不受系统设置影响
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		config.fontScale = 1f;
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (backPressExitEnabled) {
			// 点击返回按钮
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// Two presses within 2000 ms exit. A press at t=0 shows the toast, and a second at
				// t=1500 exits. A second at t=2500 shows the toast again and starts a new window.
				if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
					AppToast.ShowToast(R.string.app_exit_info);
					lastBackPressTime = System.currentTimeMillis();
				} else {
					finish();
					ActivityMgr.getInstance().clearActivity();
					MobclickAgent.onKillProcess(this);
					System.exit(0);
				}
				// The event is consumed in both branches, so default back handling never runs
				// while exit-on-back is enabled.
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	protected abstract int getContentView();
}
