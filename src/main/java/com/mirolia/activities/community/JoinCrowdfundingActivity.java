/*
 * Shows an order form for joining a crowdfunding item and submits it as a crowdfunding record. The
 * item arrives as a serialized intent extra. Receiver details and delivery slots come from
 * CartOrderApi.loadSubmitCart. The user can change the receiver through ChooseEcookActivity, pick
 * a quantity and pick a slot from a pop-up list. Paying first asks for confirmation in a dialog;
 * confirming calls CrowdfundingApi.createCrowdfundingRecord. The receiver fields, the slot list
 * and the selected slot are shared by the load callback, the chooser result, the slot adapter and
 * the submit call, so the submit sends whatever the last of these wrote.
 */
package com.mirolia.activities.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.cart.OrderResultActivity;
import com.mirolia.activities.category.ChooseEcookActivity;
import com.mirolia.model.GetCrowdfundingDetail;
import com.mirolia.model.PayUserInfo;
import com.mirolia.model.result.CreateCrowdfundingResult;
import com.mirolia.model.result.SubmitCartResult;
import com.mirolia.widget.KitchenActionBar;
import com.mirolia.widget.SelectNumberView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CartOrderApi;
import unnamed.CrowdfundingApi;
import unnamed.NumberFormatter;
import unnamed.StringUtils;
import com.bumptech.glide.Glide;

/**
 * Acts as its own callback for both API calls and as the click listener for every tappable view,
 * so all responses and taps arrive in this class.
 */
public class JoinCrowdfundingActivity extends BaseActivity implements CartOrderApi.SubmitCartCallback,CrowdfundingApi.CreateCrowdfundingCallback,View.OnClickListener {
	
    private KitchenActionBar actionBar;
    private CommonLoadView loadView;

    
    private TextView namePhoneText;
	private TextView addressText;
	private TextView detailAddressText;
	private View infoLayout;
	private ImageView productImage;
	private TextView productName;
	private TextView productPrice;
	private TextView totalCartText;
	private TextView deliveryDateText;
	private View dateTimeLayout;
	private View maskView;
	private View deliveryDateLayout;
	private ListView deliveryDateList;
	private DeliveryTimeAdapter deliveryDateAdapter;
	private Button payButton;
	private String userName;
	private String userPhone;
	private String userAddress;
	private SelectNumberView numberSelector;
	/**
	 * May be null if the extra is missing, so each use below is guarded and no price, image or
	 * limits are set in that case.
	 */
	private GetCrowdfundingDetail crowdfundingDetail ;
    private PayUserInfo payUserInfo = new PayUserInfo();
    /**
     * Backing list for DeliveryTimeAdapter; it is filled only from a successful load.
     */
    private List<String> sendTimeList= new ArrayList<String>();
    /**
     * Stays empty until a load supplies slots; formatDeliveryDate then turns it into an empty date
     * for the submit.
     */
    private String selectedDeliveryDate = "";
    private int quantity = 1;
	@Override
	protected int getContentView() {
		return R.layout.activity_join_crowdfunding;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crowdfundingDetail = (GetCrowdfundingDetail) getIntent().getSerializableExtra("crowdfundinginfo");
		initViews();
		loadData();
	}
	private void loadData() {
		// The reply arrives in onSubmitCartLoaded or onSubmitCartFailed; the load view's retry
		// calls this method again.
		CartOrderApi.loadSubmitCart(0.0F, 0, 0,this);
	}

