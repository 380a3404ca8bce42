/*
 * Composes a help request: a subject, details, up to two images and a time window on today or
 * tomorrow, either as start and end times or as a whole day, and sends it through
 * ShopApi.createMutualHelp. The time pickers are bottom dialogs whose wheels show the shared
 * dateItems, hourItems and minuteItems lists, which fillTimeItems refills from a lower time bound.
 * Confirming the start picker stores the chosen date, hour and minute, and the end picker later
 * uses them as its own lower bound. From 23:00 the time controls and publishing show a notice
 * whose button closes the screen. The ShopApi callbacks drive the loading dialog and close the
 * screen once publishing succeeds.
 */
package com.mirolia.activities.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.result.AddRequestResult;
import com.mirolia.widget.KitchenActionBar;
import com.mirolia.widget.RoundImageView;
import com.mirolia.widget.datepicker.LoopListener;
import com.mirolia.widget.datepicker.LoopView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.ArrayUtils;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import unnamed.ShopApi;
import unnamed.StringUtils;
import unnamed.UiHelper;

/**
 * Receives the result of its own publish call through ShopApi.AddRequestCallback and handles its
 * clicks in onClick by view id.
 */
public class AddRequestActivity extends BaseActivity implements ShopApi.AddRequestCallback, View.OnClickListener {
    private EditText thingEdit;
    private EditText detailEdit;
    private KitchenActionBar actionBar;
    private TextView startTimeView;
    private TextView endTimeView;
    private ImageView allDayView;
    /**
     * When true, both time views show "MM月dd日 全天", the end view is disabled and the pickers show
     * only the date wheel and the all-day wheel.
     */
    private boolean allDay = false;
    /**
     * Set by submitRequest after it rewrites the all-day texts to 00:00, so that parseDateTime
     * goes back to the hour-minute pattern.
     */
    private boolean allDayPicked = false;
    /**
     * Day label such as "5月6日", cut from the date wheel's item by its listener and read by
     * applyPickedTime.
     */
    private String selectedDay;
    /**
     * Captured once when the screen is created and not refreshed; the date labels, yearOf and the
     * date wheel's today branch all measure from it.
     */
    private Calendar now = Calendar.getInstance();
    /**
     * These lists are handed to the LoopViews by reference, and the wheel listeners clear and
     * refill them in place.
     */
    private List<String> dateItems = new ArrayList<>();
    private List<String> hourItems = new ArrayList<>();
    private List<String> minuteItems = new ArrayList<>();
    private List<String> allDayItems = new ArrayList<>();
    /**
     * Reassigned each time buildDatePickerView inflates a dialog, so they point at the wheels of
     * the picker opened last.
     */
    private LoopView dateLoopView;
    private LoopView hourLoopView;
    private LoopView minuteLoopView;
    private LoopView allDayLoopView;
    /**
     * Wheel labels such as "10时" and "35分", set by the hour and minute listeners; the OK handler
     * and applyPickedTime remove the last character and parse the number.
     */
    private String selectedHour;
    private String selectedMinute;
    private View publishButton;
    /**
     * The date wheel item last selected: 0 for today, 1 for tomorrow.
     */
    private int dateIndex = 0;
    /**
     * The date item confirmed in the start picker; it decides whether the end picker offers today
     * or tomorrow.
     */
    private int confirmedDateIndex = 0;
    /**
     * Hour and minute confirmed in the start picker, with -1 meaning none yet; they are the lower
     * bound the end picker passes to fillTimeItems.
     */
    private int pickedMinute = -1;
    private int pickedHour = -1;
    /**
     * 0 for the start picker and 1 for the end picker; it selects the title, which view the result
     * is written to and the minutes offered for the last hour.
     */
    private int pickerType = 0;
    /**
     * Mirrors pickerType == 1 so the wheel listeners rebuild from the confirmed start and not from
     * now.
     */
    private boolean endPicking = false;
    /**
     * Entry i stands for minute 5 * i, so index 6 is "30分" and index 11 is "55分".
     */
    private String[] allMinuteItems = {"00分", "05分", "10分", "15分", "20分", "25分", "30分", "35分", "40分", "45分", "50分", "55分"};
    private View addImageView;
    private LinearLayout imagesRootView;
    /**
     * Null until the first photo picker result reaches showImages, which then replaces its
     * contents.
     */
    private ArrayList<String> imagePaths;

