/*
 * Shows one mutual-help request, chosen by the "request_id" intent extra, and offers actions that
 * depend on its status and on whether the viewer is the sponsor. onCreate binds the views and
 * calls ShopApi.loadMutualHelpDetail. The detail callbacks drive the CommonLoadView. onSuccess
 * fills the texts, thumbnails and schedule list, then stores status and released, which later taps
 * on the help button read. Status changes go through ShopApi.updateMutualHelpStatus: its callbacks
 * show a loading dialog, then either close the screen or show an error dialog whose button also
 * closes it. The cancel and call popups share the popupWindow field, so the dismiss paths act on
 * whichever popup was created last.
 */
package com.mirolia.activities.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.HelpSchedule;
import com.mirolia.model.result.AddRequestResult;
import com.mirolia.model.result.HelpDetailResult;
import com.mirolia.widget.KitchenActionBar;
import com.mirolia.widget.NonScrollListView;
import com.mirolia.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.DialogHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import unnamed.ScheduleAdapter;
import unnamed.ShopApi;
import unnamed.StringUtils;

public class InteractionDetailActivity extends BaseActivity implements
		ShopApi.HelpDetailCallback, ShopApi.UpdateMutualHelpStatusCallback,
		View.OnClickListener {

	/**
	 * Sent to the API unchanged, so a missing extra requests id -1.
	 */
	private int requestId = -1;
	private TextView typeManView, whoView;
	private TextView startTimeView, endTimeView;
	private TextView requestThingView, requestDetailView;
	private LinearLayout imagesLayout;
	private ImageView statusView;
	private Button helpButton;

	// 方式和时间滚动条
	private List<HelpSchedule> scheduleList;
	/**
	 * Wraps scheduleList by reference, so onSuccess only has to add to that list and notify;
	 * replacing the list object would detach it from the adapter.
	 */
	private ScheduleAdapter adapter;
	private NonScrollListView flowListView;
	private KitchenActionBar actionBar;
	private PopupWindow popupWindow;
	/**
	 * Stays 0 until a detail arrives, and onClick ignores 0, so the help button does nothing
	 * before the first successful load.
	 */
	private int status;
	private LinearLayout imageDesLayout;
	/**
	 * Set from the detail's isRelease; onSuccess greys out and disables the republish button when
	 * this is false.
	 */
	private boolean released;
	private CommonLoadView loadView;

	@Override
	protected int getContentView() {
		return R.layout.activity_interaction_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestId = getIntent().getIntExtra("request_id", -1);
		initViews();
		loadDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("被帮忙详情");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("被帮忙详情");
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("帮忙详情");
		actionBar
				.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
					@Override
					public void onActionBarClicked() {
						finish();
					}
				});
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		// The retry action shown after a failed load simply reruns loadDetail with the same
		// requestId.
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			@Override
			public void commonLoad() {
				loadDetail();
			}
		});
		typeManView = (TextView) findViewById(R.id.tv_interaction_type_man);
		// Both views stay hidden here and nothing below shows them again.
		typeManView.setVisibility(View.GONE);
		whoView = (TextView) findViewById(R.id.tv_who);
		whoView.setVisibility(View.GONE);
		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		requestThingView = (TextView) findViewById(R.id.tv_request_thing);
		requestDetailView = (TextView) findViewById(R.id.tv_request_detail);
		statusView = (ImageView) findViewById(R.id.tv_status);

		imagesLayout = (LinearLayout) findViewById(R.id.ll_imgs_view);
		helpButton = (Button) findViewById(R.id.btn_help);
		helpButton.setOnClickListener(this);
		imageDesLayout = (LinearLayout) findViewById(R.id.ll_image_des);
		scheduleList = new ArrayList<HelpSchedule>();
		adapter = new ScheduleAdapter(this, scheduleList);
		flowListView = (NonScrollListView) findViewById(R.id.lv_flow);
		flowListView.setAdapter(adapter);
	}

	/**
	 * Used both at start-up and by retry; the API reports back through onDetailStart,
	 * onSuccess(HelpDetailResult) and onDetailError.
	 */
	private void loadDetail() {
		ShopApi.loadMutualHelpDetail(requestId, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_help:
			// For example, status 2 sends status 3 to the server, while 3, 4 and 99 open a new
			// request form; 1 and the initial 0 fall through to default and do nothing.
			switch (status) {
			case 2:
				// 进行中：确认完成
				ShopApi.updateMutualHelpStatus(requestId, 3, this);
				break;
			case 3:
			case 4:
			case 99:
				// 重新发布求助
				openAddRequest();
				// Finishing right after starting the form means going back from the form skips
				// this screen.
				finish();
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Copies whatever the two views show, which is the server text or, when that was blank, the
	 * layout's text.
	 */
	private void openAddRequest() {
		Intent intent = new Intent(this, AddRequestActivity.class);
		intent.putExtra("thing", requestThingView.getText().toString());
		intent.putExtra("detail", requestDetailView.getText().toString());
		startActivity(intent);
	}

	private void openImagePreview(Uri uri) {
		Intent intent = new Intent(this, FeedBackImgActivity.class);
		intent.putExtra("feedback_image_uri", uri);
		startActivity(intent);
	}

	@Override
	public void onSuccess(final HelpDetailResult result) {
		loadView.loadSuccess();
		if (result.data != null) {
			// A blank date leaves the start view as the layout defines it and hides the end-time
			// view.
			if (StringUtils.isNotBlank(result.data.mutualHelp_date)) {
				startTimeView.setText(result.data.mutualHelp_date);
			} else {
				endTimeView.setVisibility(View.GONE);
			}
			if (StringUtils.isNotBlank(result.data.mutualHelp_requestMatters)) {
				requestThingView.setText(result.data.mutualHelp_requestMatters);
			}
			if (StringUtils.isNotBlank(result.data.mutualHelp_requestDescription)) {
				requestDetailView
						.setText(result.data.mutualHelp_requestDescription);
			}
			// With a null or empty image array the image section keeps the visibility the layout
			// gives it.
			if (result.data.mutualHelp_requestImage != null
					&& result.data.mutualHelp_requestImage.length > 0) {
				imageDesLayout.setVisibility(View.VISIBLE);
				// Clears earlier thumbnails so that a second successful load does not stack them.
				imagesLayout.removeAllViews();
				// One pixel size used both for the square layout params and for Glide's override,
				// so each decoded bitmap matches the 60 dp thumbnail.
				int w = DensityUtil.dp2px(getApplicationContext(), 60.0F);
				for (String imageUrl : result.data.mutualHelp_requestImage) {
					RoundImageView imageView = new RoundImageView(this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(w, w);
					imageView.setLayoutParams(imageParams);
					// DiskCacheStrategy.NONE keeps nothing on disk, so each thumbnail is fetched
					// again whenever it is loaded.
					Glide.with(this)
							.load(imageUrl)
							.override(w, w)
							.placeholder(R.drawable.default_img)
							.error(R.drawable.default_img)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.centerCrop().into(imageView);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The loop variable is captured per iteration, so each thumbnail
							// previews its own URL.
							Uri uri = Uri.parse(imageUrl);
							openImagePreview(uri);
						}
					});
					imagesLayout.addView(imageView);
				}
			}
			if (result.data.mutualHelp_schedule_list != null
					&& result.data.mutualHelp_schedule_list.size() > 0) {
				// Rows are appended to the adapter's list; nothing clears it first.
				scheduleList.addAll(result.data.mutualHelp_schedule_list);
				adapter.notifyDataSetChanged();
			}
			released = result.data.isRelease;
			status = result.data.mutualHelp_status;
			// Sponsors get status-driven controls; anyone else only gets a tap-to-call on the
			// status image.
			if (result.data.mutualHelp_isSponsor) {
				switch (status) {
				// 等待对方确定帮忙
				case 1:
					// Status 1: the bottom button is hidden and cancelling is offered only from
					// the action bar.
					helpButton.setVisibility(View.GONE);
					actionBar.setRightText(R.string.cancel);
					actionBar
							.setRightTvClickListener(new KitchenActionBar.IActionBarClickListener() {
								@Override
								public void onActionBarClicked() {
									showCancelPopup();
								}
							});
					statusView.setImageResource(R.drawable.wait_help);
					break;
				// Status 2: cancel stays in the action bar, and the bottom button becomes the
				// confirm that onClick maps to status 3.
				case 2:
					actionBar.setRightText(R.string.cancel);
					actionBar
							.setRightTvClickListener(new KitchenActionBar.IActionBarClickListener() {
								@Override
								public void onActionBarClicked() {
									showCancelPopup();
								}
							});
					helpButton.setVisibility(View.VISIBLE);
					helpButton.setText(R.string.confirm);
					statusView.setImageResource(R.drawable.ongoing);
					break;
				case 3:
					// The button stays visible with its republish text but is disabled when the
					// request is not released, so onClick's republish path runs only for released
					// requests.
					if (!released) {
						helpButton.setEnabled(false);
						helpButton
								.setBackgroundResource(R.drawable.button_cornor_gray_bg);
					}
					helpButton.setVisibility(View.VISIBLE);
					helpButton.setText("重新发布");
					statusView.setImageResource(R.drawable.completed);
					break;
				case 4:
					if (!released) {
						helpButton.setEnabled(false);
						helpButton
								.setBackgroundResource(R.drawable.button_cornor_gray_bg);
					}
					helpButton.setVisibility(View.VISIBLE);
					helpButton.setText("重新发布");
					statusView.setImageResource(R.drawable.cancled);
					break;
				case 99:
					if (!released) {
						helpButton.setEnabled(false);
						helpButton
								.setBackgroundResource(R.drawable.button_cornor_gray_bg);
					}
					helpButton.setVisibility(View.VISIBLE);
					helpButton.setText("重新发布");
					statusView.setImageResource(R.drawable.cancled);
					break;
				default:
					break;
				}
			} else {
				// The call handler is attached only when the sponsor's mobile is not blank;
				// otherwise tapping the status image does nothing.
				if (StringUtils.isNotBlank(result.data.mutualHelp_sponsorMobile)) {
					statusView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showCallPopup(result.data.mutualHelp_sponsorMobile);
						}
					});
				}
			}
		}

	}

	@Override
	public void onDetailError(String error) {
		// Switches the load view to its failure state, whose retry action calls loadDetail.
		loadView.loadFail();
	}

	@Override
	public void onDetailStart() {
		loadView.startLoad();
	}

	@Override
	public void onSuccess(AddRequestResult data) {
		dismissLoadingDialog();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		finish();
	}

	@Override
	public void onSubmitError(String error) {
		dismissLoadingDialog();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		View pview = buildErrorDialogView(error);
		DialogHelper.show(this, pview, R.style.PopupAnimaFade);
	}

	@Override
	public void onSubmitStart() {
		showLoadingDialog();
	}

	/**
	 * Confirm sends status 99 but leaves the popup open; the update callbacks dismiss it.
	 */
	private void showCancelPopup() {
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.layout_popupwindow_cancle, null);
		View confirmView = popupView.findViewById(R.id.tv_confirm);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopApi.updateMutualHelpStatus(requestId,
						99, InteractionDetailActivity.this);
			}
		});
		View dismissView = popupView.findViewById(R.id.tv_cancle);
		dismissView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		// Full-size, transparent and anchored below the action bar; outside taps and Back can
		// close it because a background is set.
		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.draw_transparent_bg));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(actionBar);
	}

	/**
	 * Puts the message into the tv_phone_num view of the reused layout; its exit button closes
	 * both the dialog and this activity.
	 */
	private View buildErrorDialogView(String error) {
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.layout_register_why_choose_ecook, null);
		TextView messageView = (TextView) dialogView
				.findViewById(R.id.tv_phone_num);
		messageView.setText(error);
		View exitButton = dialogView.findViewById(R.id.btn_exit);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.dismiss();
				finish();
			}
		});
		return dialogView;
	}

	/**
	 * Reuses the cancel popup layout, relabelling its two buttons as cancel and call and showing
	 * the number.
	 */
	private void showCallPopup(final String phoneNum) {
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.layout_popupwindow_cancle, null);
		TextView phoneNumText = (TextView) popupView.findViewById(R.id.tv_phone_num);
		phoneNumText.setText(phoneNum);
		TextView closeTx = (TextView) popupView.findViewById(R.id.tv_cancle);
		closeTx.setText("取消");
		closeTx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		TextView openTx = (TextView) popupView.findViewById(R.id.tv_confirm);
		openTx.setText("拨打");
		openTx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// ACTION_CALL with a tel: Uri places the call directly instead of opening the
				// dialer.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phoneNum));
				startActivity(phoneIntent);
			}
		});
		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.draw_transparent_bg));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(actionBar);
	}
}
