/*
 * A customer-service screen that pages between two FeedbackFragment lists, created with arguments
 * 0 and 1, under two custom tab buttons. Tapping a tab moves the pager, and swiping calls
 * onPageSelected, so both paths apply the same tab styling. The fragments report back through
 * onServiceInfo. A non-blank phone number sets the action bar's right label and is used by the
 * call dialog, and the in-progress count drives a badge. An emoji text resource is loaded on a
 * background thread at creation.
 */
package com.mirolia.activities.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.widget.KitchenActionBar;
import com.mirolia.widget.emojiview.FaceConversionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogHelper;
import unnamed.FeedbackFragment;
import unnamed.FragmentListPagerAdapter;
import unnamed.StringUtils;

public class FeedbackListActivity extends BaseActivity implements FeedbackFragment.ServiceInfoListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private KitchenActionBar actionBar;
    private TextView inHandTab;
    private TextView dealWithTab;
    private TextView countText;

    private int selectedColor;
    private int unselectedColor;

    private ViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    private View inHandView;
    private View dealWithView;
    /**
     * Empty until onServiceInfo receives a non-blank number. A blank report leaves the previous
     * value in place.
     */
    private String contactPhone = "";
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The emoji text is loaded on a separate thread so the main thread is not blocked. Nothing
        // waits for that thread to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil.getInstance().getFileText(getApplication());
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("客服中心问题列表");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        // The selected tab pairs white text with a green background, and the unselected tab pairs
        // black text with a white one.
        selectedColor = getResources().getColor(R.color.white);
        unselectedColor = getResources().getColor(R.color.black);
        actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setTitle("客服中心");
        // The click listener is set up front, but the label "联系客服" only appears once onServiceInfo
        // supplies a phone number.
        actionBar.setRightTvClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                DialogHelper.show(FeedbackListActivity.this, buildCallDialog(), R.style.fromBottom);
            }
        });

        inHandTab = (TextView) findViewById(R.id.tv_inhand);
        dealWithTab = (TextView) findViewById(R.id.tv_dealwith);

        inHandView = findViewById(R.id.view_inhand);
        dealWithView = findViewById(R.id.view_dealwith);

        // The initial styling marks the first tab as selected, matching the pager's starting page
        // 0.
        inHandView.setBackgroundResource(R.drawable.left_cornor_green_bg);
        inHandTab.setTextColor(selectedColor);
        dealWithTab.setTextColor(unselectedColor);
        dealWithView.setBackgroundResource(R.drawable.right_cornor_white_bg);

        inHandView.setOnClickListener(this);
        dealWithView.setOnClickListener(this);

        countText = (TextView) findViewById(R.id.tv_num);
        viewPager = (ViewPager) findViewById(R.id.vp_program);
        // With only two pages, an offscreen limit of 1 keeps both fragments alive while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());

        // The list order defines the page indices: index 0 is the in-hand tab and index 1 the
        // deal-with tab.
        fragments.add(FeedbackFragment.newInstance(0));
        fragments.add(FeedbackFragment.newInstance(1));
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback_list;
    }

    public void addFeedback(View view) {
        // Opens AddFeedbackActivity to create a new entry. The lists here are not refreshed by
        // this class when it returns.
        Intent intent = new Intent(FeedbackListActivity.this, AddFeedbackActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("客服中心问题列表");
        MobclickAgent.onResume(this);
    }

    private View buildCallDialog() {
        // The dialog is built fresh on every tap, so it shows the current contactPhone.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_confirm_cancle, null);
        ((TextView) view.findViewById(R.id.tv_phone_num)).setText(contactPhone);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_cancle);
        cancelView.setText("取消");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss();
            }
        });
        TextView confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        confirmView.setText("拨打");
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss();
                // ACTION_CALL places the call directly with a "tel:" plus number URI, which
                // Android permits only when the app holds the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contactPhone));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_inhand:
                // Styling is applied right away. setCurrentItem also calls onPageSelected when the
                // page changes, which applies the same styling again.
                viewPager.setCurrentItem(0);
                selectInHandTab();
                break;
            case R.id.view_dealwith:
                viewPager.setCurrentItem(1);
                selectDealWithTab();
                break;
            default:
                break;
        }
    }

    private void selectInHandTab() {
        inHandView.setBackgroundResource(R.drawable.left_cornor_green_bg);
        inHandTab.setTextColor(selectedColor);
        dealWithView.setBackgroundResource(R.drawable.right_cornor_white_bg);
        dealWithTab.setTextColor(unselectedColor);
    }

    private void selectDealWithTab() {
        inHandView.setBackgroundResource(R.drawable.left_cornor_white_bg);
        inHandTab.setTextColor(unselectedColor);
        dealWithView.setBackgroundResource(R.drawable.right_cornor_green_bg);
        dealWithTab.setTextColor(selectedColor);
    }

    @Override
    public void onServiceInfo(String phoneNum, String inProgressCount) {
        // A blank phone number leaves the label and the stored number unchanged.
        if (StringUtils.isNotBlank(phoneNum)) {
            actionBar.setRightText("联系客服");
            this.contactPhone = phoneNum;
        }
        // The badge appears only for a non-blank value other than "0". For example, "3" shows 3,
        // while "0", "" or null hides it.
        if (StringUtils.isNotBlank(inProgressCount) && !"0".equals(inProgressCount)) {
            countText.setText(inProgressCount);
            countText.setVisibility(View.VISIBLE);
        } else {
            countText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 selects the in-hand tab; any other position styles the deal-with tab.
        if (position == 0) {
            selectInHandTab();
        } else {
            selectDealWithTab();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