    @Override
    protected int getContentView() {

        return R.layout.activity_add_request;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("发布请求");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发布请求");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        // Optional extras that prefill the subject and detail fields when they are not blank.
        String thing = getIntent().getStringExtra("thing");
        String detail = getIntent().getStringExtra("detail");
        actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("我的请求");
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        allDayView = (ImageView) findViewById(R.id.tv_all_day);
        allDayView.setOnClickListener(this);
        publishButton = findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(this);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        startTimeView.setOnClickListener(this);
        // From 23:00 both views show the current time unrounded; before then they show now plus 30
        // and plus 60 minutes rounded up to five minutes, e.g. 10:03 gives 10:35 and 11:05.
        if (isAfterCutoff()) {
            startTimeView.setText(formatDisplayTime(0));
        } else {
            startTimeView.setText(formatTimeAfterMinutes(30));
        }
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        endTimeView.setOnClickListener(this);
        if (isAfterCutoff()) {
            endTimeView.setText(formatDisplayTime(0));
        } else {
            endTimeView.setText(formatTimeAfterMinutes(60));
        }
        thingEdit = (EditText) findViewById(R.id.et_request_thing);
        detailEdit = (EditText) findViewById(R.id.et_request_detail);
        imagesRootView = (LinearLayout) findViewById(R.id.images_root_view);

        if (StringUtils.isNotBlank(thing)) {
            thingEdit.setText(thing);
        }
        if (StringUtils.isNotBlank(detail)) {
            detailEdit.setText(detail);
        }

        // Gives the lists a first fill; each picker clears and refills them again before it opens.
        fillDateItems();
        int currentMinute = now.get(Calendar.MINUTE);
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        fillTimeItems(currentMinute, currentHour, currentHour);
        // Single label shown by the all-day wheel.
        allDayItems.add("全天");
    }

