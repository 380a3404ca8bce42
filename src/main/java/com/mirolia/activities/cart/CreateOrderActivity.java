/*
 * Collects delivery and payment details for an order and submits it for one of three flows:
 * "normal" cart checkout, "integralMall" points purchase, or "rushBuy" flash sale. The `from`
 * extra picks the flow, and `orderFrom` then steers the page title, the price display, the coupon
 * UI and the create-order call. `loadUserInfo` fetches receiver, delivery-time and coupon data,
 * and `onSubmitCartLoaded` fills the header from it. Address and coupon changes come back through
 * `onActivityResult`. Paying runs through a confirm dialog into `dialogConfirmClick` and then
 * `submitOrder`, whose success callback opens `OrderResultActivity` and closes this page.
 */
package com.mirolia.activities.cart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.category.ChooseEcookActivity;
import com.mirolia.model.Cart;
import com.mirolia.model.Coupons;
import com.mirolia.model.PayUserInfo;
import com.mirolia.model.result.GenerateOrderResult;
import com.mirolia.model.result.SubmitCartResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CartAdapter2;
import unnamed.CartFragment;
import unnamed.CartOrderApi;
import unnamed.ClickThrottle;
import unnamed.DialogHelper;
import unnamed.NumberFormatter;
import unnamed.StringUtils;

/**
 * 订单填写页面
 */
public class CreateOrderActivity extends BaseActivity implements CartOrderApi.CreateOrderCallback, CartOrderApi.SubmitCartCallback, View.OnClickListener {

	private CommonLoadView loadView;

	private KitchenActionBar actionBar;
	private ListView cartList;
	private View headerView;// 订单详细header
	private View footerView;// 订单详细footer
	private TextView productTotalText;// 总价格
	private TextView couponsPriceText;// 优惠金额
	private TextView totalPriceText;// 总支付
	private TextView nameAndPhoneText;// header地址第一行文字
	private TextView addressText;// 地址
	private TextView detailAddressText;// 区域名称

	private TextView couponsCountText;
	private TextView couponsLabel;
	private TextView deliveryDateText;// 配送日期
	private TextView couponsHintText;
	private View couponsLayout;
	private View dateTimeRow;// 配送日期-列表

	private CartAdapter2 cartAdapter;

	/**
	 * Passed unchanged to `loadSubmitCart`, together with `pageSize`, on every load and retry.
	 */
	private int pageNo = 0;
	private int pageSize = 10000;

	private String receiverName;
	private String receiverMobile;
	private String fullAddress;// 收货人地址
	private PayUserInfo payUserInfo;
	private List<Cart> carts = new ArrayList<>();
	private Button payButton;

	private View deliveryDateLayer;// 配送时间布局
	private View deliveryMask;// 配送时间Layer的mask
	private ListView deliveryDateList;// 时间列表
	private DeliveryTimeAdapter deliveryDateAdapter;
	private List<String> deliveryTimes = new ArrayList<>();
	/**
	 * Starts empty, and `formatSendTime("")` yields "", so an order placed before any times load
	 * sends an empty send time.
	 */
	private String selectedSendTime = "";// 被选中的配送时间信息

	private String orderFrom = "normal";// 默认流程//积分商城订单/秒杀订单
	
	private List<Coupons> memberCoupons = new ArrayList<>();// 可用的优惠券列表
	private Coupons selectedCoupon;// 被选中的优惠券
	/**
	 * Round-tripped with `couponChosen` through `UseCouponActivity`, so that screen can
	 * re-highlight the current choice; -1 means none.
	 */
	private int couponIndex = -1;// 记录选择优惠券的位置
	private boolean couponChosen = false;// 是否已经选择了优惠券

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Unchecked cast of the serialized cart list; `initViews` reads `carts.get(0)` for the
		// points and flash-sale flows.
		carts = (List<Cart>) getIntent().getSerializableExtra("carts");
		orderFrom = getIntent().getStringExtra("from");
		if(StringUtils.isBlank(orderFrom)){
			orderFrom = "normal";
		}
		
