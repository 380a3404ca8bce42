/*
 * Shows one mutual-help request and lets the viewer act on it, depending on whether they are its
 * sponsor or a possible helper. onCreate reads the request id and entry source from the intent,
 * binds the views, then asks ShopApi for the detail with this activity as callback; onDetailStart,
 * onDetailError and onSuccess(HelpDetailResult) drive the loading view and fill the page. The
 * returned status (1, 2, 3, 4 or 99) and the sponsor flag are kept in fields, so the later button,
 * cancel and call actions can pick which status update to send. A status update shows a loading
 * dialog, closes the page on success and shows an error dialog on failure.
 */
package com.mirolia.activities.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.ui.view.loading.CommonLoadView.CommonLoadListener;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.HelpSchedule;
import com.mirolia.model.result.AddRequestResult;
import com.mirolia.model.result.HelpDetailResult;
import com.mirolia.widget.KitchenActionBar;
import com.mirolia.widget.KitchenActionBar.IActionBarClickListener;
import com.mirolia.widget.NonScrollListView;
import com.mirolia.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ShopApi;
import unnamed.StringUtils;
import unnamed.DialogHelper;
import unnamed.DensityUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.ScheduleAdapter;

/**
 * 请求详情页面
 * 
 */
public class RequestDetailActivity extends BaseActivity implements
		ShopApi.HelpDetailCallback, ShopApi.UpdateMutualHelpStatusCallback, OnClickListener {
	/** actionbar */
	private KitchenActionBar actionBar;
	/**
	 * Loading view whose retry callback runs loadDetail again; the detail callbacks switch it
	 * between loading, success and failure.
	 */
	private CommonLoadView loadView;

	/** 发起人 */
	private TextView sponsorNameView;
	/** 发起时间 */
	private TextView startTimeView;
	/** 请求的事情 */
	private TextView requestThingView;
	/** 请求详情*/
	private TextView requestDetailView;
	/** 交互类型 */
	private TextView interactionTypeView;
	/** 开始文本 */
	private TextView startLabelView;
	/** 帮忙结束时间 */
	private TextView endTimeView;
	/** 状态图标，帮忙方点击可拨打电话 */
	private ImageView phoneIcon;
	/** 帮忙按钮 */
	private Button helpButton;
	/** 请求图片说明布局 */
	private LinearLayout imageDescLayout;
	/** 请求图片布局 */
	private LinearLayout imagesLayout;
	/** 是否是请求方 */
	private boolean isSponsor;
	/** 帮忙记录 */
	private List<HelpSchedule> scheduleList;
	/** 帮忙记录适配器 */
	private ScheduleAdapter flowAdapter;
	/** 帮忙流程 */
	private NonScrollListView flowListView;
	/** 当前状态 */
	private int status = -1;
	/** 取消和拨打电话popwindow */
	private PopupWindow popupWindow;
	/** 请求id */
	private int requestId = -1;
	/** 从哪里进入 */
	private int fromSource = -1;

	@Override
	protected int getContentView() {
		return R.layout.activity_request_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both extras fall back to -1 when absent; requestId is sent unchanged with every detail
		// load and status update, and fromSource is only compared with 0 in the helper branch of
		// onSuccess.
		requestId = getIntent().getIntExtra("request_id", -1);
		fromSource = getIntent().getIntExtra("from", -1);

		// Views must be bound before loadDetail, because the detail callbacks write straight into
		// the fields that initViews assigns.
		initViews();
		loadDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name started here must match the one ended in onPause so the analytics page
		// session pairs up.
		MobclickAgent.onPageStart("帮忙详情");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("帮忙详情");
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("请求详情");
		actionBar.setBackClickListener(new IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				finish();
			}
		});

		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		// Retrying from the failure state sends the same detail request again through loadDetail.
		loadView.setCommonLoadListener(new CommonLoadListener() {

			@Override
			public void commonLoad() {
				loadDetail();
			}
		});

		sponsorNameView = (TextView) findViewById(R.id.tv_who);
		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		requestThingView = (TextView) findViewById(R.id.tv_request_thing);
		requestDetailView = (TextView) findViewById(R.id.tv_request_detail);
		interactionTypeView = (TextView) findViewById(R.id.tv_interaction_type_man);
		startLabelView = (TextView) findViewById(R.id.tv_start);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		phoneIcon = (ImageView) findViewById(R.id.iv_phone);
		imagesLayout = (LinearLayout) findViewById(R.id.ll_imgs_view);
		helpButton = (Button) findViewById(R.id.btn_help);
		helpButton.setOnClickListener(this);
		imageDescLayout = (LinearLayout) findViewById(R.id.ll_image_des);

		// The list handed to the adapter is the same one onSuccess later appends to before calling
		// notifyDataSetChanged, so it must not be reassigned.
		scheduleList = new ArrayList<HelpSchedule>();
		flowAdapter = new ScheduleAdapter(this, scheduleList);
		flowListView = (NonScrollListView) findViewById(R.id.lv_flow);
		flowListView.setAdapter(flowAdapter);
	}

	/**
	 * Starts the detail request for requestId; the result comes back through onDetailStart,
	 * onDetailError or onSuccess(HelpDetailResult).
	 */
	private void loadDetail() {
		ShopApi.loadMutualHelpDetail(requestId, this);
	}

	@Override
	public void onSuccess(final HelpDetailResult result) {
		// The loading view is marked successful even when result.data is null, in which case every
		// view keeps its layout default.
		loadView.loadSuccess();
		if (result.data != null) {
			// Blank text values are skipped, so those views keep whatever text the layout gave
			// them.
			if (StringUtils.isNotBlank(result.data.mutualHelp_date)) {
				startTimeView.setText(result.data.mutualHelp_date);
			}

			if (StringUtils
					.isNotBlank(result.data.mutualHelp_requestMatters)) {
				requestThingView.setText(result.data.mutualHelp_requestMatters);
			}
			
			if (StringUtils.isNotBlank(result.data.mutualHelp_requestDescription)) {
				requestDetailView.setText(result.data.mutualHelp_requestDescription);
			}


			// status is stored for onHelpButtonClick, which reads it again when the button is
			// pressed.
			status = result.data.mutualHelp_status;
			// Sponsor view: the name and interaction type are hidden, and the status picks the
			// icon, the button text and whether the action bar offers cancel.
			if (result.data.mutualHelp_isSponsor) {
				sponsorNameView.setVisibility(View.GONE);
				interactionTypeView.setVisibility(View.GONE);
				startLabelView.setText("帮忙时间：");
				isSponsor = true;
				/* 是请求方 */
				switch (status) {
				case 1:
					/* 等待帮忙 */
					helpButton.setVisibility(View.GONE);
					// While waiting (1) the sponsor has no main button and cancels from the action
					// bar; showCancelPopup sends status 99 when confirmed.
					actionBar.setRightText(R.string.cancel);
					actionBar.setRightTvClickListener(new IActionBarClickListener() {
						@Override
						public void onActionBarClicked() {
							showCancelPopup();
						}
					});
					
					phoneIcon.setImageResource(R.drawable.wait_help);
					break;
				case 2:
					/* 帮忙中 */
					actionBar.setRightText(R.string.cancel);
					actionBar.setRightTvClickListener(new IActionBarClickListener() {
						@Override
						public void onActionBarClicked() {
							showCancelPopup();
						}
					});
					// While help is in progress (2) the button reads confirm, and
					// onHelpButtonClick then sends status 3.
					helpButton.setText(R.string.confirm);
					phoneIcon.setImageResource(R.drawable.ongoing);
					break;
				// Statuses 3, 4 and 99 all relabel the button for republishing, which
				// onHelpButtonClick handles by opening AddRequestActivity.
				case 3:
					/* 已完成 */
					helpButton.setText("重新发布");
					phoneIcon.setImageResource(R.drawable.completed);
					break;
				case 4:
					helpButton.setText("重新发布");
					phoneIcon.setImageResource(R.drawable.cancled);
					break;
				// The sponsor switch has no default, so any status other than 1 to 4 or 99 leaves
				// the button and icon as the layout defines them.
				case 99:
					/* 已取消 */
					helpButton.setText("重新发布");
					phoneIcon.setImageResource(R.drawable.cancled);
					break;
				}
				
			} else {
				// Helper view: the phone icon becomes a call shortcut only when the sponsor's
				// mobile number is not blank; otherwise it gets no click listener.
				if (StringUtils.isNotBlank(result.data.mutualHelp_sponsorMobile)) {
					phoneIcon.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							showCallPopup(result.data.mutualHelp_sponsorMobile);
						}
					});
				}
				
				if (StringUtils.isNotBlank(result.data.mutualHelp_sponsorName)) {
					sponsorNameView.setText(result.data.mutualHelp_sponsorName);
				}
				
				isSponsor = false;
				/* 是帮忙方 */
				switch (status) {
				case 1:
					/* 等待帮忙 */
					helpButton.setText("帮忙");
					// Only status 1 enables the helper button; pressing it makes onHelpButtonClick
					// send status 2 for this request.
					helpButton.setBackgroundResource(R.drawable.button_cornor_green_bg);
					helpButton.setEnabled(true);
					break;
				case 2:
					/* 帮忙中 */
					if (fromSource == 0) {
						// With fromSource 0 the button is hidden, but its text, background and
						// disabled state are still set below.
						helpButton.setVisibility(View.GONE);
					}
					helpButton.setText("他人已去帮忙，下次要快哦！");
					helpButton.setBackgroundResource(R.drawable.button_cornor_gray_bg);
					helpButton.setEnabled(false);
					break;
				case 3:
					/* 已完成 */
					if (fromSource == 0) {
						helpButton.setVisibility(View.GONE);
					}
					helpButton.setText("他人已去帮忙，下次要快哦！");
					helpButton.setBackgroundResource(R.drawable.button_cornor_gray_bg);
					helpButton.setEnabled(false);
					break;
				case 4:
					if (fromSource == 0) {
						helpButton.setVisibility(View.GONE);
					}
					helpButton.setText("请求已取消");
					helpButton.setBackgroundResource(R.drawable.button_cornor_gray_bg);
					helpButton.setEnabled(false);
					break;
				case 99:
					/* 已取消 */
					if (fromSource == 0) {
						helpButton.setVisibility(View.GONE);
					}
					helpButton.setText("请求已取消");
					helpButton.setBackgroundResource(R.drawable.button_cornor_gray_bg);
					helpButton.setEnabled(false);
					break;

				// An unknown status hides the helper's button entirely.
				default:
					helpButton.setVisibility(View.GONE);
					break;
				}
			}

			// Images appear only when the array is non-null and non-empty; otherwise the image
			// caption layout keeps its layout visibility.
			if (result.data.mutualHelp_requestImage != null
					&& result.data.mutualHelp_requestImage.length > 0) {
				imageDescLayout.setVisibility(View.VISIBLE);
				// Clearing first keeps a repeated load from appending a second set of thumbnails.
				imagesLayout.removeAllViews();

				// Thumbnails are 60dp squares; at a density of 3 that is 180px, used both for the
				// layout size and as Glide's decode size.
				int thumbSize = DensityUtil.dpToPx(getApplicationContext(), 60.0F);
				for (final String imageUrl : result.data.mutualHelp_requestImage) {
					RoundImageView icon = new RoundImageView(this);
					icon.setScaleType(ScaleType.CENTER_CROP);
					icon.setLayoutParams(new LayoutParams(thumbSize, thumbSize));
					// Images are not written to Glide's disk cache, and the default image is shown
					// while loading and on failure.
					Glide.with(this).load(imageUrl).override(thumbSize, thumbSize)
							.placeholder(R.drawable.default_img)
							.error(R.drawable.default_img)
							.diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(icon);
					icon.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Each listener captures its own imageUrl, so a tap opens the image
							// that thumbnail shows.
							Uri imageUri = Uri.parse(imageUrl);
							openImage(imageUri);
						}
					});
					imagesLayout.addView(icon);
				}
			}
			
			if (result.data.mutualHelp_schedule_list != null
					&& result.data.mutualHelp_schedule_list.size() > 0) {
				// Entries are appended to the existing list, and only a non-empty schedule
				// triggers an adapter refresh.
				scheduleList.addAll(result.data.mutualHelp_schedule_list);
				flowAdapter.notifyDataSetChanged();
			}
			
		}
	}

	private void openImage(Uri imageUri) {
		// FeedBackImgActivity receives the tapped image as a Uri extra under feedback_image_uri.
		Intent intent = new Intent(this, FeedBackImgActivity.class);
		intent.putExtra("feedback_image_uri", imageUri);
		startActivity(intent);
	}

	@Override
	public void onDetailError(String error) {
		loadView.loadFail();
	}

	@Override
	public void onDetailStart() {
		loadView.startLoad();
	}

	@Override
	public void onClick(View v) {
		// Only the help button is registered with this listener in initViews; other ids fall
		// through.
		switch (v.getId()) {
		case R.id.btn_help:
			onHelpButtonClick();
			break;

		default:
			break;
		}
	}

	private void onHelpButtonClick() {
		// The action depends on who is viewing and on the status stored by the last successful
		// detail load.
		if (isSponsor) {
			/* 请求方 */
			switch (status) {
			// Waiting (1) does nothing here, since that state hides the sponsor's button.
			case 1:
				/* 等待帮忙 */
				break;
			// Pressing confirm while help is in progress marks the request completed (3).
			case 2:
				/* 完成帮忙 */
				ShopApi.updateMutualHelpStatus(requestId,
						3, this);
				break;
			// Completed and cancelled requests are republished by passing the current text of the
			// thing and detail views to AddRequestActivity, then closing this page.
			case 3:
				/* 已完成 */
			case 4:
			case 99:
				/* 已取消 */

				/* 重新发布 */
				Intent intent = new Intent(this, AddRequestActivity.class);
				intent.putExtra("thing",
						requestThingView.getText().toString());
				intent.putExtra("detail",
						requestDetailView.getText().toString());
				startActivity(intent);
				// finish runs right after startActivity, so going back from the new page does not
				// return here.
				finish();
				break;
			}
		} else {
			// Helpers always send status 2; the button is only enabled in status 1, as the other
			// helper states disable or hide it.
			MobclickAgent.onEvent(this, "HelpersToHelp");
			/* 帮忙方 */
			ShopApi.updateMutualHelpStatus(requestId,
					2, this);
		}
	}

	@Override
	public void onSuccess(AddRequestResult result) {
		// After a status update succeeds, whether it sent 2, 3 or 99, the page closes.
		dismissLoadingDialog();
		finish();
	}

	@Override
	public void onSubmitError(String error) {
		dismissLoadingDialog();

		// The failure message is shown in a dialog whose only button also closes the page.
		DialogHelper.show(this, buildErrorDialogView(error),
				R.style.PopupAnimaFade);
	}
	
	private View buildErrorDialogView(String message) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_register_why_choose_ecook, null);
		
		// The layout's tv_phone_num text view is reused as the message line.
		TextView messageView = (TextView) view.findViewById(R.id.tv_phone_num);
		messageView.setText(message);
		view.findViewById(R.id.btn_exit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing the dialog and finishing the activity together means any submit error
				// ends this page.
				DialogHelper.dismiss();
				finish();
			}
		});
		
		return view;
	}

	@Override
	public void onSubmitStart() {
		// The loading dialog shown here is dismissed by both the success and the error callback.
		showLoadingDialog();
	}

	/**
	 * 显示取消popwindow
	 */
	private void showCancelPopup() {
		// The cancel popup is rebuilt on each call and stored in popupWindow, which the listeners
		// below read when dismissing.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.layout_popupwindow_cancle, null);

		View confirm = contentView
				.findViewById(R.id.tv_confirm);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes here, and a successful update finishes the activity.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// 99 is the cancelled status, matching the case 99 branches in onSuccess.
				ShopApi.updateMutualHelpStatus(requestId,
						99, RequestDetailActivity.this);
			}
		});

		View cancelView = contentView.findViewById(R.id.tv_cancle);
		cancelView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		// The popup fills the screen and is dropped below the action bar, so it covers the content
		// area.
		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// Returning false passes touches on to the popup's normal handling instead of consuming
		// them.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// A background drawable together with setOutsideTouchable lets a touch outside the popup's
		// content dismiss it.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.draw_transparent_bg));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(actionBar);
	}

	/**
	 * 显示拨打电话popwindow
	 */
	private void showCallPopup(final String phone) {
		// Reuses the cancel popup layout, relabelling its two buttons and filling tv_phone_num
		// with the sponsor's number; popupWindow is replaced by this new instance.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.layout_popupwindow_cancle, null);

		TextView phoneView = (TextView) contentView
				.findViewById(R.id.tv_phone_num);
		phoneView.setText(phone);

		TextView cancelView = (TextView) contentView.findViewById(R.id.tv_cancle);
		cancelView.setText("取消");
		cancelView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		TextView call = (TextView) contentView.findViewById(R.id.tv_confirm);
		call.setText("拨打");

		call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				/** 直接拨打电话 */
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				// ACTION_CALL dials the tel: URI directly instead of opening the dialer, which
				// Android allows only with the call-phone permission.
				startActivity(intent);
			}
		});

		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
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
