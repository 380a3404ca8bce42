/*
 * Shows the rush-buy time slots as a scrollable tab bar over a ViewPager with one RushBuyFragment
 * per slot. onCreate binds the views and requests the slot list from ShopApi. onSuccess builds a
 * title, a fragment and a radio-button tab for each slot in list order, so tab id, page index and
 * list index are the same number. Selecting a tab centres it in the scroll view, switches the page
 * and animates the indicator under it, while swiping the pager checks the matching tab, which runs
 * the same listener. A failed load shows the load view's failure state, and its retry repeats the
 * request.
 */
package com.mirolia.activities.community;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.ui.view.loading.CommonLoadView.CommonLoadListener;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.RushBuyDate;
import com.mirolia.model.result.RushBuyDateResult;
import com.mirolia.widget.KitchenActionBar;
import com.mirolia.widget.KitchenActionBar.IActionBarClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.RushBuyFragment;
import unnamed.ShopApi;
import unnamed.UiHelper;
import unnamed.ScreenUtils;
import unnamed.DensityUtil;
import unnamed.FragmentTitlePagerAdapter;

/**
 * 抢购主页
 */
public class RushBuyActivity extends BaseActivity implements
		ShopApi.RushBuyDateCallback, OnPageChangeListener {

	private ViewPager viewPager;
	private FragmentTitlePagerAdapter pagerAdapter;
	/**
	 * Both lists are filled by onSuccess in slot order; the adapter gets the fragments list before
	 * any slot arrives and is notified once it is filled.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> tabTitles = new ArrayList<String>();
	private HorizontalScrollView tabScrollView;
	private RadioGroup timeRadioGroup;
	private ImageView indicatorView;
	/** 加载视图 */
	private CommonLoadView loadView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadRushBuyDates();
	}
	
	private void loadRushBuyDates() {
		ShopApi.loadRushBuyDates(this);
	}
	
	private void initViews() {
		KitchenActionBar actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setBackClickListener(new IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setTitle(R.string.home_rush_buy);

		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadListener() {

			@Override
			public void commonLoad() {
				loadRushBuyDates();
			}
		});

		viewPager = (ViewPager) findViewById(R.id.vp_rush_buy);

		pagerAdapter = new FragmentTitlePagerAdapter(
				getSupportFragmentManager());
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		indicatorView = (ImageView) findViewById(R.id.iv_indicator);
		tabScrollView = (HorizontalScrollView) findViewById(R.id.hs_activity_tabbar);
		timeRadioGroup = (RadioGroup) findViewById(R.id.rg_times);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_rush_buy;
	}
	
	/**
	 * Animates the indicator's X from its current position to toX with an ease-in-out curve, so
	 * each selection starts from wherever the indicator is.
	 */
	private ObjectAnimator createIndicatorAnimator(float toX) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(indicatorView, "X",
                indicatorView.getX(), toX);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        return animator;
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * This works because each tab's view id is its index; checking it fires the group listener,
	 * whose setCurrentItem targets the page already showing.
	 */
	@Override
	public void onPageSelected(int position) {
        // 切换tab
		timeRadioGroup.check(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onSuccess(RushBuyDateResult result) {
		loadView.loadSuccess();
		// A missing or empty slot list leaves the pager and tab bar empty, with the load view
		// already marked successful.
		if (result.data == null || result.data.rushBuyTimeList == null
				|| result.data.rushBuyTimeList.size() <= 0) {
			return;
		}
		for (int i = 0; i < result.data.rushBuyTimeList.size(); i ++ ) {
			RushBuyDate date = result.data.rushBuyTimeList.get(i);
			// Only the hour and minute of startDate are shown, each padded to two digits: 9 hours
			// and 5 minutes becomes 09:05.
			Date rushDate = UiHelper.parseDateTime(date.startDate);
			int rushHour = rushDate.getHours();
			int rushMinute = rushDate.getMinutes();
			String hourStr = rushHour < 10 ? "0" + rushHour : rushHour + "";
			String minuteStr = rushMinute < 10 ? "0" + rushMinute : rushMinute + "";
			
			// The title is always five characters of time, a newline, then the slot state; the
			// spans below rely on that five-character prefix.
			String doubleTitle = hourStr + ":" + minuteStr + "\n" + date.state;
			
			tabTitles.add(doubleTitle);
			if (date.state.equals("抢购中")) {
				String rushDateStr = date.startDate;
			}
			// Only the first slot's fragment is created with true; all others get false.
			if (i == 0) {
				fragments.add(RushBuyFragment.newInstance(
						date.startDate, true));
			} else {
				fragments.add(RushBuyFragment.newInstance(
						date.startDate, false));
			}
		}
		
		// The adapter learns of the new fragments before any tab is checked, so setCurrentItem can
		// reach every page.
		pagerAdapter.notifyDataSetChanged();
		
		// At most five tabs share the screen width; with three slots each tab is a third of it,
		// and with more than five the bar grows wider than the screen and scrolls.
		final int tabCount = tabTitles.size() >= 5 ? 5 : tabTitles.size();
		
		// Sizes are in dp: the time part is 14, and the newline and state are 12.
		AbsoluteSizeSpan largeSpan = new AbsoluteSizeSpan(14, true);
		AbsoluteSizeSpan smallSpan = new AbsoluteSizeSpan(12, true);
		
		for (int i = 0; i < tabTitles.size(); i++) {
			
			String tabTitle = tabTitles.get(i);
			
			RadioButton tab = (RadioButton) LayoutInflater.from(this).inflate(
					R.layout.rush_buy_radiobutton, null);
            tab.setLayoutParams(new RelativeLayout.LayoutParams(
            		ScreenUtils.getScreenWidth(this) / tabCount, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The index doubles as view id, so checkedId can be passed straight to the pager.
            tab.setId(i);
            tab.setPadding(0, 10, 0, 15);
            
            SpannableString spannableString = new SpannableString(tabTitle);
            spannableString.setSpan(largeSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(smallSpan, 5, tabTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab.setText(spannableString);
            tab.setTag(tabTitle);
            timeRadioGroup.addView(tab);
		}
		
		timeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// 居中显示
                RadioButton currentTab = (RadioButton) findViewById(checkedId);
                int tabLeft = currentTab.getLeft();
                // padding is the distance from the screen's left edge to a centred tab's left
                // edge: on a 1080px screen with five 216px tabs it is 540 - 108 = 432, so a tab
                // whose left is 648 scrolls the bar to 216.
                int padding = ScreenUtils.getScreenWidth(RushBuyActivity.this) / 2
                		- ScreenUtils.getScreenWidth(RushBuyActivity.this)
						/ tabCount / 2;
                int offset = tabLeft - padding;
                tabScrollView.smoothScrollTo(offset, 0);
				
                viewPager.setCurrentItem(checkedId);
				float currentX = currentTab.getX();
				int width = ScreenUtils.getScreenWidth(RushBuyActivity.this) / tabCount;
				// With a 216px tab and 40dp at density 3 (120px), the code computes (216 - 120 /
				// 2) / 2 = 78, so the indicator moves to the tab's X plus 78.
				int indicatorOffset = (width - DensityUtil.dpToPx(RushBuyActivity.this, 40.0F) / 2) / 2;
				float toX = currentX + indicatorOffset;
				createIndicatorAnimator(toX).start();
			}
		});
		
		// Checking the first tab after the listener is attached runs the centring, page switch and
		// indicator animation for the initial slot.
		timeRadioGroup.check(0);
	}

	@Override
	public void onError(String error) {
		// A failed request shows the failure state with a fixed message; the retry listener set in
		// initViews calls loadRushBuyDates again.
		loadView.loadFail("暂时没有抢购", -1);
	}
}