		initViews();
		loadUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getPageTitle());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getPageTitle());
		MobclickAgent.onPause(this);
	}

	private String getPageTitle() {
		String pageTitle = "填写订单";
		// Falls back to the normal title for any unrecognized `orderFrom`; the title is used as
		// the analytics page name in `onResume` and `onPause`.
		switch (orderFrom) {
		case "normal":
			pageTitle = "填写订单";
			break;
		case "integralMall":
			pageTitle = "厨易币商城_填写订单";
			break;
		case "rushBuy":
			pageTitle = "抢购_填写订单";
			break;

		default:
			break;
		}
		return pageTitle;
	}

	private void initViews() {

		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setTitle("填写订单");

		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		// The retry button on the load view re-runs the same settlement request.
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			@Override
			public void commonLoad() {
				loadUserInfo();
			}
		});

		cartList = (ListView) findViewById(R.id.lv_cart);
		headerView = LayoutInflater.from(this).inflate(R.layout.create_order_header, null);
		// The header is added before `setAdapter` so that it scrolls with the cart rows.
		cartList.addHeaderView(headerView);

		nameAndPhoneText = (TextView) headerView.findViewById(R.id.tv_name_phone);
		addressText = (TextView) headerView.findViewById(R.id.tv_address);
		detailAddressText = (TextView) headerView.findViewById(R.id.tv_detail_address);
		headerView.findViewById(R.id.rl_info).setOnClickListener(this);// 设置地址
		couponsLayout = headerView.findViewById(R.id.rl_coupons);// 设置优惠券
		couponsLayout.setOnClickListener(this);
		couponsLabel = (TextView) headerView.findViewById(R.id.tv_coupons);
		couponsCountText = (TextView) headerView.findViewById(R.id.tv_coupons_num);

		deliveryDateText = (TextView) headerView.findViewById(R.id.tv_delivery_date);// 配送时间
		dateTimeRow = headerView.findViewById(R.id.rl_date_time);

		footerView = findViewById(R.id.footer);
		productTotalText = (TextView) findViewById(R.id.tv_product_all_price);
		couponsPriceText = (TextView) findViewById(R.id.tv_coupons_price);
		couponsHintText = (TextView) findViewById(R.id.tv_coupons_text);
		totalPriceText = (TextView) findViewById(R.id.tv_total_cart);

		/***** 根据不同的页面来源,界面显示不同的信息 ****/
		if ("integralMall".equalsIgnoreCase(orderFrom)) {
			// 积分商城,不显示优惠券剩余
			footerView.setVisibility(View.GONE);
			
			// 显示一下商品总价
			totalPriceText.setText(carts.get(0).price.intValue() + "厨易币");
			// Points orders show the first cart item's price truncated to an integer with the coin
			// suffix; only the first item is considered.
			productTotalText.setText(carts.get(0).price.intValue() + "厨易币");
			
		}else if("rushBuy".equalsIgnoreCase(orderFrom)){
			// 秒杀流程,不显示优惠券剩余
			footerView.setVisibility(View.GONE);
			
			// 显示商品总价
			totalPriceText.setText("￥" + NumberFormatter.formatFloat(carts.get(0).price.floatValue()));
			// Flash-sale orders also price from the first cart item alone, formatted as currency.
			productTotalText.setText("￥" + NumberFormatter.formatFloat(carts.get(0).price.floatValue()));
		} else {
			// 普通流程,显示优惠券信息
			totalPriceText.setText("￥" + NumberFormatter.formatFloat(CartFragment.totalPrice));
			// Normal checkout uses the static `CartFragment.totalPrice` rather than summing
			// `carts`, and only this branch makes the coupon views visible.
			productTotalText.setText("￥" + NumberFormatter.formatFloat(CartFragment.totalPrice));
			couponsPriceText.setVisibility(View.VISIBLE);
			couponsHintText.setVisibility(View.VISIBLE);
			couponsLayout.setVisibility(View.VISIBLE);
		}
		payButton = (Button) findViewById(R.id.bt_topay);
		payButton.setOnClickListener(this);

		cartAdapter = new CartAdapter2(this, carts,orderFrom);
		cartList.setAdapter(cartAdapter);

		deliveryDateLayer = findViewById(R.id.ll_delivery_date);
		deliveryMask = findViewById(R.id.mask_delivery);
		deliveryDateList = (ListView) findViewById(R.id.lv_select_delivery_date);
		deliveryDateAdapter = new DeliveryTimeAdapter();
		deliveryDateList.setAdapter(deliveryDateAdapter);

		dateTimeRow.setOnClickListener(this);
		// Tapping the mask outside the delivery-time list closes the list (see the `mask_delivery`
		// case in `onClick`).
		deliveryMask.setOnClickListener(this);
	}

	private void loadUserInfo() {
		CartOrderApi.loadSubmitCart(CartFragment.totalPrice, pageNo, pageSize, this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_create_order;
	}

	@Override
	public void onSubmitCartLoaded(SubmitCartResult result) {
		loadView.loadSuccess();
		if (result.data != null) {
			payUserInfo = result.data;
			receiverName = payUserInfo.name;
			receiverMobile = payUserInfo.mobile;
			fullAddress = payUserInfo.address; 
			nameAndPhoneText.setText(receiverName + "      " + receiverMobile);
			// Line one joins `address` with `areaAddress`, yet `fullAddress`, which is sent with
			// the order, holds only `address`.
			addressText.setText(payUserInfo.address + payUserInfo.areaAddress); // 第一行
			detailAddressText.setText(payUserInfo.areaName); // 第二行

			// 配送信息
			if (payUserInfo.sendTimeList != null && !payUserInfo.sendTimeList.isEmpty()) {
				// Shows the first offered time trimmed by `formatSendTime` plus "前", and
				// preselects that raw value so the picker highlights it.
				deliveryDateText.setText(formatSendTime(payUserInfo.sendTimeList.get(0)) + "前");
				selectedSendTime = payUserInfo.sendTimeList.get(0);// 默认选中第一个
				deliveryTimes.clear();
				// 根据不同流程选择不同的配送时间：秒杀流程中不能选择配送时间，默认选择第一个时间
				if (orderFrom.equals("rushBuy")) {
					// In a flash sale the picker list gets only the first time, so the user can't
					// choose another.
					if (payUserInfo.sendTimeList.size() > 0)
						deliveryTimes.add(payUserInfo.sendTimeList.get(0));
				} else {
					deliveryTimes.addAll(payUserInfo.sendTimeList);
				}
			}

			// Coupons apply only to normal checkout, and the coupon row is filled only when the
			// server reports at least one usable coupon.
			if (orderFrom.equals("normal")) {
				if (payUserInfo.sumCoupons > 0) {
					couponsCountText.setVisibility(View.VISIBLE);
					couponsCountText.setText(payUserInfo.sumCoupons + "张可用");
					couponsLayout.setEnabled(true);
					couponsLabel.setText("未使用");
					memberCoupons.clear();
					memberCoupons.addAll(payUserInfo.memberCouponsList);
				}
			}

		} else {
			// With no data, the fields stay unset, and a blank `receiverName` then blocks paying
			// in `onClick`.
			AppToast.ShowToast("获取用户结算信息失败,请返回重试");
		}
	}

	@Override
	public void onSubmitCartFailed(String message) {
		// The -1 is passed straight to `CommonLoadView.loadFail` along with the server message.
		loadView.loadFail(message, -1);
	}

	private View createCouponDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_confirm_cancle, null);
		// 设置文本提示信息
		((TextView) view.findViewById(R.id.tv_phone_num)).setText(R.string.use_coupons_warn);

		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		// The "否" (no) text sits on the `tv_confirm` view, so declining coupons proceeds straight
		// to the payment dialog.
		tv_confirm.setText("否");
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.dismiss();
				// 显示支付对话框
				showDialogs();
			}
		});

		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		// The "是" (yes) text sits on the `tv_cancle` view, which opens coupon selection with the
		// current index and chosen flag, under request code 0.
		tv_cancle.setText("是");
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.dismiss();
				// 跳转到优惠券界面
				Intent intent = new Intent(CreateOrderActivity.this, UseCouponActivity.class);
				intent.putExtra("no_use_coupons", (Serializable) memberCoupons);
				intent.putExtra("index", couponIndex);
				intent.putExtra("ischoose", couponChosen);
				startActivityForResult(intent, 0);

			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_topay:
			// Paying needs a receiver name, and that name is only set once the settlement data or
			// the address picker supplies one.
			if (StringUtils.isBlank(receiverName)) {
				AppToast.ShowToast("请至少填写一个收货人姓名");
			} else {
				if (orderFrom.equals("normal")) {
					// 普通流程
					if (payUserInfo.sumCoupons > 0 && selectedCoupon == null) {
						// 有优惠券可用,但是没有选择
						DialogHelper.show(this, createCouponDialog(), R.style.PopupAnimaFade);
					} else {
						showDialogs();
					}
				} else {
					// 秒杀,积分流程
					showDialogs();
				}
			}
			break;
		// Ignored until the settlement data has loaded, because the picker is prefilled from
		// `payUserInfo`.
		case R.id.rl_info:
			if (payUserInfo == null) {
				break;
			}
			Intent intent = new Intent(this, ChooseEcookActivity.class);
			intent.putExtra("NAME", receiverName);
			intent.putExtra("PHONE", receiverMobile);
			intent.putExtra("ADDRESS", payUserInfo.address + payUserInfo.areaAddress);
			intent.putExtra("ECOOK", payUserInfo.areaName);
			startActivityForResult(intent, 0x0100);
			break;
		case R.id.rl_date_time:
			deliveryDateLayer.setVisibility(View.VISIBLE);
			// Refreshes the rows before showing them, so the highlight follows the time picked in
			// the adapter's click handler.
			deliveryDateAdapter.notifyDataSetChanged();
			break;
		case R.id.rl_coupons:
			// 跳转到优惠券界面
			Intent intent2 = new Intent(CreateOrderActivity.this, UseCouponActivity.class);
			intent2.putExtra("no_use_coupons", (Serializable) memberCoupons);
			intent2.putExtra("index", couponIndex);
			intent2.putExtra("ischoose", couponChosen);
			startActivityForResult(intent2, 0);
			break;
		case R.id.mask_delivery:
			if (deliveryDateLayer.getVisibility() == View.VISIBLE) {
				deliveryDateLayer.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void dialogConfirmClick() {
		super.dialogConfirmClick();
		// `submitOrder` runs only if `ClickThrottle` doesn't report a rapid click; this guards
		// against creating duplicate orders.
		if (!ClickThrottle.isRapidClick()) {
			submitOrder();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than `RESULT_OK` are ignored, and `UseCouponActivity` preset
		// `RESULT_CANCELED` for the back key.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0 && data != null) {
				// 解析优惠券信息
				couponChosen = data.getBooleanExtra("ischoose", false);
				// `UseCouponActivity` omits "index" when it had no coupons, so the -1 default here
				// leads to the "无可用" label.
				couponIndex = data.getIntExtra("index", -1);
				if (couponIndex != -1&&memberCoupons!=null) {
					// 已经选中了一个
					selectedCoupon = memberCoupons.get(couponIndex);
					
					// 控件显示数据
					couponsLabel.setText("- " + NumberFormatter.formatFloat(selectedCoupon.saveMoney));
					couponsPriceText.setText("- " + NumberFormatter.formatFloat(selectedCoupon.saveMoney));
					// Payable amount is the cart total minus the coupon saving; for example a
					// total of 50 with a `saveMoney` of 10 gives "￥" + `formatFloat(40)`.
					totalPriceText.setText("￥" + NumberFormatter.formatFloat(CartFragment.totalPrice -selectedCoupon.saveMoney));
					
				} else {
					selectedCoupon = null;
					couponsPriceText.setText("- " + NumberFormatter.formatFloat(0));
					totalPriceText.setText("￥" + NumberFormatter.formatFloat(CartFragment.totalPrice));
					// 有优惠券可用显示未使用,无可用显示无可用
					if (memberCoupons.size() > 0) {
						// 有可用优惠券,但是未使用
						couponsLabel.setText("未使用");
					} else {
						couponsLabel.setText("无可用");
					}
				}
			}
			
			if(requestCode == 0x0100&&data!=null){
				// 解析地址信息
				receiverName = data.getStringExtra("NAME");
				receiverMobile = data.getStringExtra("PHONE");
				String address = data.getStringExtra("ADDRESS");
				String ecook = data.getStringExtra("ECOOK");
				// After a picker result, `fullAddress` includes the area text `ecook`, unlike the
				// value first set from `payUserInfo`.
				fullAddress = address+ecook;
				
				nameAndPhoneText.setText(receiverName + "      " + receiverMobile);
				addressText.setText(address); // 第一行
				detailAddressText.setText(ecook); // 第二行
			}
		}
	}

	private void submitOrder() {
		
		// 创建订单
		if (!TextUtils.isEmpty(receiverName) && !TextUtils.isEmpty(receiverMobile)) {
			
			// 下单创建新的carts
			switch (orderFrom) {
			case "normal":
				// 普通购物车,请求下单接口,填写地址需要信息,购物车信息,优惠券信息
				couponsLayout.setVisibility(View.VISIBLE);
				couponsPriceText.setVisibility(View.VISIBLE);
				
				// 创建订单需要参数复制
				List<Cart> carts2 = new ArrayList<Cart>();
				// Copies only `cartId`, `vegId`, `count` and `price` into fresh `Cart` objects, so
				// only those fields travel with the order.
				for (Cart cart : carts) {
					Cart cart2 = new Cart();
					cart2.cartId = cart.cartId;
					cart2.vegId = cart.vegId;
					cart2.count = cart.count;
					cart2.price = cart.price;
					carts2.add(cart2);
				}
				if (selectedCoupon == null) {
					// A blank `Coupons` stands in for "no coupon" so `couponsId` can be read. From
					// then on `selectedCoupon` is non-null, and a later pay click skips the coupon
					// prompt.
					selectedCoupon = new Coupons();
				}
				CartOrderApi.createOrder(receiverName, receiverMobile, fullAddress, formatSendTime(selectedSendTime),
						selectedCoupon.couponsId, carts2, this);

				break;
			case "integralMall":
				if (carts != null && carts.size() > 0) {
					Cart cart = carts.get(0);
					// Points orders send only the first cart item, with `vegId` and `count`
					// narrowed to `int`.
					CartOrderApi.createPointsOrder(receiverName, receiverMobile, fullAddress, formatSendTime(selectedSendTime),
							cart.vegId.intValue(), cart.count.intValue(), this);
				}else{
					AppToast.ShowToast("商品信息出错，请返回后重新下单");
				}
				
				
				break;
			case "rushBuy":
				if(carts != null && carts.size() > 0){
					Cart cart = carts.get(0);
					// Flash-sale orders send the first item's `rushBuyActivityID` and count
					// instead of the item id.
					CartOrderApi.createRushBuyOrder(receiverName, receiverMobile, fullAddress, formatSendTime(selectedSendTime), cart.rushBuyActivityID, cart.count, this);
				}else {
					AppToast.ShowToast("商品信息出错，请返回后重新下单");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onSubmitCartStart() {
	}

	@Override
	public void onOrderCreated(GenerateOrderResult result) {
		dismissLoadingDialog();
		Intent intent = new Intent(this, OrderResultActivity.class);
		intent.putExtra("ordernum", result.data.orderNumber);
		intent.putExtra("orderid", result.data.orderId);
		intent.putExtra("from", 0);
		startActivity(intent);

		// 如果从普通流程下单的话,需要发送广播通知购物车,刷新购物车
		if ("normal".equalsIgnoreCase(orderFrom)) {
			Intent intent4 = new Intent().setAction("change shopping cart");
			// The negative count tells listeners how many cart entries were removed; for example,
			// three carts send -3.
			intent4.putExtra("num", -carts.size());
			sendBroadcast(intent4);
		}

		// Finishing removes this form from the back stack, so returning from the result page can't
		// resubmit it.
		finish();
	}

	@Override
	public void onOrderFailed(String message) {
		dismissLoadingDialog();
		AppToast.ShowToast(message);
	}

	@Override
	public void onOrderStart() {
		showLoadingDialog();
	}

	private String formatSendTime(String sendTime) {
		// Returns the first "dddd-dd-dd dd:dd" date-and-minute run found anywhere in the text,
		// dropping any seconds or labels around it; text without such a run gives "".
		Pattern p = Pattern.compile("\\d{4}-\\d{2}-\\d{2}\\s+\\d{2}:\\d{2}");
		Matcher m = p.matcher(sendTime);
		if (m.find()) {
			return m.group();
		}
		return "";
	}

	/**
	 * Backs the delivery-time picker with `deliveryTimes`, highlighting the row equal to
	 * `selectedSendTime`.
	 */
	class DeliveryTimeAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getSendTime(position);
		}

		@Override
		public int getCount() {
			return deliveryTimes == null ? 0 : deliveryTimes.size();
		}

		public String getSendTime(int position) {
			return deliveryTimes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing `convertView`.
			convertView = LayoutInflater.from(CreateOrderActivity.this)
					.inflate(R.layout.delivery_time_item, parent, false);
			TextView deliveryDateText = (TextView) convertView.findViewById(R.id.tv_delivery_date_item);
			View linearLayout = convertView.findViewById(R.id.ll_devlivery_date_item);

			String time = getSendTime(position);
			deliveryDateText.setText(time);
			if (time.equals(selectedSendTime)) {
				deliveryDateText.setTextColor(getResources().getColor(R.color.tab_color));
			} else {
				deliveryDateText.setTextColor(getResources().getColor(R.color.text_black));
			}

			linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the raw time for submission and shows its trimmed form in the header.
					// The list isn't refreshed here; the row is re-highlighted when the picker
					// next opens.
					selectedSendTime = getSendTime(position);
					CreateOrderActivity.this.deliveryDateText.setText(formatSendTime(selectedSendTime) + "前");
					deliveryDateLayer.setVisibility(View.GONE);
				}
			});

			return convertView;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 对于配送时间弹层的返回按钮特殊处理
		boolean handled = false;
		// While the delivery picker is open, Back only closes it and the event is consumed, so the
		// activity isn't finished.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& deliveryDateLayer.getVisibility() == View.VISIBLE) {
			if (deliveryDateLayer.getVisibility() == View.VISIBLE) {
				deliveryDateLayer.setVisibility(View.GONE);
			}
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}

}
