/*
 * Loads one order through CartOrderApi, using the orderId intent extra. It fills a list header
 * with the order number, dates, status and address, fills the list with the order's products, and
 * fills a price footer below. initViews must run before loadDetail because onDetailLoaded writes
 * into the header and footer views that initViews looks up. loadView's retry listener sends the
 * same load again. The loaded order is kept in a field, so that onImageClick, called by
 * OrderProductAdapter, can check the order type before opening a product page.
 */
package com.mirolia.activities.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.model.Order;
import com.mirolia.model.OrderProduct;
import com.mirolia.model.result.OrderDetailResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.CartOrderApi;
import unnamed.NumberFormatter;
import unnamed.OrderProductAdapter;

public class OrderDetailActivity extends BaseActivity implements CartOrderApi.OrderDetailCallback, OrderProductAdapter.OrderProductClickListener {
	
	private KitchenActionBar actionBar;
	private CommonLoadView loadView;
	private ListView listView;
	private View headerView;
	private View footerView;
	private TextView orderNumView,createTimeView,sendTimeView,sendTimeLabelView,stateView;
	private TextView productPriceView,couponsPriceView,totalView,couponsTextView;
	
	/**
	 * Defaults to 0 when the starting intent carries no orderId, and that 0 is still sent to
	 * loadOrderDetail.
	 */
	private int orderId;
	private Order order;
	
	private OrderProductAdapter adapter;
	private TextView namePhoneView,addressView,detailAddressView;
	
	/**
	 * Shared with OrderProductAdapter by reference and refilled in place on each successful load.
	 */
	private List<OrderProduct> products = new ArrayList<OrderProduct>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderId = getIntent().getIntExtra("orderId", 0);
		initViews();
		loadDetail();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单详情");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单详情");
		MobclickAgent.onPause(this);
	}
	
	private void initViews(){
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener(){
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setTitle("订单详情");
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			@Override
			public void commonLoad() {
				loadDetail();
			}
		});
		listView = (ListView) findViewById(R.id.lv_order_detail);
		// Inflated with a null parent and added as a list header before setAdapter, an order that
		// older Android versions require.
		headerView = LayoutInflater.from(this).inflate(R.layout.order_detail_header, null);
		listView.addHeaderView(headerView);
		
		adapter = new OrderProductAdapter(this, products);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		
		orderNumView = (TextView) headerView.findViewById(R.id.tv_order_num);
		createTimeView = (TextView) headerView.findViewById(R.id.tv_order_time);
		sendTimeView = (TextView) headerView.findViewById(R.id.tv_send_time);
		sendTimeLabelView = (TextView) headerView.findViewById(R.id.send_time);
		stateView = (TextView) headerView.findViewById(R.id.tv_state);
		namePhoneView = (TextView) headerView.findViewById(R.id.tv_name_phone);
		addressView = (TextView) headerView.findViewById(R.id.tv_address);
		detailAddressView = (TextView) headerView.findViewById(R.id.tv_detail_address);
		
		//底部部分
		productPriceView = (TextView) findViewById(R.id.tv_product_all_price);
		// These views belong to the activity layout, not the inflated header, so they are looked
		// up from the activity itself.
		couponsPriceView = (TextView) findViewById(R.id.tv_coupons_price);
		couponsTextView = (TextView) findViewById(R.id.tv_coupons_text);
		totalView = (TextView) findViewById(R.id.tv_total_cart);
		footerView = findViewById(R.id.footer);
	}
	
	private void loadDetail(){
		CartOrderApi.loadOrderDetail(orderId, this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_order_detail;
	}

	@Override
	public void onDetailStart() {
		
	}

	@Override
	public void onDetailLoaded(OrderDetailResult detailResult) {
		loadView.loadSuccess();
		// When data or its detailList is null, the whole update is skipped, so whatever was shown
		// before stays on screen even though loadView reports success.
		if(detailResult.data != null && detailResult.data.detailList != null){
			order = detailResult.data;
			products.clear();
			products.addAll(detailResult.data.detailList);
			// The role is set before notifyDataSetChanged at the end of this block, so the rows
			// are redrawn with the new order's type.
			adapter.setRole(detailResult.data.orderType);
			
			orderNumView.setText(order.number);
			createTimeView.setText(order.createDate);
			sendTimeView.setText(order.sendDate);
			// Status 1, 2, 3 and 5 map to preparing, dispatching, delivered and complete. Any other
			// value, including 0, is shown as cancelled.
			if (order.status == 1) {
				stateView.setText(getString(R.string.preparing));
				stateView.setTextColor(Color.parseColor("#7dafe7"));
				sendTimeLabelView.setText(R.string.order_detail_preparing);
			}else if (order.status == 2) {
				stateView.setText(getString(R.string.dispatching));
				stateView.setTextColor(Color.parseColor("#ef5000"));
				sendTimeLabelView.setText(R.string.order_detail_dispatching);
			}else if (order.status == 3) {
				stateView.setText(getString(R.string.delivered));
				stateView.setTextColor(Color.parseColor("#f44a4a"));
				sendTimeLabelView.setText(R.string.order_detail_delivered);
			}else if (order.status == 5) {
				stateView.setText(getString(R.string.complete));
				stateView.setTextColor(Color.parseColor("#409c1d"));
				sendTimeLabelView.setText(R.string.order_detail_complete);
			}else {
				stateView.setText(getString(R.string.cancled));
				stateView.setTextColor(Color.parseColor("#888888"));
				sendTimeLabelView.setText(R.string.order_detail_cancled);
			}
			
			//地址
			namePhoneView.setText(order.name +"      "+ order.mobile);
			addressView.setText(order.address);
			detailAddressView.setText(order.address);
			
			//底部
			if (order.orderType == 2) {
				totalView.setText( order.money + "厨易币");
				footerView.setVisibility(View.GONE);
			} else {
				Float productMoney = 0f;
				for (OrderProduct product : products) {
					productMoney = productMoney + product.money;
				}
				// A zero sum skips the formatter and prints a fixed 0.00 string; the total below
				// follows the same pattern.
				if (productMoney != 0) {
					productPriceView.setText("￥" + NumberFormatter.formatFloat(productMoney));
				} else {
					productPriceView.setText("￥0.00");
				}
				// The discount row is made visible only for a non-null, positive reducedMoney;
				// otherwise its visibility is left as the layout sets it.
				if (order.reducedMoney!=null && order.reducedMoney > 0) {
					couponsPriceView.setText("- ￥" + NumberFormatter.formatFloat(order.reducedMoney));
					couponsPriceView.setVisibility(View.VISIBLE);
					couponsTextView.setVisibility(View.VISIBLE);
				}
				String totalStr = "";
				if (order.money != 0) {
					totalStr = "￥" + NumberFormatter.formatFloat(order.money);
				}else {
					totalStr = totalStr + "￥0.00";
				}
				totalView.setText(totalStr);
			}
			
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDetailFailed(String error) {
		loadView.loadFail();
		AppToast.ShowToast(error);
	}

	@Override
	public void onImageClick(int position) {
		//果蔬订单才可以点击进入果蔬详情
		if (order != null && order.orderType == 1) {
			// The null check covers taps that arrive before any detail load has set order;
			// position indexes the products list directly.
			OrderProduct product = products.get(position);
			Intent intent = new Intent(this, ProductDetailActivity.class);
			intent.putExtra("vegid", product.vegID);
			startActivity(intent);
		}
	}

}
