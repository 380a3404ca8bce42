/*
 * A full-size overlay that shows a spinner while data loads, an icon and message on failure, and
 * hides itself on success. isFail gates tapping: after a failure a tap switches back to the
 * spinner and calls the listener so the caller can retry. The caller then reports the outcome with
 * loadSuccess or loadFail.
 */
package com.android.core.ui.view.loading;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.R;
import com.android.core.entry.Static;
import com.android.core.util.NetUtil;

/**
 *
 * 
 * 网络请求加载提示
 * 
 */

public class CommonLoadView extends LinearLayout implements View.OnClickListener {
	private CommonLoadListener loadListener;
	/**
	 * True only between a failure and the next success or retry tap.
	 */
	private boolean isFail = false;

	private View tipLoading;
	private ImageView tipReload;
	private TextView tipTxt;

	public CommonLoadView(Context context) {
		super(context);
		init(context);
	}

	public CommonLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CommonLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// Inflated without a parent, so the root's XML layout params are ignored and replaced by
		// the MATCH_PARENT params below.
		View loadView = Static.INFLATER.inflate(R.layout.loading_layout, null);
		tipLoading = loadView.findViewById(R.id.tipLoading);
		tipReload = (ImageView) loadView.findViewById(R.id.tipReLoadLogo);
		tipTxt = (TextView) loadView.findViewById(R.id.tip_text);
		LayoutParams params4Layout = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params4Layout.width = LayoutParams.MATCH_PARENT;
		params4Layout.height = LayoutParams.MATCH_PARENT;
		this.addView(loadView, params4Layout);
		// The whole overlay is the tap target for a retry.
		this.setOnClickListener(this);
	}

	public void setCommonLoadListener(CommonLoadListener commonLoadListener) {
		this.loadListener = commonLoadListener;
	}

	public void startLoad() {
		tipReload.setVisibility(View.GONE);
		tipTxt.setVisibility(View.GONE);
		tipLoading.setVisibility(View.VISIBLE);
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * Does not hide the spinner or change this view's visibility; an images value of -1 selects
	 * the default icon.
	 */
	public void setFailReason(String reason, int images) {
		
		tipTxt.setText(reason);
		tipTxt.setVisibility(View.VISIBLE);
		if (images != -1) {
			tipReload.setImageResource(images);
		} else {
			tipReload.setImageResource(R.drawable.loading_noshow);
		}
		tipReload.setVisibility(View.VISIBLE);
	}

	public void loadFail(String reason, int images) {
		isFail = true;
		tipLoading.setVisibility(View.GONE);
		// Offline, only the no-network icon is shown; the reason is ignored and the text keeps
		// whatever visibility it had.
		if (NetUtil.isNetworkAvailable()) {
			setFailReason(reason, images);
		} else {
			tipReload.setImageResource(R.drawable.no_network);
			tipReload.setVisibility(View.VISIBLE);
		}
		this.setVisibility(View.VISIBLE);
	}

	public void loadFail() {
		isFail = true;
		tipLoading.setVisibility(View.GONE);
		if (NetUtil.isNetworkAvailable()) {
			// An online failure always shows the timeout message and the default icon.
			tipTxt.setText(R.string.tip_network_overtime);
			tipTxt.setVisibility(View.VISIBLE);
			tipReload.setImageResource(R.drawable.loading_noshow);
		} else {
			tipReload.setImageResource(R.drawable.no_network);
		}
		tipReload.setVisibility(View.VISIBLE);
		this.setVisibility(View.VISIBLE);
	}

	public void loadSuccess() {
		// Does nothing when already hidden, so isFail is not cleared in that case.
		if (this.getVisibility() == View.VISIBLE) {
			isFail = false;
			tipLoading.setVisibility(View.GONE);
			tipReload.setVisibility(View.GONE);
			tipTxt.setVisibility(View.GONE);
			this.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (this.getVisibility() == View.VISIBLE && loadListener != null && isFail) {
			// Cleared before calling the listener so further taps do nothing until the next
			// loadFail.
			isFail = false;
			startLoad();
			loadListener.commonLoad();
		}
	}

	public interface CommonLoadListener {
		void commonLoad();
	}
}