    /**
     * Adds a today label such as "5月6日(今天)" and a tomorrow label, both taken from now and without
     * zero padding.
     */
    private void fillDateItems() {
        dateItems.add((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日(今天)");
        dateItems.add(tomorrowItem());
    }

    /**
     * "M月D日(明天)" for the day after now, carried into the next month or year.
     */
    private String tomorrowItem() {
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return (tomorrow.get(Calendar.MONTH) + 1) + "月" + tomorrow.get(Calendar.DAY_OF_MONTH) + "日(明天)";
    }

    /**
     * Appends to hourItems and minuteItems without clearing them, so callers clear them first.
     * Offers the first 5-minute slot at least 30 minutes after the given time: 10:03 starts at
     * minute 35 of hour 10, and 10:27 starts at minute 00 of hour 11. currentHour is incremented
     * while filling, so startHour carries the fixed starting hour for the loop bounds. The hours
     * always run up to 23.
     */
    private void fillTimeItems(int currentMinute, int currentHour, int startHour) {
        // Used only as the loop index of the final branch.
        int count = 0;
        // Branches using 24 - startHour keep the same hour (currentHour++ posts it first). Branches
        // using 23 - startHour start at the next hour (++currentHour). At hour 23 the next-hour
        // branches add no hours.
        if (currentMinute > 0 && currentMinute <= 5) {
            for (int i = 7; i < allMinuteItems.length; i++) {
                minuteItems.add(allMinuteItems[i]);
            }
            for (int i = 0; i < 24 - startHour; i++) {
                hourItems.add((currentHour++) + "时");
            }
        } else if (currentMinute > 5 && currentMinute <= 10) {
            for (int i = 8; i < allMinuteItems.length; i++) {
                minuteItems.add(allMinuteItems[i]);
            }
            for (int i = 0; i < 24 - startHour; i++) {
                hourItems.add((currentHour++) + "时");
            }
        } else if (currentMinute > 10 && currentMinute <= 15) {
            for (int i = 9; i < allMinuteItems.length; i++) {
                minuteItems.add(allMinuteItems[i]);
            }
            for (int i = 0; i < 24 - startHour; i++) {
                hourItems.add((currentHour++) + "时");
            }
        } else if (currentMinute > 15 && currentMinute <= 20) {
            for (int i = 10; i < allMinuteItems.length; i++) {
                minuteItems.add(allMinuteItems[i]);
            }
            for (int i = 0; i < 24 - startHour; i++) {
                hourItems.add((currentHour++) + "时");
            }
        } else if (currentMinute > 20 && currentMinute <= 25) {
            for (int i = 11; i < allMinuteItems.length; i++) {
                minuteItems.add(allMinuteItems[i]);
            }
            for (int i = 0; i < 24 - startHour; i++) {
                hourItems.add((currentHour++) + "时");
            }
        } else if (currentMinute > 25 && currentMinute <= 30) {
            for (int i = 0; i < allMinuteItems.length; i++) {
                minuteItems.add(allMinuteItems[i]);
            }
            for (int i = 0; i < 23 - startHour; i++) {
                hourItems.add((++currentHour) + "时");
            }
        } else if (currentMinute > 30 && currentMinute <= 35) {
            // Minutes 31 to 35 start at "05分" of the next hour, so 10:33 offers 11:05 first.
            for (int i = 1; i < allMinuteItems.length; i++) {
                minuteItems.add(allMinuteItems[i]);
            }
            for (int i = 0; i < 23 - startHour; i++) {
                hourItems.add((++currentHour) + "时");
            }
        } else if (currentMinute > 35 && currentMinute <= 40) {
            for (int i = 2; i < allMinuteItems.length; i++) {
                minuteItems.add(allMinuteItems[i]);
            }
            for (int i = 0; i < 23 - startHour; i++) {
                hourItems.add((++currentHour) + "时");
            }
        } else if (currentMinute > 40 && currentMinute <= 45) {
            for (int i = 3; i < allMinuteItems.length; i++) {
                minuteItems.add(allMinuteItems[i]);
            }
            for (int i = 0; i < 23 - startHour; i++) {
                hourItems.add((++currentHour) + "时");
            }
        } else if (currentMinute > 45 && currentMinute <= 50) {
            for (int i = 4; i < allMinuteItems.length; i++) {
                minuteItems.add(allMinuteItems[i]);
            }
            for (int i = 0; i < 23 - startHour; i++) {
                hourItems.add((++currentHour) + "时");
            }
        } else if (currentMinute == 0) {
            // A whole hour offers "30分" onward in the same hour, so 10:00 offers 10:30 first, with
            // hours 10 to 23.
            for (int i = 6; i < allMinuteItems.length; i++) {
                minuteItems.add(allMinuteItems[i]);
            }
            for (int i = 0; i < 24 - startHour; i++) {
                hourItems.add((currentHour++) + "时");
            }
        } else if (currentMinute > 50 && currentMinute <= 55) {
            // Minutes 51 to 55 start at "25分" of the next hour, so 10:53 offers 11:25 first.
            for (int i = 5; i < allMinuteItems.length; i++) {
                minuteItems.add(allMinuteItems[i]);
            }
            for (int i = 0; i < 23 - startHour; i++) {
                hourItems.add((++currentHour) + "时");
            }
        } else if (currentMinute > 55 && currentMinute <= 60) {
            // Minutes above 55 start at "30分" of the next hour, so 10:57 offers 11:30 first; at
            // hour 23 no hours are added.
            for (int i = 6; i < allMinuteItems.length; i++) {
                minuteItems.add(allMinuteItems[i]);
            }
            for (int i = 0; i < 23 - startHour; i++) {
                hourItems.add((++currentHour) + "时");
            }
        } else {
            // Reached only for a minute outside 0 to 60, which gets every minute label from the
            // next hour onward.
            for (count = 0; count < allMinuteItems.length; count++) {
                minuteItems.add(allMinuteItems[count]);
            }
            for (int i = 0; i < 23 - startHour; i++) {
                hourItems.add((++currentHour) + "时");
            }
        }
    }

    /*
     * 发布
     */
    private void submitRequest() {
        // From 23:00 publishing is refused as the pickers are, even when the screen was opened
        // before then.
        if (isAfterCutoff()) {
            DialogHelper.show(AddRequestActivity.this, buildCutoffView(), R.style.PopupAnimaFade);
            return;
        }
        // The times come from the view texts, so they carry whatever the pickers, toggleAllDay or
        // initViews last wrote there.
        String startTime = startTimeView.getText().toString();
        String endTime = endTimeView.getText().toString();
        String thing = thingEdit.getText().toString();
        String detail = detailEdit.getText().toString();

        // Checks run in order and stop at the first failure: the subject must be present and at
        // most 50 characters, then the detail must be present.
        if (TextUtils.isEmpty(thing)) {
            AppToast.ShowToast("请输入请求事项");
            return;
        } else if (thing.length() > 50) {
            AppToast.ShowToast("请求事项太长，请重新输入");
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            AppToast.ShowToast("请输入请求详情");
            return;
        }
        String[] images = ArrayUtils.toStringArray(imagePaths);// 上传的图片数组

        String start;
        String end;
        if (allDay) {
            // Removing the last three characters removes the space and "全天", so "05月06日 全天"
            // becomes "05月06日 00:00".
            startTime = startTime.substring(0, startTime.length() - 3) + " 00:00";
            endTime = endTime.substring(0, endTime.length() - 3) + " 00:00";
            // Must be set before parsing, or parseDateTime would still expect "全天" and fail on the
            // rewritten text.
            allDayPicked = true;
            start = formatDateTime(parseDateTime(startTime));
            end = formatDateTime(parseDateTime(endTime));
        } else {
            // "05月06日 10:35" parses and formats to "05-06 10:35".
            start = formatDateTime(parseDateTime(startTime));
            end = formatDateTime(parseDateTime(endTime));
        }
        // formatDateTime gives "MM-dd HH:mm", and yearOf's year is prefixed, giving "yyyy-MM-dd
        // HH:mm".
        ShopApi.createMutualHelp(0, yearOf(start) + "-" + start, yearOf(end) + "-" + end, thing,
                detail, images, this);
    }

    /**
     * The year of now, or the next one for a month before now's: only today and tomorrow can be
     * picked, so that is a January date picked on December 31.
     */
    private int yearOf(String dateTime) {
        int year = now.get(Calendar.YEAR);
        // formatDateTime zero-pads the month, so the first two characters are it: "01-01 00:00" on
        // December 31 gives 1 < 12 and the next year.
        return Integer.parseInt(dateTime.substring(0, 2)) < now.get(Calendar.MONTH) + 1 ? year + 1 : year;
    }

    /**
     * The pattern "MM月dd日 全天" is used only while all-day is on and submitRequest has not yet
     * rewritten the text to 00:00. Returns null when the text does not match. The pattern has no
     * year, so SimpleDateFormat fills in the epoch year. Only month, day, hour and minute carry
     * meaning here, and submitRequest adds the year.
     */
    private Date parseDateTime(String dateTimeStr) {
        SimpleDateFormat dateFormat;
        // Picks the pattern matching what the time views show at the moment: hour and minute when
        // not all-day or after submitRequest's rewrite, otherwise the all-day label.
        if (!allDay) {
            dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        } else if (allDayPicked) {
            dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        } else {
            dateFormat = new SimpleDateFormat("MM月dd日 全天");
        }

        Date date = null;

        // On a text that does not match the pattern, the stack trace is printed and null is
        // returned.
        try {
            date = dateFormat.parse(dateTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Drops the year, e.g. "05-06 10:35"; submitRequest adds it back from yearOf.
     */
    private String formatDateTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return dateFormat.format(date);
    }

    /**
     * Adds the given minutes to the current clock and rounds the minute up to the next multiple of
     * five, then formats it as "MM月dd日 HH:mm", or as "MM月dd日 全天" while allDay is on.
     */
    private String formatTimeAfterMinutes(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);
        int minute = 5;
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        // Minutes 1 to 4 fail this test and keep the starting value 5; every other minute goes
        // through the chain below.
        if (currentMinute <= 0 || currentMinute >= 5) {
            if (currentMinute > 5 && currentMinute < 10) {
                minute = 10;
            } else if (currentMinute > 10 && currentMinute < 15) {
                minute = 15;
            } else if (currentMinute > 15 && currentMinute < 20) {
                minute = 20;
            } else if (currentMinute > 20 && currentMinute < 25) {
                minute = 25;
            } else if (currentMinute > 25 && currentMinute < 30) {
                minute = 30;
            } else if (currentMinute > 30 && currentMinute < 35) {
                minute = 35;
            } else if (currentMinute > 35 && currentMinute < 40) {
                minute = 40;
            } else if (currentMinute > 40 && currentMinute < 45) {
                minute = 45;
            } else if (currentMinute > 45 && currentMinute < 50) {
                minute = 50;
            } else if (currentMinute > 50 && currentMinute < 55) {
                minute = 55;
            } else if (currentMinute > 55) {
                // 56 to 59 round to the next hour, so 10:58 gives 11:00; at hour 23 the hour is
                // not carried, so 23:58 gives 23:00.
                minute = 0;
                if (currentHour < 23) {
                    currentHour += 1;
                }
            } else {
                // Left for exact multiples of five, including 0, which are kept as they are.
                minute = currentMinute;
            }
        }
        // Month, day, hour and minute are zero-padded to two digits to match the "MM月dd日 HH:mm"
        // parse pattern.
        return allDay ? (currentMonth < 10 ? "0" + currentMonth : currentMonth) + "月"
                + (currentDay < 10 ? "0" + currentDay : currentDay) + "日 " + "全天"
                : (currentMonth < 10 ? "0" + currentMonth : currentMonth) + "月"
                + (currentDay < 10 ? "0" + currentDay : currentDay) + "日 "
                + (currentHour < 10 ? "0" + currentHour : currentHour) + ":"
                + (minute < 10 ? "0" + minute : minute);
    }

    /**
     * Formats the current time plus the given minutes without rounding; the all-day form is not
     * zero-padded.
     */
    private String formatDisplayTime(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        return allDay ? currentMonth
                + "月"
                + currentDay
                + "日"
                + " "
                + "全天"
                : (currentMonth < 10 ? "0" + currentMonth : currentMonth) + "月"
                + (currentDay < 10 ? "0" + currentDay : currentDay) + "日 "
                + (currentHour < 10 ? "0" + currentHour : currentHour) + ":"
                + (currentMinute < 10 ? "0" + currentMinute : currentMinute);
    }

    @Override
    public void onClick(View v) {
        // The all-day, start and end views and the publish button get this listener in initViews.
        switch (v.getId()) {
            case R.id.tv_all_day:
                toggleAllDay();
                break;
            case R.id.tv_start_time:
                showStartPicker();
                break;
            case R.id.tv_end_time:
                showEndPicker();
                break;
            case R.id.btn_publish:
                submitRequest();
                // The analytics event is sent on every tap, including taps that submitRequest
                // rejects.
                MobclickAgent.onEvent(AddRequestActivity.this, "HelpersPublish");
                break;
            case R.id.iv_add_image:
                UiHelper.openPhotoPicker(AddRequestActivity.this, imagePaths, 2, 1, true);
                break;
            default:
                break;
        }
    }

    /**
     * Outside the cutoff, switches the all-day mode and rewrites both time views with now plus 30
     * and plus 60 minutes in the new format.
     */
    private void toggleAllDay() {
        if (isAfterCutoff()) {
            DialogHelper.show(AddRequestActivity.this, buildCutoffView(), R.style.PopupAnimaFade);
        } else {
            if (allDay) {
                allDay = false;
                allDayView.setBackgroundResource(R.drawable.button);
                startTimeView.setEnabled(true);
                endTimeView.setEnabled(true);
                // Turning all-day off forgets the confirmed start, so the end picker falls back to
                // now plus 30 minutes.
                confirmedDateIndex = 0;
                pickedMinute = -1;
                pickedHour = -1;
                endPicking = false;
            } else {
                allDay = true;
                allDayView.setBackgroundResource(R.drawable.button_g);
                // While all-day is on only the start picker can be opened; applyPickedTime writes
                // the same day label to both views.
                endTimeView.setEnabled(false);
            }
            startTimeView.setText(formatTimeAfterMinutes(30));
            endTimeView.setText(formatTimeAfterMinutes(60));
        }
    }

    /**
     * Rebuilds the lists from the current clock, not from now, so a screen left open offers times
     * from the present, then opens the start picker.
     */
    private void showStartPicker() {
        if (isAfterCutoff()) {
            DialogHelper.show(AddRequestActivity.this, buildCutoffView(), R.style.PopupAnimaFade);
        } else {
            pickerType = 0;
            endPicking = false;
            dateItems.clear();
            hourItems.clear();
            minuteItems.clear();
            fillDateItems();
            Calendar calendar = Calendar.getInstance();
            int currentMinute = calendar.get(Calendar.MINUTE);
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            fillTimeItems(currentMinute, currentHour, currentHour);
            DialogHelper.showWithGravity(AddRequestActivity.this, buildDatePickerView(pickerType), Gravity.BOTTOM,
                    R.style.fromBottom);
            // Runs after buildDatePickerView has assigned the fields, so it changes the wheels of
            // the dialog just shown; all-day keeps only the date wheel and the all-day wheel.
            if (allDay) {
                if (hourLoopView != null) {
                    hourLoopView.setVisibility(View.GONE);
                }
                if (minuteLoopView != null) {
                    minuteLoopView.setVisibility(View.GONE);
                }
                if (allDayLoopView != null) {
                    allDayLoopView.setVisibility(View.VISIBLE);
                }
            } else {
                if (hourLoopView != null) {
                    hourLoopView.setVisibility(View.VISIBLE);
                }
                if (minuteLoopView != null) {
                    minuteLoopView.setVisibility(View.VISIBLE);
                }
                if (allDayLoopView != null) {
                    allDayLoopView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Opens the end picker with a single date, the one confirmed for the start, and times starting
     * 30 minutes after the confirmed start.
     */
    private void showEndPicker() {
        if (isAfterCutoff()) {
            DialogHelper.show(AddRequestActivity.this, buildCutoffView(), R.style.PopupAnimaFade);
        } else {
            pickerType = 1;
            endPicking = true;
            dateItems.clear();
            hourItems.clear();
            minuteItems.clear();
            // confirmedDateIndex 0 gives today's label and any other value gives tomorrow's.
            if (confirmedDateIndex == 0) {
                dateItems.add((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日(今天)");
            } else {
                dateItems.add(tomorrowItem());
            }

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, 30);

            // With no start confirmed, now plus 30 minutes takes its place, e.g. at 10:03 the
            // bound is 10:33 and the first end slot is 11:05.
            if (pickedMinute == -1) {
                pickedMinute = calendar.get(Calendar.MINUTE);
            }
            if (pickedHour == -1) {
                pickedHour = calendar.get(Calendar.HOUR_OF_DAY);
            }

            // A confirmed start of 10:35 falls in the 31 to 35 branch, so the end wheel begins at
            // 11:05.
            fillTimeItems(pickedMinute, pickedHour, pickedHour);
            DialogHelper.showWithGravity(AddRequestActivity.this, buildDatePickerView(pickerType), Gravity.BOTTOM,
                    R.style.fromBottom);
            // The all-day wheel is always hidden for the end picker.
            if (allDayLoopView != null) {
                allDayLoopView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True from 23:00:00 local time until midnight: 22:59:59 gives false and 23:00:00 gives true.
     */
    private boolean isAfterCutoff() {
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return !now.before(calendar.getTime());
    }

    /**
     * Reuses an inflated layout, putting the notice into its tv_phone_num text view.
     */
    private View buildCutoffView() {
        View view = LayoutInflater.from(AddRequestActivity.this).inflate(R.layout.layout_register_why_choose_ecook,
                null);
        TextView textView = (TextView) view.findViewById(R.id.tv_phone_num);
        textView.setText("非常抱歉，今天不能发布任务了");
        // Dismissing and then finishing closes the whole screen, not only the notice.
        view.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss();
                finish();
            }
        });
        return view;
    }

    /**
     * Inflates a fresh picker, binds the shared lists to its wheels, and installs listeners that
     * rebuild the hour and minute lists as selections change.
     */
    private View buildDatePickerView(int pickerType) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.picker_date, null);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        Button btnTitle = (Button) dialog.findViewById(R.id.btnTitle);
        if (!allDay) {
            if (pickerType == 0) {
                btnTitle.setText("开始时间");
                btnTitle.setVisibility(View.VISIBLE);
            } else if (pickerType == 1) {
                btnTitle.setText("结束时间");
                btnTitle.setVisibility(View.VISIBLE);
            }
        } else {
            btnTitle.setVisibility(View.GONE);
        }
        // Stored in fields so showStartPicker and showEndPicker can change the wheels' visibility
        // after the dialog is shown.
        dateLoopView = (LoopView) dialog.findViewById(R.id.loopView1);
        hourLoopView = (LoopView) dialog.findViewById(R.id.loopView2);
        minuteLoopView = (LoopView) dialog.findViewById(R.id.loopView3);
        allDayLoopView = (LoopView) dialog.findViewById(R.id.loopView4);
        dateLoopView.setIsViewYear(false);
        dateLoopView.setList(dateItems);
        dateLoopView.setNotLoop();
        dateLoopView.setCurrentItem(0);
        hourLoopView.setList(hourItems);
        hourLoopView.setNotLoop();
        hourLoopView.setCurrentItem(0);
        minuteLoopView.setCurrentItem(0);
        minuteLoopView.setNotLoop();
        minuteLoopView.setList(minuteItems);
        allDayLoopView.setNotLoop();
        allDayLoopView.setCurrentItem(0);
        allDayLoopView.setList(allDayItems);
        // Each date change resets both wheels to their first item and records dateIndex and
        // selectedDay.
        dateLoopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                if (dateItems.size() > 0) {
                    // Today rebuilds the hours from the lower bound, now for the start picker or
                    // the confirmed start for the end picker; tomorrow offers all hours from 0 to
                    // 23.
                    if (item == 0) {
                        hourItems.clear();
                        if (!endPicking) {
                            int currentMinute = now.get(Calendar.MINUTE);
                            int currentHour = now.get(Calendar.HOUR_OF_DAY);
                            fillTimeItems(currentMinute, currentHour, currentHour);
                        } else {
                            minuteItems.clear();
                            fillTimeItems(pickedMinute, pickedHour, pickedHour);
                        }
                    } else {
                        hourItems.clear();
                        for (int i = 0; i < 24; i++) {
                            hourItems.add(i + "时");
                        }
                        hourLoopView.setList(hourItems);
                    }
                    dateIndex = item;
                    hourLoopView.setCurrentItem(0);
                    minuteLoopView.setCurrentItem(0);
                    if (dateItems.size() > 0) {
                        String dateStr = dateItems.get(item);
                        // Keeps the label up to and including "日", so "5月6日(今天)" gives "5月6日".
                        selectedDay = dateStr.substring(0, dateStr.indexOf("日") + 1);
                    }
                }
            }

        });
        // Each hour change rebuilds the minute list and resets the minute wheel to its first item.
        hourLoopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                if (hourItems.size() > 0) {
                    // The first hour gets its minutes from fillTimeItems again, whose lists also
                    // hold the hours, or all hours and minutes for tomorrow's start.
                    if (item == 0) {
                        minuteItems.clear();
                        hourItems.clear();
                        if (!endPicking) {
                            if (dateIndex == 0) {
                                int nowMinute = now.get(Calendar.MINUTE);
                                int nowHour = now.get(Calendar.HOUR_OF_DAY);
                                fillTimeItems(nowMinute, nowHour, nowHour);
                            } else {
                                for (int i = 0; i < 24; i++) {
                                    hourItems.add(i + "时");
                                }
                                for (int i = 0; i < allMinuteItems.length; i++) {
                                    minuteItems.add(allMinuteItems[i]);
                                }
                            }
                        } else {
                            fillTimeItems(pickedMinute, pickedHour, pickedHour);
                        }
                    } else if (item == hourItems.size() - 1) {
                        // The last hour offers only 00 to 25 minutes in the start picker and all
                        // twelve in the end picker; middle hours offer all twelve.
                        minuteItems.clear();
                        if (pickerType == 0) {
                            for (int i = 0; i < 6; i++) {
                                minuteItems.add(allMinuteItems[i]);
                            }
                        } else {
                            for (int i = 0; i < allMinuteItems.length; i++) {
                                minuteItems.add(allMinuteItems[i]);
                            }
                        }
                    } else {
                        minuteItems.clear();
                        for (int i = 0; i < allMinuteItems.length; i++) {
                            minuteItems.add(allMinuteItems[i]);
                        }
                    }
                    minuteLoopView.setList(minuteItems);
                    minuteLoopView.setCurrentItem(0);
                    if (hourItems.size() > 0) {
                        // Read after the rebuild, so item 0 refers to the first hour of the
                        // refilled list.
                        selectedHour = hourItems.get(item);
                    }
                }
            }
        });
        minuteLoopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                if (minuteItems.size() > 0) {
                    // The minute label is stored as shown, with its "分" suffix.
                    selectedMinute = minuteItems.get(item);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the values are read, so the result is taken from
                // the fields the listeners last set.
                DialogHelper.dismiss();
                if (!allDay) {
                    if (pickerType == 0) {
                        // Only a start pick made outside all-day is stored as the lower bound for
                        // the end picker.
                        confirmedDateIndex = dateLoopView.getCurrentItem();
                        pickedMinute = Integer.parseInt(selectedMinute.substring(0, selectedMinute.length() - 1));
                        pickedHour = Integer.parseInt(selectedHour.substring(0, selectedHour.length() - 1));
                    }
                }
                applyPickedTime();
            }
        });
        return dialog;
    }

    /**
     * Builds "MM月dd日 HH:mm" from the selected day, hour and minute and writes it to the picker's
     * view; a new start also moves the end to 30 minutes later.
     */
    private void applyPickedTime() {
        if (!allDay) {
            int hour = Integer.parseInt(selectedHour.substring(0, selectedHour.length() - 1));
            int month = Integer.parseInt(selectedDay.substring(0, selectedDay.indexOf("月")));
            int day = Integer.parseInt(selectedDay.substring(selectedDay.indexOf("月") + 1, selectedDay.indexOf("日")));
            // "5月6日", "10时" and "35分" give "05月06日 10:35".
            String dateStr = (month < 10 ? "0" + month : month) + "月" + (day < 10 ? "0" + day : day) + "日"
                    + " "
                    + (hour < 10 ? "0" + hour : hour)
                    + ":"
                    + selectedMinute.substring(0, selectedMinute.length() - 1);
            if (pickerType == 0) {
                startTimeView.setText(dateStr);
                // The parsed date has no real year, so only month, day, hour and minute are used
                // below.
                Date startDate = parseDateTime(startTimeView.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);
                // Adding the minutes can roll into the next hour or day: 23:45 becomes 00:15 of
                // the following day.
                calendar.add(Calendar.MINUTE, 30);
                String endTime = (calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1)
                        : (calendar.get(Calendar.MONTH) + 1))
                        + "月"
                        + (calendar.get(Calendar.DATE) < 10 ? "0" + calendar.get(Calendar.DATE) : calendar
                        .get(Calendar.DATE)) + "日 " + (calendar.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + calendar.get(Calendar.HOUR_OF_DAY) : calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                        + (calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) : calendar.get(Calendar.MINUTE));
                endTimeView.setText(endTime);
            } else {
                endTimeView.setText(dateStr);
            }
        } else {
            // In all-day mode only the day is used and both views get the same label, e.g. "05月06日
            // 全天".
            int month = Integer.parseInt(selectedDay.substring(0, selectedDay.indexOf("月")));
            int day = Integer.parseInt(selectedDay.substring(selectedDay.indexOf("月") + 1, selectedDay.indexOf("日")));
            String dateStr = (month < 10 ? "0" + month : month) + "月" + (day < 10 ? "0" + day : day) + "日"
                    + " " + "全天";
            startTimeView.setText(dateStr);
            endTimeView.setText(dateStr);
        }
    }

    /**
     * Runs after publishing succeeds: hides the loading dialog, confirms with a toast and closes
     * the screen.
     */
    @Override
    public void onSuccess(AddRequestResult result) {
        dismissLoadingDialog();
        AppToast.ShowToast("发布成功");
        finish();
    }

    @Override
    public void onError(String error) {
        dismissLoadingDialog();
        AppToast.ShowToast("发布失败," + error);
    }

    @Override
    public void onPublishStart() {
        showLoadingDialog();
    }

    /**
     * Replaces the stored paths with the picker result and rebuilds the thumbnail row from
     * scratch.
     */
    private void showImages(ArrayList<String> images) {
        if (null == imagePaths) {
            imagePaths = new ArrayList<String>();
        }

        // Clearing before adding keeps the list to the latest selection, without duplicates from
        // earlier picks.
        imagePaths.clear();
        imagePaths.addAll(images);

        // 动态加载图片View
        int widthOfImg = DensityUtil.dip2px(getApplicationContext(), 60.0F);
        // Removing all views also detaches the add-image tile, so it can be added again at the end
        // below.
        imagesRootView.removeAllViews();
        for (String path : imagePaths) {
            RoundImageView imageView = new RoundImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageView.setLayoutParams(new LinearLayout.LayoutParams(widthOfImg, widthOfImg));
            // Thumbnails are 60dp squares, centre-cropped, with the default image shown while
            // loading or on error, and no disk cache.
            Glide.with(this).load(path).override(widthOfImg, widthOfImg).placeholder(R.drawable.default_img).error(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop()
                    .into(imageView);
            // Tapping a thumbnail reopens the picker with the current paths so the selection can
            // be changed.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiHelper.openPhotoPicker(AddRequestActivity.this, imagePaths, 2, 1,
                            true);
                }
            });
            imagesRootView.addView(imageView);
        }

        // The add-image tile is inflated once and appended only while fewer than two images are
        // chosen.
        if (images.size() < 2) {
            if (null == addImageView) {
                addImageView = LayoutInflater.from(this).inflate(R.layout.add_feedback_img_view, null);
            }
            imagesRootView.addView(addImageView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK is handled; the chosen paths arrive as the
        // "picker_result" string list.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            ArrayList<String> lists = data.getStringArrayListExtra("picker_result");
            showImages(lists);
        }
    }
}
