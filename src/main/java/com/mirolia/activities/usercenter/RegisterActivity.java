/*
 * Registers a user by phone number, verification code and a chosen community area. On creation it
 * loads the top level of areas (cities) through ShopApi2. A bottom dialog picker lets the user
 * choose a city, which loads that city's communities, and then a community, whose AId becomes
 * selectedAreaId. The code button starts a one-second countdown: a Timer thread counts and
 * countdownHandler updates the button on the main thread, and a failed code request resets it.
 * Registration needs a valid phone and a chosen area; on success it stores the returned member id
 * under userId and closes the screen.
 */
package com.mirolia.activities.usercenter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.WebActivity;
import com.mirolia.model.Area;
import com.mirolia.model.result.RegisterResult;
import com.mirolia.model.result.StationResult;
import com.mirolia.model.result.VerificationResult;
import com.mirolia.widget.KitchenActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AreaAdapter;
import unnamed.ColorClickableSpan;
import unnamed.AnimationUtils;
import unnamed.DialogHelper;
import unnamed.PreferenceHelper;
import unnamed.ShopApi2;
import unnamed.StringUtils;

/**
 * Acts as its own callback for all three ShopApi2 requests, so ShopApi2 calls the onLoaded,
 * onFailure and onSuccess overloads below, not this class.
 */
