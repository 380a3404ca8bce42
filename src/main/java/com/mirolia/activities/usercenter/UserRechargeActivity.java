/*
 * Lets the user enter a recharge amount, pick Alipay or WeChat and start the payment, while also
 * showing a recharge promotion. onCreate asks ShopApi2 for the promotion, and onLoaded stores its
 * description, start price and vegID. A submit from the button or the keyboard reads the amount
 * and sends it to ShopApi2's Alipay or WeChat recharge call, chosen by useAlipay, with this
 * activity as the callback. The Alipay reply's signString goes to PayTask on a worker thread, and
 * the outcome comes back through payHandler to pick the next screen. The WeChat reply's signString
 * is split into PayReq fields and passed to the WeChat app.
 */
package com.mirolia.activities.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.community.NewYearDinnerActivity;
import com.mirolia.model.PayResult;
import com.mirolia.model.result.ALiPayResult;
import com.mirolia.model.result.RechargeActivityResult;
import com.mirolia.model.result.WeiXinPayResult;
import com.mirolia.widget.KitchenActionBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import unnamed.AppConfig;
import unnamed.PreferenceHelper;
import unnamed.ClickThrottle;
import unnamed.ShopApi2;
import unnamed.StringUtils;

public class UserRechargeActivity extends BaseActivity implements ShopApi2.AliPayCallback,
		ShopApi2.RechargeActivityCallback, ShopApi2.WxPayCallback, View.OnClickListener {


	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the dying instance,
	 * so destroying an older instance cannot wipe a newer one's reference.
	 */
	public static UserRechargeActivity currentInstance = null;
	/**
	 * The what value that marks Alipay results posted to payHandler; handleMessage ignores any
	 * other value.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private KitchenActionBar actionBar;
	private TextView zfbChargeView;
	private TextView wxChargeView;
	private EditText moneyInput;
	private View rechargeButton;
	private String paySign; // 支付宝or微信获取到的用于吊起相应app付款的验证信息
	/**
	 * Read from the "tab" extra, or -1 when it is absent; it is passed to the result screen and
	 * saved to preferences when WeChat is chosen.
	 */
	private int tabIndex;
	private String description;
	private Double startPrice;
	private int vegId;
	private IWXAPI wxApi;
	private String appId;
	private String partnerId;
	private String prepayId;
	private String packageValue;
	private String nonceStr;
	private String timeStamp;
	private String sign;
	private TextView activityView;
	/**
	 * Starts empty and is replaced by the order number from either payment reply; the result
	 * screen gets it only when it is not blank.
	 */
	private String rechargeNumber = "";

	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// PayResult parses the raw string that PayTask.pay returned; only its result
				// status decides the branch below.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// The amount is read again from the input field at result time and overwrites
					// the value submitRecharge saved, as a double string: for example "50" is
					// stored as "50.0".
					double money = Double.parseDouble(moneyInput.getText().toString().trim());
					PreferenceHelper.getInstance(getApplicationContext()).putString("rechargemoney", money + "");
					// startPrice is set only in onLoaded. Amounts below it, or any amount while it is
					// null, open the result screen; amounts at or above it open NewYearDinnerActivity.
					if (startPrice == null || money < startPrice) {
						Intent intent = new Intent(UserRechargeActivity.this, RechargeResultActivity.class);
						intent.putExtra("tab", tabIndex);
						intent.putExtra("isZFB", true);
						if (StringUtils.isNotBlank(rechargeNumber))
							intent.putExtra("rechargeNumber", rechargeNumber);
						startActivity(intent);
					} else {
						Intent intent = new Intent(UserRechargeActivity.this, NewYearDinnerActivity.class);
						startActivity(intent);
					}
					// Both success routes close the recharge screen, so pressing back does not
					// return to a finished payment.
					UserRechargeActivity.this.finish();
				} else {
					// “8000”代表仍在处理中
					if (TextUtils.equals(resultStatus, "8000")) {
						AppToast.ShowToast("正在处理中");

					} else {
						// 其他值视为充值失败
						if (TextUtils.equals(resultStatus, "6001")) {
							AppToast.ShowToast("充值失败");
						} else if (TextUtils.equals(resultStatus, "4000")) {
							AppToast.ShowToast("充值失败");
						} else if (TextUtils.equals(resultStatus, "6002")) {
							AppToast.ShowToast("网络连接失败");
						} else {
							// Any status other than 9000, 8000 and 6002, including unknown ones,
							// shows the same failure toast.
							AppToast.ShowToast("充值失败");
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Defaults to Alipay, which matches initViews drawing the selected marker on the Alipay row.
	 */
	private boolean useAlipay = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created with no app id; registerApp is called later with the appId parsed from the
		// WeChat reply, just before a request is sent.
		wxApi = WXAPIFactory.createWXAPI(this, null);
		tabIndex = getIntent().getIntExtra("tab", -1);
		currentInstance = this;
		// 初始化其他组件
		initViews();
		loadRechargeInfo();
	}

	private void loadRechargeInfo() {
		ShopApi2.loadRechargeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择充值方式"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择充值方式");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (currentInstance == this) {
			currentInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * 设置左右两侧图标的大小
	 */
	public void setCompoundIcons(int iconRid, int selectPoint, TextView tv, int left, int top, int right, int bottom) {
		// The left icon takes the given bounds, while the right selection marker is always 50 by
		// 50 from left and top. Bounds must be set, because setCompoundDrawables, unlike its
		// intrinsic-bounds variant, draws drawables at the size they already have.
		Drawable icon = getResources().getDrawable(iconRid);
		Drawable icon1 = getResources().getDrawable(selectPoint);
		icon.setBounds(left, top, right, bottom);
		icon1.setBounds(left, top, 50, 50);
		tv.setCompoundDrawables(icon, null, icon1, null);
	}

	private void initViews() {
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				UserRechargeActivity.this.finish();
			}
		});
		actionBar.setTitle("用户充值");
		zfbChargeView = (TextView) findViewById(R.id.tv_zfb_charge);
		wxChargeView = (TextView) findViewById(R.id.tv_wx_charge);
		setCompoundIcons(R.drawable.zfb, R.drawable.cart_choose, zfbChargeView, 0, 0, 80, 80);
		setCompoundIcons(R.drawable.weixin, R.drawable.cart_no_choose, wxChargeView, 0, 0, 80, 80);
		zfbChargeView.setCompoundDrawablePadding(30);
		wxChargeView.setCompoundDrawablePadding(30);
		// 默认选择支付宝
		zfbChargeView.setOnClickListener(this);
		wxChargeView.setOnClickListener(this);
		moneyInput = (EditText) findViewById(R.id.et_recharge_money);
		rechargeButton = findViewById(R.id.bt_recharge);
		// Search, Done or an Enter key-down all hide the keyboard and submit; returning true
		// consumes the event so the IME does not also act on it.
		moneyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// soft input method option_done submit operation
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
					SoftInputUtil.hideSysSoftInput(UserRechargeActivity.this);
					submitRecharge();
					return true;
				}
				return false;
			}
		});
		moneyInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {

			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			// Calling setText here runs this watcher again on the corrected text, which then
			// passes these checks. Trace: "12.345" has its dot at index 2, and 6-1-2=3 is more
			// than 2, so the text is cut to subSequence(0,5), giving "12.34".
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						moneyInput.setText(s);
						moneyInput.setSelection(s.length());
					}
				}

				// substring(0) is the whole trimmed text, so only a lone "." matches; it becomes
				// "0." with the cursor after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					moneyInput.setText(s);
					moneyInput.setSelection(2);
				}

				// A leading zero may be followed only by a dot: "0.5" is kept, but "05" is cut
				// back to "0" with the cursor at 1.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						moneyInput.setText(s.subSequence(0,1));
						moneyInput.setSelection(1);
						return;
					}
				}

			}
		});
		rechargeButton.setOnClickListener(this);
		activityView = (TextView) findViewById(R.id.tv_huo_dong);
	}

	private void startAlipayPay() {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(UserRechargeActivity.this);
				// pay blocks until the user finishes in Alipay, which is why it runs on a new
				// thread; the raw result string is then posted to payHandler.
				final String result = alipay.pay(paySign);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};
		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 提交充值
	 */
	private void submitRecharge() {
		// Blank input stops with a prompt. Text that is not a number makes Float.valueOf throw
		// NumberFormatException, which the catch turns into the format toast.
		String input = moneyInput.getText().toString().trim();
		if (StringUtils.isBlank(input)) {
			AppToast.ShowToast("请输入充值金额");
			return;
		}
		try {
			float amount = Float.valueOf(input);
			// Saved as a float string, for example "12.5", before any request is made.
			PreferenceHelper.getInstance(UserRechargeActivity.this).putString("rechargemoney", amount + "");
			String payMethodName = "";
			// The reply arrives through this activity's callbacks: onAliPayStart or onWxPayStart,
			// then onSuccess or a failure method. The analytics event records which method was
			// used.
			if (useAlipay) {
				ShopApi2.aliPayRecharge(amount, this);
				payMethodName = "支付宝";
			} else {
				ShopApi2.wxPayRecharge(amount, this);
				payMethodName = "微信";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", payMethodName);
			MobclickAgent.onEvent(UserRechargeActivity.this, "Recharge", map);
		} catch (Exception e) {
			AppToast.ShowToast("请输入正确格式的充值金额");
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_recharge;
	}

	@Override
	public void onAliPayStart() {
		// The loading dialog shown here is dismissed by onAliPayFailed, onFailure or
		// onSuccess(ALiPayResult).
		showLoadingDialog();
	}

	@Override
	public void onAliPayFailed(String msg) {
		dismissLoadingDialog();
		AppToast.ShowToast(msg);
	}

	@Override
	public void onSuccess(ALiPayResult data) {
		dismissLoadingDialog();
		// Payment starts only with a non-blank signString; any other reply stops silently after
		// the dialog closes.
		if (data.data != null && StringUtils.isNotBlank(data.data.signString)) {
			this.paySign = data.data.signString;
			this.rechargeNumber = data.data.rechargeNumber;
			startAlipayPay();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_zfb_charge:
			useAlipay = true;
			setCompoundIcons(R.drawable.zfb, R.drawable.cart_choose, zfbChargeView, 0, 0, 80, 80);
			setCompoundIcons(R.drawable.weixin, R.drawable.cart_no_choose, wxChargeView, 0, 0, 80, 80);
			break;
		case R.id.tv_wx_charge:
			useAlipay = false;
			setCompoundIcons(R.drawable.zfb, R.drawable.cart_no_choose, zfbChargeView, 0, 0, 80, 80);
			setCompoundIcons(R.drawable.weixin, R.drawable.cart_choose, wxChargeView, 0, 0, 80, 80);
			// Only the WeChat choice saves tabIndex to preferences under "tab".
			PreferenceHelper.getInstance(UserRechargeActivity.this).putInt("tab", tabIndex);
			break;
		case R.id.bt_recharge:
			// ClickThrottle filters rapid repeat taps so a double tap does not send two recharge
			// requests.
			if (!ClickThrottle.isRapidClick()) {
				submitRecharge();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onFailure(String msg) {

		dismissLoadingDialog();
		AppToast.ShowToast(msg);

	}

	@Override
	public void onSuccess(WeiXinPayResult data) {

		// signString is object-like text. stripEnclosingChars strips its outer braces before it is parsed
		// key by key.
		if (data.data != null && data.data.signString != null) {
			this.paySign = data.data.signString;
			this.rechargeNumber = data.data.rechargeNumber;
			// Here the order number is saved to preferences, while the Alipay path passes it
			// through the intent extra.
			PreferenceHelper.getInstance(this).putString("rechargeNumber", this.rechargeNumber);
			paySign = stripEnclosingChars(paySign);
			parseWeixinPayParams();
		}
	}

	public void hideLoading() {
		dismissLoadingDialog();
	}

	@Override
	public void onWxPayStart() {
		showLoadingDialog();
	}

	/**
	 * Removes the first and last character, for example "\"a1\"" becomes "a1". The input must be
	 * at least 2 characters long, or substring throws StringIndexOutOfBoundsException.
	 */
	private String stripEnclosingChars(String str) {
		return str.substring(1, str.length() - 1);
	}

	private void parseWeixinPayParams() {
		// Splits on every comma and then every colon, and compares keys with their quotes. For
		// example "appId":"a1","sign":"b2" gives the key "\"appId\"" and the value "\"a1\"", which
		// is stored as a1. Unknown keys are ignored, and a key that is absent leaves that field
		// with whatever value an earlier reply set.
		String[] payArr = paySign.split(",");
		for (int i = 0; i < payArr.length; i++) {
			String[] info = payArr[i].split(":");
			switch (info[0]) {
			case "\"appId\"":
				this.appId = stripEnclosingChars(info[1]);
				// Also published to the static AppConfig.weixinAppId, so other code can read the
				// same id.
				AppConfig.weixinAppId = stripEnclosingChars(info[1]);
				break;
			case "\"partnerId\"":
				this.partnerId = stripEnclosingChars(info[1]);
				break;
			case "\"prepayId\"":
				this.prepayId = stripEnclosingChars(info[1]);
				break;
			case "\"packageValue\"":
				this.packageValue = stripEnclosingChars(info[1]);
				break;
			case "\"nonceStr\"":
				this.nonceStr = stripEnclosingChars(info[1]);
				break;
			case "\"timeStamp\"":
				this.timeStamp = stripEnclosingChars(info[1]);
				break;
			case "\"sign\"":
				this.sign = stripEnclosingChars(info[1]);
				break;
			default:
				break;
			}
		}

		// The app is registered with the parsed id before sendReq hands the request to the WeChat
		// app; the payment outcome does not come back through this method.
		wxApi.registerApp(appId);
		try {
			PayReq req = new PayReq();

			req.appId = this.appId;
			req.partnerId = this.partnerId;
			req.prepayId = this.prepayId;
			req.nonceStr = this.nonceStr;
			req.timeStamp = this.timeStamp;
			req.packageValue = this.packageValue;
			req.sign = this.sign;
			wxApi.sendReq(req);
		} catch (Exception e) {
			Log.e("PAY_GET", "异常：" + e.getMessage());
			Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRechargeActivityStart() {

	}

	@Override
	public void onLoaded(RechargeActivityResult data) {

		// Nothing is stored unless descriptionStr is present, so startPrice stays null and
		// payHandler then opens the result screen for every amount.
		if (data.data != null && data.data.descriptionStr != null) {
			this.description = data.data.descriptionStr;
			activityView.setText(description);
			this.startPrice = data.data.startPrice;
			if (startPrice != null)
				AppConfig.rechargeStartPrice = startPrice;
			this.vegId = data.data.vegID;
			// vegID is saved to preferences under "vegID" for other screens to read.
			PreferenceHelper.getInstance(UserRechargeActivity.this).putInt("vegID", vegId);
		}
	}

	@Override
	public void onRechargeActivityFailed(String msg) {
		AppToast.ShowToast(msg);
	}

}
