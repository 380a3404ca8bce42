/*
 * Lets the user enter a name and a phone number and pick a city, then a community, from lists
 * loaded through ShopApi2; the picked community sets the address and station text, and the values
 * go back to the calling screen as the result. onCreate pre-fills the form from intent extras and
 * asks for top-level cities. Tapping the address opens a bottom dialog whose picker shares one
 * adapter, switched between the city and community lists by the level field. Choosing a city
 * clears the communities and loads that city's areas. onLoaded fills whichever list matches the
 * level it is given.
 */
package com.mirolia.activities.category;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.Area;
import com.mirolia.model.result.StationResult;
import com.mirolia.widget.KitchenActionBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.AreaAdapter;
import unnamed.DialogHelper;
import unnamed.ShopApi2;
import unnamed.StringUtils;

public class ChooseEcookActivity extends BaseActivity implements
		ShopApi2.StationCallback, View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView communityView;
	private TextView stationView;
	private EditText nameEdit;
	private EditText phoneEdit;
	private TextView communityPickerView;
	private TextView cityView;
	private View confirmView;
	private ListView listView;
	private KitchenActionBar actionBar;
	private List<Area> cityList = new ArrayList<Area>();
	private List<Area> communityList = new ArrayList<Area>();
	/**
	 * One adapter serves both lists; each tab switch calls setAreas with the list for the new
	 * level, so cityList and communityList must stay the lists it is pointed at.
	 */
	private AreaAdapter adapter = new AreaAdapter(this);
	/**
	 * Position of the chosen city in cityList, or -1 when none is chosen; communityIndex works the
	 * same way for communityList.
	 */
	private int cityIndex = -1;
	private int communityIndex = -1;
	// 0: choosing a city, 1: choosing a community
	private int level = 0;
	private View indicatorView;
	private View pickerView;

	@Override
	protected int getContentView() {
		return R.layout.activity_choose_ecook;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// Level 1 with parent 0 asks for the city list; onLoaded appends it to cityList.
		loadAreas(1, 0);
	}

	private void loadAreas(int areaLevel, int parentId) {
		// The loading dialog is closed again in onLoaded or onStationsFailed, whichever the API
		// calls.
		showLoadingDialog();
		ShopApi2.loadStations(areaLevel, parentId, this);
	}

	private void initViews() {
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.choose_ecook);
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		// Each extra is applied only when non-empty, and confirm returns the same four keys, so a
		// caller can pass back an earlier result to pre-fill the form.
		Intent intent = getIntent();
		phoneEdit = (EditText) findViewById(R.id.et_phone_num);
		if (!TextUtils.isEmpty(intent.getStringExtra("PHONE")))
			phoneEdit.setText(intent.getStringExtra("PHONE"));
		nameEdit = (EditText) findViewById(R.id.et_name);
		if (!TextUtils.isEmpty(intent.getStringExtra("NAME")))
			nameEdit.setText(intent.getStringExtra("NAME"));
		communityView = (TextView) findViewById(R.id.tv_community);
		if (!TextUtils.isEmpty(intent.getStringExtra("ADDRESS")))
			communityView.setText(intent.getStringExtra("ADDRESS"));
		confirmView = findViewById(R.id.tv_confirm);
		stationView = (TextView) findViewById(R.id.tv_chuyizhan);
		if (!TextUtils.isEmpty(intent.getStringExtra("ECOOK"))) {
			stationView.setText(intent.getStringExtra("ECOOK"));
			stationView.setVisibility(View.VISIBLE);
		}
		confirmView.setOnClickListener(this);
		communityView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_community:
			// A fresh picker view is inflated on every tap, and its tabs, list and indicator
			// replace the view fields used by the listeners and callbacks below.
			DialogHelper.showWithGravity(this, createPickerView(), Gravity.BOTTOM,
					R.style.fromBottom);
			break;
		case R.id.tv_confirm:
			if (validateInput()) {
				Intent intent = new Intent();
				intent.putExtra("NAME", nameEdit.getText().toString().trim());
				intent.putExtra("PHONE", phoneEdit.getText().toString().trim());
				intent.putExtra("ADDRESS", communityView.getText().toString()
						.trim());
				intent.putExtra("ECOOK", stationView.getText().toString()
						.trim());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Only the trimmed phone is checked: blank fails first, then any length other than 11, so "
	 * 1380013800 " trims to 10 characters and is rejected.
	 */
	private boolean validateInput() {
		String phone = phoneEdit.getText().toString().trim();
		if (StringUtils.isBlank(phone)) {
			AppToast.ShowToast("请输入您的手机号");
			return false;
		} else if (phone.length() != 11) {
			AppToast.ShowToast("请正确填写手机号");
			return false;
		} else {
			return true;
		}
	}
	/**
	 * The picker reopens on the tab and selection left last time: level picks the list and
	 * highlight, and the tab titles are rebuilt from cityIndex and communityIndex.
	 */
	private View createPickerView() {
		pickerView = LayoutInflater.from(this).inflate(R.layout.picker_address, null);
		TextView btnCancel = (TextView) pickerView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogHelper.dismiss();
				
			}
		});
		cityView = (TextView) pickerView.findViewById(R.id.textViewCity);
		communityPickerView = (TextView) pickerView.findViewById(R.id.textViewCommunity);
		indicatorView = pickerView.findViewById(R.id.indicator);
		listView = (ListView) pickerView.findViewById(R.id.lv_choose);
		listView.setOnItemClickListener(this);
		adapter.setAreas(cityList);
		listView.setAdapter(adapter);
		cityView.setOnClickListener(new CityClickListener());
		communityPickerView.setOnClickListener(new CommunityClickListener());
		switch (level) {
		case 0:
			adapter.setAreas(cityList);
			adapter.setSelectedPosition(cityIndex);
			break;
		case 1:
			adapter.setAreas(communityList);
			adapter.setSelectedPosition(communityIndex);
			break;

		default:
			break;
		}

		if (cityIndex != -1)
			cityView.setText(cityList.get(cityIndex).Name);
		if (communityIndex != -1)
			communityPickerView.setText(communityList.get(communityIndex).Name);
		updatePickerVisibility();
		startIndicatorAnimation();
		return pickerView;
	}
	/**
	 * Returns the picker to the city list, highlights the chosen city and scrolls to it.
	 */
	private class CityClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			level = 0;
			adapter.setAreas(cityList);
			adapter.setSelectedPosition(cityIndex);
			listView.setAdapter(adapter);
			if (cityIndex != -1) {
				listView.setSelection(cityIndex);
			}
			updatePickerVisibility();
			startIndicatorAnimation();
		}
	}

	/**
	 * Shows the loaded communities for the current city and scrolls to the chosen one.
	 */
	private class CommunityClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			level = 1;
			adapter.setAreas(communityList);
			adapter.setSelectedPosition(communityIndex);
			listView.setAdapter(adapter);
			if (communityIndex != -1) {
				listView.setSelection(communityIndex);
			}
			updatePickerVisibility();
			startIndicatorAnimation();
		}
	}
	/**
	 * A tab is hidden while its list is empty, and the tab for the level already shown is
	 * disabled, so only the other tab can be tapped.
	 */
	private void updatePickerVisibility() {
		cityView.setVisibility(isNotEmpty(cityList) ? View.VISIBLE : View.GONE);
		communityPickerView
				.setVisibility(isNotEmpty(communityList) ? View.VISIBLE : View.GONE);
		cityView.setEnabled(level != 0);
		communityPickerView.setEnabled(level != 1);
	}
	// Moves the indicator under the tab of the current level once the picker is laid out
	private void startIndicatorAnimation() {
		pickerView.post(new Runnable() {
			@Override
			public void run() {
				switch (level) {
				case 0:
					createIndicatorAnimator(cityView).start();
					break;
				case 1:
					createIndicatorAnimator(communityPickerView).start();
					break;
				}
			}
		});
	}
	/**
	 * Slides the indicator from its current X to the tab's X and resizes it from its layout width
	 * to the tab's measured width, both at once; for example, from x 0 and width 120 to a tab at x
	 * 150 and width 200.
	 */
	private AnimatorSet createIndicatorAnimator(TextView selectedView) {
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(indicatorView, "X",
				indicatorView.getX(), selectedView.getX());
		final ViewGroup.LayoutParams params = indicatorView.getLayoutParams();
		ValueAnimator animatorWidth = ValueAnimator.ofInt(params.width,
				selectedView.getMeasuredWidth());
		animatorWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Width can only change through the layout params, so each frame sets them again,
				// which requests a new layout.
				params.width = (Integer) animation.getAnimatedValue();
				indicatorView.setLayoutParams(params);
			}
		});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new FastOutSlowInInterpolator());
		animatorSet.playTogether(animatorX, animatorWidth);
		return animatorSet;
	}
	public boolean isNotEmpty(List list) {
		return list != null && list.size() > 0;
	}

	@Override
	public void onLoaded(StationResult stationResult, int level) {
		dismissLoadingDialog();
		if (stationResult.data != null && stationResult.data.areaList != null
				&& stationResult.data.areaList.size() > 0) {
			// Results are appended, so the community list has to be cleared before a new city's
			// areas are requested, as onItemClick does.
			if (level == 1)
				cityList.addAll(stationResult.data.areaList);
			else {
				communityList.addAll(stationResult.data.areaList);
				adapter.setAreas(communityList);
				updatePickerVisibility();
				startIndicatorAnimation();
			}
			adapter.notifyDataSetChanged();
			communityView.setEnabled(true);
		}
	}

	@Override
	public void onStationsFailed(String error) {
		dismissLoadingDialog();
		AppToast.ShowToast(error);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In level 0 any tap moves to the community level. A different city resets the community
		// selection, shows an empty list and requests that city's areas; the same city reuses the
		// loaded list and its highlight.
		switch (level) {
		case 0:
			level = 1;
			Area city = adapter.getArea(position);
			if (position != cityIndex) {
				// Clears the city highlight before the adapter is switched to the still empty
				// community list.
				adapter.setSelectedPosition(-1);
				cityView.setText(city.Name);
				communityPickerView.setText("请选择");
				communityList.clear();
				cityIndex = position;
				communityIndex = -1;
				adapter.setAreas(communityList);
				adapter.notifyDataSetChanged();
				updatePickerVisibility();
				loadAreas(2, city.AId);
			} else {
				adapter.setAreas(communityList);
				adapter.setSelectedPosition(communityIndex);
				updatePickerVisibility();
				startIndicatorAnimation();
				adapter.notifyDataSetChanged();
			}
			break;
		case 1:
			Area community = adapter.getArea(position);
			stationView.setText(community.AreaName);
			communityPickerView.setText(community.AreaName);
			stationView.setVisibility(View.VISIBLE);
			communityIndex = position;
			// The address joins the city name and the community name with no separator.
			communityView.setText(cityList.get(cityIndex).Name + community.Name);
			adapter.notifyDataSetChanged();
			DialogHelper.dismiss();
			break;
		default:
			break;
		}
	}

}
