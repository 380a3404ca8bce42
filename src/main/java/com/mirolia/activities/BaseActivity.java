/*
 * Base for screens that show one layout. onCreate sets the subclass layout from getContentView and
 * registers the activity with ActivityMgr, and onDestroy removes it. The activityFinish flag is
 * set on pause, finish and destroy and cleared on resume. It lets isFinished refuse a loading
 * dialog once the screen is hidden or closing. showDialogs builds a confirm dialog from up to
 * three string ids, and its confirm button calls dialogConfirmClick, which subclasses override.
 * finish cancels Volley requests tagged with TAG.
 */
package com.mirolia.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.platform.ActivityMgr;
import com.mirolia.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import unnamed.DialogHelper;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Built from BaseActivity.class rather than getClass(), so every subclass has the same tag
	 * "BaseActivity", and the cancel in finish covers every request carrying that tag.
	 */
	protected final String TAG = (BaseActivity.class.getSimpleName());
	public boolean activityFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentView());
		ActivityMgr.getInstance().putActivity(this);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onDestroy() {
		activityFinish = true;
		super.onDestroy();
		// Dismissing here keeps a loading dialog from outliving this activity's window.
		dismissLoadingDialog();
		ActivityMgr.getInstance().removeActivity(this);

	}

	@Override
	protected void onPause() {
		activityFinish = true;
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		activityFinish = false;
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	protected void showLoadingDialog() {
		// Showing a dialog on a closing or destroyed activity can fail with a window error, so
		// nothing is shown once isFinished is true.
		if (!isFinished()) {
			View dialogLayout = LayoutInflater.from(this).inflate(R.layout.custom_dialog_layout, null);
			DialogHelper.showNotCancelable(this, dialogLayout, R.style.PopupAnimaFade);
		}
	}

	protected void dismissLoadingDialog() {
		DialogHelper.dismiss();
	}

	protected void showDialogs(int... resID) {
		View dialogLayout = LayoutInflater.from(this).inflate(
				R.layout.dialog_confirm_order, null);
		TextView tv_dialog_title = (TextView) dialogLayout.findViewById(R.id.tv_dialog_title);
		Resources rs = getResources();
		// The ids are positional: [0] title, [1] cancel text, [2] confirm text. Missing ones keep
		// the layout's text, e.g. showDialogs(R.string.x) sets only the title.
		if (resID.length > 0) {
			tv_dialog_title.setText(rs.getString(resID[0]));
		}
		Button bt_cancel = (Button) dialogLayout.findViewById(R.id.bt_cancel);
		if (resID.length > 1) {
			bt_cancel.setText(rs.getString(resID[1]));
		}
		Button bt_confirm = (Button) dialogLayout.findViewById(R.id.bt_confirm);
		if (resID.length > 2) {
			bt_confirm.setText(rs.getString(resID[2]));
		}
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.dismiss();
			}
		});
		bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogConfirmClick();
			}
		});
		DialogHelper.show(this, dialogLayout, R.style.PopupAnimaFade);
	}

	/**
	 * By default the confirm button only closes the dialog; subclasses override this to act on it.
	 */
	protected void dialogConfirmClick() {

		DialogHelper.dismiss();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public boolean isFinished() {
		// isDestroyed exists only from API 17, so older devices rely on isFinishing and the flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return isDestroyed() ||isFinishing() ||activityFinish;
		} else {
			return isFinishing() ||activityFinish;
		}
	}

	protected abstract int getContentView();

	@Override
	public void finish() {
		super.finish();
		activityFinish = true;
		HttpService.VOLLEY.cancelRequest(TAG);
	}
}
