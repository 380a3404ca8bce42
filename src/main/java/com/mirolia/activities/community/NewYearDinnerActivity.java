/*
 * Lets the user confirm and pay for one crowdfunding dinner: after the views are built, it
 * requests the activity list for the stored "vegID" and the member's profile at the same time. The
 * activity list fills two lists that share indexes (dates and entries) and selects the first
 * entry, and showCrowdFound copies the selected entry's date, image and name into the form. A date
 * panel lists those dates, and tapping a row switches the selection by its position; the back key
 * or a tap on the mask hides the panel. Receiver fields come from the profile or from a
 * request-code-256 result, and the pay button sends one record whose success opens
 * OrderResultActivity and closes this screen.
 */
package com.mirolia.activities.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.cart.OrderResultActivity;
import com.mirolia.model.CrowdFound;
import com.mirolia.model.GetCrowdfundingDetail;
import com.mirolia.model.User;
import com.mirolia.model.result.CreateCrowdfundingResult;
import com.mirolia.model.result.CrowdFoundListResult;
import com.mirolia.model.result.UserResult;
import com.mirolia.widget.KitchenActionBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.CrowdfundingApi;
import unnamed.ShopApi2;
import unnamed.PreferenceHelper;
import unnamed.StringUtils;
import unnamed.ImageLoader;

/**
 * 填写年夜饭订单
 */