	private void initViews() {
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setTitle("填写众筹订单");
		loadView = (CommonLoadView)findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			@Override
			public void commonLoad() {
				loadData();
			}
		});
		namePhoneText = (TextView)findViewById(R.id.tv_name_phone);
		addressText = (TextView)findViewById(R.id.tv_address);
		detailAddressText = (TextView)findViewById(R.id.tv_detail_address);
		infoLayout = findViewById(R.id.rl_info);
		infoLayout.setOnClickListener(this);
		productImage = (ImageView) findViewById(R.id.product_image);
		productName = (TextView) findViewById(R.id.product_name);
		productPrice = (TextView) findViewById(R.id.product_price);
		totalCartText = (TextView)findViewById(R.id.tv_total_cart);
		deliveryDateText = (TextView)findViewById(R.id.tv_delivery_date);
		dateTimeLayout = findViewById(R.id.rl_date_time);
		dateTimeLayout.setOnClickListener(this);
		maskView = findViewById(R.id.mask_delivery);
		maskView.setOnClickListener(this);
		deliveryDateLayout = findViewById(R.id.ll_delivery_date);
		deliveryDateList = (ListView)findViewById(R.id.lv_select_delivery_date);
		deliveryDateAdapter = new DeliveryTimeAdapter();
		deliveryDateList.setAdapter(deliveryDateAdapter);
		if(crowdfundingDetail!=null)
		{
			// Shows the unit price as the starting total, before the selector reports any change.
			totalCartText.setText("￥"+NumberFormatter.formatFloat(crowdfundingDetail.price));
		}
		payButton = (Button)findViewById(R.id.bt_topay);
		payButton.setOnClickListener(this);
		numberSelector = (SelectNumberView) findViewById(R.id.sn_cart_item);
		numberSelector.setSelectCallback(new SelectNumberView.ISelectCallback() {
			@Override
			public void onResult(int oldNumber, int currentNumber) {
				numberSelector.setQuantity(currentNumber);
				if(crowdfundingDetail != null)
				totalCartText.setText("￥"+NumberFormatter.formatFloat(numberSelector.getQuantity()*crowdfundingDetail.price));
			}
			@Override
			public void onMaxQuantity() {
				AppToast.ShowToast("已达到最大限购量");
			};
			@Override
			public void onMinQuantity() {
				AppToast.ShowToast("已达到最小限购量");
			};
		});
		if(crowdfundingDetail!=null){
			String images = crowdfundingDetail.crowdfundingImage;
			// The image field is a comma-separated list and only its first entry is shown; for an
			// empty string split gives one empty element, so no load is started.
			String[] strs = images.split(",");
			if(!TextUtils.isEmpty(strs[0])){
				Glide.with(this).load(strs[0])
				.placeholder(R.drawable.default_img ).into(productImage);
			}
			
			productName.setText(crowdfundingDetail.crowdfundingName);
			productPrice.setText("￥"+NumberFormatter.formatFloat(crowdfundingDetail.price));
			numberSelector.setMinLimit(1);
			// With these bounds the selector calls onMinQuantity or onMaxQuantity instead of going
			// past them.
			numberSelector.setMaxLimit(crowdfundingDetail.limitCount);
		}
	}

	@Override
	public void onSubmitCartLoaded(SubmitCartResult result) {
		// The load view is cleared even when data is null; that case only shows a toast and leaves
		// the fields empty.
		loadView.loadSuccess();
		if(result.data != null){
            payUserInfo = result.data;
            userName = payUserInfo.name;
            userPhone = payUserInfo.mobile;
            // Holds only the address part, while the label below joins address and areaAddress;
            // this value is what the submit sends unless the chooser replaces it.
            userAddress = payUserInfo.address;
			namePhoneText.setText(payUserInfo.name+"      "+payUserInfo.mobile);
			addressText.setText(payUserInfo.address+payUserInfo.areaAddress);
			detailAddressText.setText(payUserInfo.areaName);
            if(payUserInfo.sendTimeList != null && !payUserInfo.sendTimeList.isEmpty()){
                // Preselects the first slot so a submit without opening the list still carries a
                // date.
                deliveryDateText.setText(formatDeliveryDate(payUserInfo.sendTimeList.get(0))+"前");
                selectedDeliveryDate = payUserInfo.sendTimeList.get(0);
                // Clearing first keeps slots from doubling when a retry loads them again.
                sendTimeList.clear();
                sendTimeList.addAll(payUserInfo.sendTimeList);
            }
		}else{
			AppToast.ShowToast("获取用户结算信息失败,请返回重试");
		}
	}

	@Override
	public void onSubmitCartFailed(String error) {
		// The error goes to the load view, whose retry listener reloads through loadData.
		loadView.loadFail(error, -1);
	}

	@Override
	public void onSubmitCartStart() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_topay:
			// Validation reads the receiver name that is sent with the record.
			if(StringUtils.isBlank(userName)){
				AppToast.ShowToast("请至少填写一个收货人姓名");
			}else{
				// Confirming the dialog leads to dialogConfirmClick, which creates the record.
				showDialogs(R.string.confirm_crowdfunding_order);
			}		
			break;
		case R.id.rl_info:
			// The field starts non-null and is replaced only by non-null data, so the chooser
			// opens with empty details when loading failed.
			if (payUserInfo == null) {
				break;
			}
			Intent intent = new Intent(this, ChooseEcookActivity.class);
			intent.putExtra("NAME" ,userName);
			intent.putExtra("PHONE" ,userPhone);
			intent.putExtra("ADDRESS" ,payUserInfo.address+payUserInfo.areaAddress);
			intent.putExtra("ECOOK",payUserInfo.areaName);
			// The request code is matched in onActivityResult to read back the chosen receiver.
			startActivityForResult(intent, 0x100);
			break;
		case R.id.rl_date_time:
			deliveryDateLayout.setVisibility(View.VISIBLE);
			// Refreshing on open redraws the highlight for the current selection.
			deliveryDateAdapter .notifyDataSetChanged();
			break;
		case R.id.mask_delivery:
			if(deliveryDateLayout .getVisibility() == View.VISIBLE)
				deliveryDateLayout .setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{
			// A cancelled chooser or any other request code leaves the receiver fields unchanged.
			if(requestCode == 0x100 && data != null){
				userName = data.getStringExtra("NAME");
				userPhone = data.getStringExtra("PHONE");
				String address = data.getStringExtra("ADDRESS");
				String ecook = data.getStringExtra("ECOOK");
				// Joins the two returned address parts into the single address sent with the
				// record.
				userAddress = address+ecook;
				namePhoneText.setText(userName+"      "+userPhone);
				addressText.setText(address);
				detailAddressText.setText(ecook);
			}
		}
	}

	/**
	 * Lists the delivery slots from sendTimeList and marks the selected one in the highlight
	 * color.
	 */
	class DeliveryTimeAdapter extends BaseAdapter
	{
		@Override
		public Object getItem(int idx) {
			return getDeliveryDate(idx);
		}
		@Override
		public int getCount() {
			return sendTimeList==null?0:sendTimeList.size();
		}
		public String getDeliveryDate(final int idx )
		{
			return sendTimeList.get(idx);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int idx, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(JoinCrowdfundingActivity.this).inflate(R.layout.delivery_time_item, parent,false);
			TextView text = (TextView)view.findViewById(R.id.tv_delivery_date_item);
			View dateItemLayout = view.findViewById(R.id.ll_devlivery_date_item);
			String date = getDeliveryDate(idx);
			text.setText(date);
			// String comparison with the stored selection decides which row is highlighted.
			if(date.equals(selectedDeliveryDate))
			{
				text.setTextColor(getResources().getColor(R.color.tab_color));
			}else
			{
				text.setTextColor(getResources().getColor(R.color.text_black));
			}
			dateItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting a row updates the shared selection and the label, then hides the
					// panel; the highlight is redrawn the next time the panel opens.
					selectedDeliveryDate = getDeliveryDate(idx);
					deliveryDateText.setText(formatDeliveryDate(selectedDeliveryDate)+"前");
					deliveryDateLayout.setVisibility(View.GONE);
				}
			});
			return view;
		}
	}
	@Override
	protected void dialogConfirmClick() {
		super.dialogConfirmClick();
		// Sends quantity, receiver fields and the formatted slot; the API calls onCreateStart,
		// then onCreated or onCreateError.
		if(crowdfundingDetail != null)
		CrowdfundingApi.createCrowdfundingRecord(crowdfundingDetail.crowdfundingId, numberSelector.getQuantity() , userName, userPhone, userAddress, formatDeliveryDate(selectedDeliveryDate)
			, 1, this);
	}
	@Override
	public void onCreated(CreateCrowdfundingResult result) {
		 dismissLoadingDialog();
		 Intent intent = new Intent(this, OrderResultActivity.class);
		 intent.putExtra("ordernum", result.data.orderNumber);
		 intent.putExtra("orderid", result.data.orderId);
		 // Finishing here keeps Back from returning to a form that has already been submitted.
		 intent.putExtra("from", 1);
		 startActivity(intent);
		 finish();
	}
	@Override
	public void onCreateError(String error) {
		dismissLoadingDialog();
		AppToast.ShowToast(error);
	}
	@Override
	public void onCreateStart() {
		 showLoadingDialog();
	}
	private String formatDeliveryDate(String arrivalDate) {
		// Keeps only the first date plus hours and minutes, so an input shaped YYYY-MM-DD HH:MM:SS
		// loses its seconds and any other text; with no match, such as the empty initial
		// selection, it returns an empty string.
		String regExp = "\\d{4}-\\d{2}-\\d{2}\\s+\\d{2}:\\d{2}";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(arrivalDate);
		String str = "";
		if(m.find()){
			str= m.group();
		}
		return str;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back first closes an open slot panel and consumes the event; only a second Back reaches
		// the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN && deliveryDateLayout.getVisibility() == View.VISIBLE) {
				deliveryDateLayout.setVisibility(View.GONE);
				return true;
        }
		return super.dispatchKeyEvent(event);
	}
}