public class RegisterActivity extends BaseActivity implements ShopApi2.StationCallback, ShopApi2.VerificationCallback,
        ShopApi2.RegisterCallback, View.OnClickListener, AdapterView.OnItemClickListener {
    private KitchenActionBar actionBar;
    private EditText phoneEditText, codeEditText;
    private TextView getCodeButton, communityText, whyChooseCommunityText, selectedCommunityText;
    private View confirmButton;
    private TextView userAgreementText;
    /**
     * Non-null only while a countdown runs; resetCountdown and onDestroy cancel it and set it back
     * to null.
     */
    private Timer countdownTimer;
    /**
     * Seconds left on the code button. The Timer thread decrements it, the main thread reads it,
     * and resetCountdown puts it back to 60.
     */
    private int countdownSeconds = 60;
    /**
     * Root of the most recently inflated picker; createAreaPickerView replaces it each time the
     * picker opens, and the indicator animation posts to it.
     */
    private View pickerView;
    /**
     * -1 means nothing chosen. currentTab is 0 for the city list and 1 for the community list; all
     * three outlive the dialog, so a reopened picker restores its state.
     */
    private int selectedCityIndex = -1, selectedCommunityIndex = -1, currentTab = 0;
    /**
     * Filled by onLoaded: cities once from onCreate, and communities again for each newly chosen
     * city after the list is cleared.
     */
    private List<Area> cityList = new ArrayList<>(), communityList = new ArrayList<>();
    /**
     * One adapter serves both tabs; setAreas swaps which list it shows.
     */
    private AreaAdapter areaAdapter = new AreaAdapter(this);
    private ListView pickerListView;
    private TextView cityText, communityTabText;
    /**
     * AId of the chosen community. It stays -1 until one is picked on the community tab, and the
     * confirm button refuses to register while it is -1.
     */
    private int selectedAreaId = -1;
    private View tabIndicatorView;

    @Override
    protected int getContentView() {
        return R.layout.activity_register_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Level 1 with parent key 0 asks for the top-level areas; the reply arrives in onLoaded
        // with level 1.
        loadAreas(1, 0);
    }

    /**
     * Shows the loading dialog, which onLoaded or onStationsFailed dismisses.
     */
    private void loadAreas(int level, int pkey) {
        showLoadingDialog();
        ShopApi2.loadStations(level, pkey, this);
    }

    private void initViews() {
        actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.user_register);
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        phoneEditText = (EditText) findViewById(R.id.et_phone_num);
        codeEditText = (EditText) findViewById(R.id.et_yanzhengma);
        getCodeButton = (TextView) findViewById(R.id.tv_get_yzm);
        communityText = (TextView) findViewById(R.id.tv_community);
        whyChooseCommunityText = (TextView) findViewById(R.id.tv_why_choose_community);
        confirmButton = findViewById(R.id.tv_confirm);
        selectedCommunityText = (TextView) findViewById(R.id.tv_chuyizhan);
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        whyChooseCommunityText.setOnClickListener(this);
        communityText.setOnClickListener(this);
        userAgreementText = (TextView) findViewById(R.id.tv_user_agreement);
        // A transparent highlight stops the TextView from tinting the link when it is tapped.
        userAgreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        String agreement = getString(R.string.user_agreement);
        SpannableString spannableString = new SpannableString(agreement);
        ColorClickableSpan clickableSpan = new ColorClickableSpan(this, R.color.blue_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "http://m.shop.example/m/about/detail/8");
                startActivity(intent);
            }
        });
        // Only the last six characters of the user_agreement string become a link, which opens the
        // agreement page in WebActivity. The offsets assume the resource text is at least six
        // characters long and ends with the link text.
        spannableString.setSpan(clickableSpan, agreement.length() - 6, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userAgreementText.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        userAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_community:
                // A new picker view is inflated each time and rebuilds itself from the stored
                // lists and indices.
                DialogHelper.showWithGravity(this, createAreaPickerView(), Gravity.BOTTOM, R.style.fromBottom);
                break;
            case R.id.tv_confirm:
                // Only the phone and the area are checked here; the code field is sent as typed,
                // after trimming.
                if (validatePhone()) {
                    if (selectedAreaId == -1) {
                        AppToast.ShowToast("请选择厨易站");
                        return;
                    }
                    // onSuccess or onFailure dismisses this dialog.
                    showLoadingDialog();
                    ShopApi2.register(phoneEditText.getText().toString().trim(), selectedAreaId, codeEditText.getText().toString()
                            .trim(), this);
                }
                break;
            case R.id.tv_get_yzm:
                if (validatePhone()) {
                    SoftInputUtil.hideSysSoftInput(this);
                    // The countdown starts before the request goes out. onVerificationCodeFailed
                    // stops it and re-enables the button.
                    startCountdown();
                    ShopApi2.requestVerificationCode(phoneEditText.getText().toString().trim(), this);
                }
                break;
            case R.id.tv_why_choose_community:
                DialogHelper.show(this, createWhyChooseView(), R.style.fromBottom);
                break;
            default:
                break;
        }
    }

    /**
     * Accepts any trimmed text of exactly 11 characters and does not check for digits. For
     * example, a 7-character entry gets the second toast, and blank input gets the first.
     */
    private boolean validatePhone() {
        String phone = phoneEditText.getText().toString().trim();
        if (StringUtils.isBlank(phone)) {
            AppToast.ShowToast("请输入您的手机号");
        } else if (phone.length() != 11) {
            AppToast.ShowToast("请正确填写手机号");
        } else
            return true;
        return false;
    }

    /**
     * Cancels any running timer first. The first tick fires after 100 ms and then every second;
     * each tick decrements countdownSeconds and posts message 1 so the handler updates the views
     * on the main thread. Starting from 60, the first tick shows 59, and the 60th tick, about 59.1
     * s in, reaches 0 and triggers resetCountdown.
     */
    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so views must not be touched here; the handler
                // does that.
                countdownSeconds--;
                Message message = countdownHandler.obtainMessage();
                message.what = 1;
                countdownHandler.sendMessage(message);
            }
        };
        countdownTimer.schedule(task, 100, 1000);
    }

    /**
     * Colors everything except the fixed five-character suffix, that is, the digits. For 59 the
     * text is 7 characters long, so the span covers indices 0 to 2.
     */
    private SpannableString createCountdownText() {
        String countText = countdownSeconds + "秒后可重发";
        SpannableString spannableString = new SpannableString(countText);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ef970f")), 0, countText.length() - 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Runs both when the countdown reaches zero and when the code request fails. It stops the
     * timer, restores 60 seconds and returns the button to its enabled green state.
     */
    private void resetCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownSeconds = 60;
        String text = getString(R.string.get_yanzhengma);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getCodeButton.setText(spannableString);
        getCodeButton.setBackgroundResource(R.drawable.button_cornor_green_bg);
        getCodeButton.setEnabled(true);
        AnimationUtils.playBounceAnimation(getCodeButton);
    }

    /**
     * Created on the main thread, so handleMessage runs there, and message 1 is the only one it
     * handles. While seconds remain it keeps the button disabled and redraws the count; at 0 it
     * resets.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (countdownSeconds > 0) {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setTextColor(Color.parseColor("#888888"));
                        getCodeButton.setText(createCountdownText());
                        getCodeButton.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        resetCountdown();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no further ticks are posted once the activity is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Builds the two-tab picker from the stored state. The adapter gets the list for currentTab
     * with its chosen index highlighted, and the tab labels show the chosen city and community
     * names. Cancel only dismisses the dialog and keeps the choices made so far.
     */
    private View createAreaPickerView() {
        pickerView = LayoutInflater.from(this).inflate(R.layout.picker_address, null);
        pickerView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss();
            }
        });
        cityText = (TextView) pickerView.findViewById(R.id.textViewCity);
        communityTabText = (TextView) pickerView.findViewById(R.id.textViewCommunity);
        tabIndicatorView = pickerView.findViewById(R.id.indicator);

        pickerListView = (ListView) pickerView.findViewById(R.id.lv_choose);
        pickerListView.setOnItemClickListener(this);
        // The switch below replaces this list according to currentTab.
        areaAdapter.setAreas(cityList);
        pickerListView.setAdapter(areaAdapter);

        cityText.setOnClickListener(new CityTabClickListener());
        communityTabText.setOnClickListener(new CommunityTabClickListener());

        switch (currentTab) {
            case 0:
                areaAdapter.setAreas(cityList);
                areaAdapter.setSelectedPosition(selectedCityIndex);
                break;
            case 1:
                areaAdapter.setAreas(communityList);
                areaAdapter.setSelectedPosition(selectedCommunityIndex);
                break;
        }

        if (selectedCityIndex != -1) {
            cityText.setText(cityList.get(selectedCityIndex).Name);
        }
        if (selectedCommunityIndex != -1) {
            communityTabText.setText(communityList.get(selectedCommunityIndex).Name);
        }
        updateTabVisibility();
        animateIndicatorToCurrentTab();
        return pickerView;
    }

    /**
     * A tab is hidden while its list is empty, so only the city tab shows before the first
     * community load. The current tab's label is disabled and the other is enabled, so only
     * tapping the other tab switches.
     */
    private void updateTabVisibility() {
        int visibility = isNotEmpty(cityList) ? View.VISIBLE : View.GONE;
        cityText.setVisibility(visibility);

        visibility = isNotEmpty(communityList) ? View.VISIBLE : View.GONE;
        communityTabText.setVisibility(visibility);

        boolean enable = !(currentTab == 0);
        cityText.setEnabled(enable);

        enable = !(currentTab == 1);
        communityTabText.setEnabled(enable);
    }

    /**
     * 移动指示条到Tab下方
     */
    private void animateIndicatorToCurrentTab() {
        // Deferred through post so that freshly inflated tabs are laid out before their X and
        // measured width are read.
        pickerView.post(new Runnable() {
            @Override
            public void run() {
                AnimatorSet animatorSet = null;
                switch (currentTab) {
                    case 0:
                        animatorSet = createIndicatorAnimator(cityText);
                        animatorSet.start();
                        break;
                    case 1:
                        animatorSet = createIndicatorAnimator(communityTabText);
                        animatorSet.start();
                        break;
                }
            }
        });
    }

    /**
     * 创建变形动画，包括从当前位置平行移动到指定View的X轴对应位置，以及改变为该View的宽度。
     *
     * @param targetView 指定View
     * @return 变形动画
     */
    private AnimatorSet createIndicatorAnimator(TextView targetView) {
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(tabIndicatorView, "X", tabIndicatorView.getX(),
                targetView.getX());
        // Width is not an animatable property, so a ValueAnimator rewrites the layout params on
        // every frame. The interpolator set below applies to both animators.
        final ViewGroup.LayoutParams layoutParams = tabIndicatorView.getLayoutParams();
        ValueAnimator widthChangeAnimator = ValueAnimator.ofInt(layoutParams.width, targetView.getMeasuredWidth());
        widthChangeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                layoutParams.width = (Integer) valueAnimator.getAnimatedValue();
                tabIndicatorView.setLayoutParams(layoutParams);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.playTogether(translateAnimator, widthChangeAnimator);
        return animatorSet;
    }

    /**
     * Treats null the same as an empty list.
     */
    public boolean isNotEmpty(List list) {
        return list != null && list.size() > 0;
    }

    /**
     * On the city tab a different city clears the communities and reloads them; the picker moves to
     * the community tab only when that load returns entries (onLoaded). Tapping the same city moves
     * there at once and reuses the loaded list. On the community tab a tap records the area id and
     * closes the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (currentTab) {
            case 0:
                Area city = areaAdapter.getArea(position);
                if (position != selectedCityIndex) {
                    // Clears the highlight so the old community position is not marked in the list
                    // about to load.
                    areaAdapter.setSelectedPosition(-1);
                    cityText.setText(city.Name);
                    communityTabText.setText("请选择");
                    communityList.clear();
                    selectedCityIndex = position;
                    selectedCommunityIndex = -1;
                    // The tab stays on cities until onLoaded with level 2 returns a non-empty
                    // list. An empty or failed load leaves the user on the city tab with the new
                    // city label.
                    loadAreas(2, city.AId);
                } else {
                    currentTab = 1;
                    areaAdapter.setAreas(communityList);
                    areaAdapter.setSelectedPosition(selectedCommunityIndex);
                    updateTabVisibility();
                    animateIndicatorToCurrentTab();
                    areaAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                Area c = areaAdapter.getArea(position);
                // AreaName labels the chosen station, while communityText gets the city Name
                // followed by the community Name.
                selectedCommunityText.setText(c.AreaName);
                communityTabText.setText(c.AreaName);
                selectedCommunityText.setVisibility(View.VISIBLE);
                selectedCommunityIndex = position;
                communityText.setText(cityList.get(selectedCityIndex).Name + c.Name);
                // register sends this id.
                selectedAreaId = c.AId;
                areaAdapter.notifyDataSetChanged();
                DialogHelper.dismiss();
            default:
                break;
        }
    }

    @Override
    public void onLoaded(StationResult result, int level) {
        dismissLoadingDialog();
        // Missing or empty lists are ignored completely, including the tab switch and the enabling
        // of communityText.
        if (result.data != null && result.data.areaList != null && result.data.areaList.size() > 0) {
            if (level == 1) {
                // This branch changes only the list and the adapter, because the picker's views
                // may not exist yet when this first load returns.
                cityList.addAll(result.data.areaList);
            } else {
                communityList.addAll(result.data.areaList);
                currentTab = 1;
                areaAdapter.setAreas(communityList);
                updateTabVisibility();
                animateIndicatorToCurrentTab();
            }
            areaAdapter.notifyDataSetChanged();
            communityText.setEnabled(true);
        }
    }

    @Override
    public void onStationsFailed(String msg) {
        dismissLoadingDialog();
        AppToast.ShowToast(msg);
    }

    /**
     * A successful code request needs no action; the countdown started in onClick keeps running.
     */
    @Override
    public void onLoaded(VerificationResult result) {

    }

    @Override
    public void onVerificationCodeFailed(String msg) {
        // The code request showed no loading dialog, so none is dismissed here; the reset lets the
        // user ask again at once.
        AppToast.ShowToast(msg);
        resetCountdown();
    }

    @Override
    public void onSuccess(RegisterResult result) {
        dismissLoadingDialog();
        if (result.data != null && result.data.result != null && result.data.result.isSuccess) {
            // The member id is stored as text under userId, the same key SettingActivity reads to
            // decide whether to show logout.
            PreferenceHelper.getInstance(this).putString("userId", "" + result.data.memberId);
            finish();
        } else {
            AppToast.ShowToast("注册失败");
        }
    }

    @Override
    public void onFailure(String msg) {
        dismissLoadingDialog();
        AppToast.ShowToast(msg);
    }

    private View createWhyChooseView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_register_why_choose_ecook, null);
        rootView.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss();
            }
        });
        return rootView;
    }

    class CommunityTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            currentTab = 1;
            areaAdapter.setAreas(communityList);
            areaAdapter.setSelectedPosition(selectedCommunityIndex);
            // Setting the adapter again redraws the swapped list from the top; setSelection then
            // scrolls to the stored choice.
            pickerListView.setAdapter(areaAdapter);
            if (selectedCommunityIndex != -1) {
                pickerListView.setSelection(selectedCommunityIndex);
            }
            updateTabVisibility();
            animateIndicatorToCurrentTab();
        }
    }

    class CityTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Mirrors CommunityTabClickListener for the city list and the city index.
            currentTab = 0;
            areaAdapter.setAreas(cityList);
            areaAdapter.setSelectedPosition(selectedCityIndex);
            pickerListView.setAdapter(areaAdapter);
            if (selectedCityIndex != -1) {
                pickerListView.setSelection(selectedCityIndex);
            }
            updateTabVisibility();
            animateIndicatorToCurrentTab();
        }
    }
}
