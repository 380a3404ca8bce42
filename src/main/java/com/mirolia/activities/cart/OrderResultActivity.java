/*
 * Shows the confirmation after an order is placed, using the order number, id and flow flag from
 * its launching intent. `initViews` relabels a shared result layout and sets the headline.
 * `loadOrderDetail` then fetches the order by id, and `onDetailLoaded` fills in the delivery
 * method, date and paid amount. The buttons lead to the order's details, the home tab, or simply
 * close the page.
 */
package com.mirolia.activities.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.community.MyCrowdfundingList;
import com.mirolia.activities.usercenter.OrderDetailActivity;
import com.mirolia.model.result.OrderDetailResult;
import com.mirolia.widget.KitchenActionBar;

import unnamed.CartOrderApi;
import unnamed.NumberFormatter;
import unnamed.StringUtils;

public class OrderResultActivity extends BaseActivity implements CartOrderApi.OrderDetailCallback, View.OnClickListener {

	private TextView sendTypeText;
	private TextView sendDateText;
	private TextView checkOrderText;
	private TextView paidAmountText;
	private String orderNumber;

	/**
	 * Sent as-is to `loadOrderDetail`, so a missing extra requests order -1.
	 */
	private int orderId = -1;// 有订单ID的场景

	/**
	 * Any nonzero value switches the headline to the crowdfunding text and "view order" to
	 * MyCrowdfundingList.
	 */
	private int orderFrom = 0;// 默认0-普通下单，非0-众筹

	@Override
	protected int getContentView() {
		// Reuses the recharge-result layout; the ids `tv_method`, `tv_money`, `tv_num` and
		// `tv_balance` hold order number, delivery method, date and amount here.
		return R.layout.activity_recharge_result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderNumber = getIntent().getStringExtra("ordernum");
		orderId = getIntent().getIntExtra("orderid", -1);
		orderFrom = getIntent().getIntExtra("from", 0);
		initViews();
		loadOrderDetail();
	}

	private void loadOrderDetail() {
		CartOrderApi.loadOrderDetail(orderId, this);
	}

	private void initViews() {
		KitchenActionBar actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("下单成功");
		actionBar.setRightText("首页");
		actionBar.setLeftVisible(View.GONE);
		actionBar.setRightTvClickListener(new KitchenActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				Intent intent = new Intent(OrderResultActivity.this, MainActivityNew.class);
				// Tab 0 of the main screen; this page itself stays open.
				intent.putExtra("tab", 0);
				startActivity(intent);
			}
		});

		TextView orderNumberText = (TextView) findViewById(R.id.tv_method);
		if (StringUtils.isNotBlank(orderNumber)) {
			orderNumberText.setText(orderNumber);
		}

		sendTypeText = (TextView) findViewById(R.id.tv_money);
		sendDateText = (TextView) findViewById(R.id.tv_num);
		paidAmountText = (TextView) findViewById(R.id.tv_balance);
		paidAmountText.setTextColor(getResources().getColor(R.color.red));// 转成字红色
		findViewById(R.id.tv_next_recharge).setVisibility(View.GONE); // 下个页面，不需要再次下单

		TextView resultText = (TextView) findViewById(R.id.tv_result);
		if (orderFrom != 0) {
			resultText.setText("恭喜您，众筹成功！");// 显示众筹成功
		} else {
			resultText.setText("恭喜您，下单成功！");
		}

		((TextView) findViewById(R.id.tv_order_text)).setText("订单编号：");
		((TextView) findViewById(R.id.tv_date_text)).setText("送货时间：");
		((TextView) findViewById(R.id.tv_method_text)).setText("配送方式：");
		((TextView) findViewById(R.id.tv_money_text)).setText("支付金额：");

		findViewById(R.id.ll_order).setVisibility(View.VISIBLE);// 定单详情信息单独显示

		checkOrderText = (TextView) findViewById(R.id.tv_checkorder);
		checkOrderText.setOnClickListener(this);
		findViewById(R.id.tv_complete).setOnClickListener(this);// 完成按钮
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_checkorder:
			// A nonzero flag opens the crowdfunding list instead of order details; both receive
			// the same "orderId" extra.
			Intent intent = new Intent(this, orderFrom != 0 ? MyCrowdfundingList.class : OrderDetailActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
		// Reached by fall-through from the previous case as well, so viewing the order also closes
		// this page.
		case R.id.tv_complete:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDetailStart() {
	}

	@Override
	public void onDetailLoaded(OrderDetailResult result) {
		// Fields are filled only when both `data` and `detailList` are present; otherwise the
		// labels stay blank.
		if (result.data != null && result.data.detailList != null) {
			if (StringUtils.isNotBlank(result.data.sendType)) {
				sendTypeText.setText(result.data.sendType);
			} else {
				// A blank send type is shown as self-pickup at a station.
				sendTypeText.setText("自提站自提");
			}
			if (StringUtils.isNotBlank(result.data.sendDate)) {
				sendDateText.setText(result.data.sendDate);
			}

			// 根据不同订单类型显示不同数据
			if (result.data.orderType != 2) {
				// 现金支付
				paidAmountText.setText("￥" + NumberFormatter.formatFloat(result.data.money.floatValue()));
			} else {
				// 厨易币支付
				paidAmountText.setText(NumberFormatter.toInt(result.data.money.floatValue()) + "厨易币");
			}
		}
	}

	@Override
	public void onDetailFailed(String message) {

	}
}