public class NewYearDinnerActivity extends BaseActivity implements
        CrowdfundingApi.CrowdfundingActivityCallback,
        CrowdfundingApi.CreateCrowdfundingCallback, ShopApi2.UserInfoCallback,
        View.OnClickListener {

    private KitchenActionBar actionBar;

    private GetCrowdfundingDetail crowdfundingDetail;

    private TextView totalCartView, namePhoneView, addressView,
            detailAddressView, deliveryDateView, dinnerNumView, dinnerNameView;

    private Button payButton;

    private ImageView dinnerImageView;

    private String orderType = "normal";

    /** 联系人信息 **/
    private String receiverName;
    private String receiverPhone;
    /**
     * Holds user.address alone when filled by onLoaded, or address directly followed by the detail
     * address when filled by onActivityResult; it is sent unchanged with the order.
     */
    private String receiverAddress;

    private User user = new User();

    private LinearLayout deliveryDateLayout;

    /**
     * Empty until showCrowdFound runs; the date adapter compares every row with it to choose the
     * highlight colour.
     */
    private String deliveryDate = "";

    /**
     * Index i here is the date of crowdFoundList index i; rows use their position in both lists,
     * so the two must be replaced together.
     */
    private List<String> deliveryDates = new ArrayList<String>();

    private List<CrowdFound> crowdFoundList;

    private RelativeLayout dateTimeLayout, dinnerInfoLayout;// 选择日期时间

    /**
     * Null until the first non-empty activity list arrives; the pay button does nothing while it
     * is null.
     */
    private CrowdFound selectedCrowdFound;

    private CommonLoadView loadingView;

    private DeliveryDateAdapter dateAdapter;

    private View maskView;

    private int savedVegId = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_new_year_dinner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crowdfundingDetail = (GetCrowdfundingDetail) getIntent()
                .getSerializableExtra("crowdfundinginfo");

        // Views must exist before loading, because both callbacks write to loadingView and the
        // text views.
        initViews();
        loadData();
    }

    private void loadData() {
        // A missing preference gives -1, which is passed to the request unchanged.
        int vegId = PreferenceHelper.getInstance(this).getInt("vegID", -1);
        CrowdfundingApi.loadCrowdfundingActivities(vegId, this);
        // The two requests run independently: whichever succeeds marks loadingView as loaded, and
        // either failure marks it failed.
        ShopApi2.loadMemberInfo(this);
    }

    private void initViews() {

        // actionbar
        actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar
                .setBackClickListener(new KitchenActionBar.IActionBarClickListener() {

                    @Override
                    public void onActionBarClicked() {
                        finish();
                    }
                });
        actionBar.setTitle("填写年夜饭订单");

        totalCartView = (TextView) findViewById(R.id.tv_dinner_total_cart);
        namePhoneView = (TextView) findViewById(R.id.tv_name_phone);
        addressView = (TextView) findViewById(R.id.tv_address);
        detailAddressView = (TextView) findViewById(R.id.tv_detail_address);
        deliveryDateView = (TextView) findViewById(R.id.tv_delivery_date);
        dinnerNumView = (TextView) findViewById(R.id.tv_dinner_num);
        // The count label is fixed at one; the order request below also passes literal 1
        // arguments.
        dinnerNumView.setText("X1");

        dinnerNameView = (TextView) findViewById(R.id.product_dinner_name);

        payButton = (Button) findViewById(R.id.bt_dinner_to_pay);
        payButton.setOnClickListener(this);

        dinnerImageView = (ImageView) findViewById(R.id.product_dinner_image);

        dinnerInfoLayout = (RelativeLayout) findViewById(R.id.rl_year_dinner_info);
        dateTimeLayout = (RelativeLayout) findViewById(R.id.rl_date_time);
        dateTimeLayout.setOnClickListener(this);

        dinnerInfoLayout.setOnClickListener(this);

        deliveryDateLayout = (LinearLayout) findViewById(R.id.ll_delivery_date);

        maskView = findViewById(R.id.mask_delivery);
        maskView.setOnClickListener(this);

        ListView deliveryListView = (ListView) findViewById(R.id.lv_select_delivery_date);
        dateAdapter = new DeliveryDateAdapter();
        deliveryListView.setAdapter(dateAdapter);

        savedVegId = PreferenceHelper.getInstance(NewYearDinnerActivity.this)
                .getInt("vegID", savedVegId);

        loadingView = (CommonLoadView) findViewById(R.id.common_loading);
        // Retry reruns both requests, not only the one that failed.
        loadingView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

            @Override
            public void commonLoad() {
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_dinner_to_pay:// 购买
            // Checks the receiver name, which onLoaded or the address result fills
            // in. Returns without sending anything while it is blank.
            String name = receiverName == null ? "" : receiverName.trim();
            if (StringUtils.isBlank(name)) {
                AppToast.ShowToast("请至少填写一个收货人姓名");
                return;
            }
            if (selectedCrowdFound == null) {
                return;
            }
            // onCreateStart shows the blocking dialog; onCreated or onCreateError dismisses it.
            CrowdfundingApi.createCrowdfundingRecord(
                    selectedCrowdFound.CrowdfundingID, 1, receiverName,
                    receiverPhone, receiverAddress, deliveryDate, 1, this);
            break;
        case R.id.rl_date_time:// 选择配送日期
            deliveryDateLayout.setVisibility(View.VISIBLE);
            // onActivitiesLoaded never notifies the adapter, so opening the panel is what makes
            // the rows and their highlight match the current lists and deliveryDate.
            dateAdapter.notifyDataSetChanged();
            break;
        case R.id.mask_delivery:
            if (deliveryDateLayout.getVisibility() == View.VISIBLE)
                deliveryDateLayout.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // A result here replaces whatever onLoaded filled in; for address "A" and detail "B",
            // receiverAddress becomes "AB".
            case 256:
                if (data != null) {
                    receiverName = data.getStringExtra("NAME");
                    receiverPhone = data.getStringExtra("PHONE");
                    String address = data.getStringExtra("ADDRESS");
                    String detailAddress = data.getStringExtra("ECOOK");
                    receiverAddress = address + detailAddress;
                    namePhoneView.setText(receiverName + "      " + receiverPhone);
                    addressView.setText(address);
                    detailAddressView.setText(detailAddress);
                }
                break;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the down event is intercepted while the panel is open, so back closes the panel
            // instead of the screen; every other event goes to default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (deliveryDateLayout.getVisibility() == View.VISIBLE) {
                    deliveryDateLayout.setVisibility(View.GONE);
                    return true;
                }

            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onMemberInfoStart() {

    }

    @Override
    public void onActivitiesLoaded(CrowdFoundListResult result) {
        loadingView.loadSuccess();
        if (result.data != null
                && result.data.CrowdfundingList != null) {
            // An empty list keeps the previous dates and selection. showCrowdFound then shows
            // the old selection again, or does nothing if there was none.
            if (result.data.CrowdfundingList.size() > 0) {
                // For entries with dates d0, d1, d2 this gives deliveryDates [d0, d1, d2] and
                // selects the d0 entry, dropping any earlier row choice.
                deliveryDates.clear();
                for (CrowdFound crowdFound : result.data.CrowdfundingList) {
                    deliveryDates.add(crowdFound.DeliveryDate);
                }
                selectedCrowdFound = result.data.CrowdfundingList.get(0);
                crowdFoundList = result.data.CrowdfundingList;
            }
            showCrowdFound(selectedCrowdFound);
        }
    }

    private void showCrowdFound(CrowdFound crowdFound) {
        if (crowdFound != null) {
            // Updating deliveryDate here keeps the panel highlight and the date sent with the
            // order tied to the shown entry.
            deliveryDate = crowdFound.DeliveryDate;
            deliveryDateView.setText(crowdFound.DeliveryDate);
            ImageLoader.getInstance(getApplicationContext())
                    .setImageUrl(crowdFound.CrowdfundingImage)
                    .setPlaceholderImage(R.drawable.default_img)
                    .showImageView(dinnerImageView);
            dinnerNameView.setText(crowdFound.CrowdfundingName);
        }
    }

    @Override
    public void onActivitiesError(String msg) {
        loadingView.loadFail();
        AppToast.ShowToast(msg);
    }

    @Override
    public void onActivitiesStart() {

    }

    @Override
    public void onCreated(CreateCrowdfundingResult result) {
        dismissLoadingDialog();
        // When data is null the dialog is closed but no message appears and the form stays open.
        if (result.data != null) {
            Intent intent = new Intent(NewYearDinnerActivity.this,
                    OrderResultActivity.class);
            intent.putExtra("ordernum", result.data.orderNumber);
            intent.putExtra("orderid", result.data.orderId);
            intent.putExtra("from", 0);
            startActivity(intent);
            // Finishing removes the form, so going back from the result screen does not reopen it.
            finish();
        }
    }

    @Override
    public void onCreateError(String msg) {
        dismissLoadingDialog();
        AppToast.ShowToast(msg);
    }

    @Override
    public void onCreateStart() {
        showLoadingDialog();
    }

    @Override
    public void onLoaded(UserResult result) {
        loadingView.loadSuccess();
        // Overwrites receiver fields even when they were chosen through the 256 result, if this
        // response arrives later; the address line shows address plus area, but only address is
        // kept for the order.
        if (result.data != null && result.data.user != null) {
            User user = result.data.user;
            receiverName = user.name;
            receiverPhone = user.mobile;
            receiverAddress = user.address;
            namePhoneView.setText(user.name + "   " + user.mobile);
            addressView.setText(user.address + user.areaName);
            detailAddressView.setText(user.areaName);
        }
    }

    @Override
    public void onUserInfoFailed(String error) {
        loadingView.loadFail();
        AppToast.ShowToast(error);
    }

    /**
     * Each getView call inflates a fresh row and ignores convertView; row clicks index
     * crowdFoundList with the same position used for deliveryDates.
     */
    class DeliveryDateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deliveryDates == null ? 0 : deliveryDates.size();
        }

        @Override
        public Object getItem(int position) {
            return deliveryDates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            convertView = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.dinner_delivery_date, parent, false);

            TextView deliveryDateView = (TextView) convertView
                    .findViewById(R.id.tv_delivery_date_item);

            String date = (String) getItem(position);

            deliveryDateView.setText(date);

            // Rows are matched by date text, so two entries with the same date are both
            // highlighted.
            if (deliveryDate.equals(date)) {
                deliveryDateView.setTextColor(getResources().getColor(
                        R.color.tab_color));
            } else {
                deliveryDateView.setTextColor(getResources().getColor(
                        R.color.text_black));
            }

            deliveryDateView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedCrowdFound = crowdFoundList.get(position);
                    showCrowdFound(selectedCrowdFound);
                    deliveryDateLayout.setVisibility(View.GONE);
                }
            });
            return convertView;
        }

    }
}
