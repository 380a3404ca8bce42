/*
 * A form for sending feedback: a description, a required feedback type chosen from radio buttons
 * built from a server list, and optional photos from a picker. Types load when the screen opens,
 * and they load again during a submit attempt if none were shown. A submit that passes validation
 * greys out the button. The ShopApi callbacks then either close the screen on success or restore
 * the button so the user can try again.
 */
package com.mirolia.activities.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.FeedbackType;
import com.mirolia.model.result.CreateFeedbackResult;
import com.mirolia.model.result.FeedbackTypeResult;
import com.mirolia.widget.KitchenActionBar;
import com.mirolia.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayUtils;
import unnamed.DensityUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import unnamed.ShopApi;
import unnamed.UiHelper;

public class AddFeedbackActivity extends BaseActivity implements ShopApi.CreateFeedbackCallback, ShopApi.FeedbackTypeCallback {
    private KitchenActionBar actionBar;
    private LinearLayout imagesLayout;
    private EditText contentEdit;
    private View submitButton;
    private RadioGroup typeGroup;
    private LayoutInflater inflater;
    /**
     * -1 means no type is chosen. Otherwise it holds the checked radio button's id, which is the
     * server's feedback type ID.
     */
    private int selectedTypeId = -1;
    /**
     * Paths from the most recent photo-picker result. It stays null until the first pick.
     */
    private ArrayList<String> imagePaths;
    private CommonLoadView loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadFeedbackTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("问题反馈编辑"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("问题反馈编辑");
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_add_feedback;
    }

    private void initViews() {
        inflater = LayoutInflater.from(this);
        actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setTitle("新建问题反馈");
        imagesLayout = (LinearLayout) findViewById(R.id.images_root_view);
        imagesLayout.removeAllViews();
        contentEdit = (EditText) findViewById(R.id.feedback_content_et);
        submitButton = findViewById(R.id.submit_feedback);
        submitButton.setOnClickListener(submitClickListener);
        typeGroup = (RadioGroup) findViewById(R.id.rg);
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

            @Override
            public void commonLoad() {
                // The load view's retry action resends the feedback rather than reloading the
                // types.
                submitFeedback();
            }
        });
        // Marked as loaded straight away, because the form can be used before any request runs.
        loadView.loadSuccess();
    }

    private void loadFeedbackTypes() {
        ShopApi.loadFeedbackTypes(AddFeedbackActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Only results with request code 1 and RESULT_OK are read. Their picker_result
                    // list replaces the images shown.
                    ArrayList<String> paths = data.getStringArrayListExtra("picker_result");
                    showImages(paths);
                    break;
            }
        }
    }

    private void showFeedbackTypes(List<FeedbackType> result) {

        // A null list leaves the group empty; submitFeedback then loads the types again. A group
        // that already has buttons is not filled twice.
        if (result  == null || typeGroup.getChildCount() > 0) return;
        // Margins are in pixels derived from 4dp. With a density of 2.0, padding is 8 and each
        // button gets a 16px top margin and a 16px right margin.
        final float scale = this.getResources().getDisplayMetrics().density;
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        int padding = (int) (4 * scale);
        layoutParams.setMargins(0,2*padding,2*padding,0);
        for (int i = 0; i < result.size(); i++) {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.feedback_radiobutton, null);
            radioButton.setText(result.get(i).getFeedbackTypeName());
            // Using the type ID as the view id lets the check listener store the server ID
            // directly.
            radioButton.setId(result.get(i).getFeedbackTypeID());
            typeGroup.addView(radioButton, layoutParams);
        }
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedTypeId =checkedId;
            }
        });
    }

    private void showImages(ArrayList<String> result) {
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        // Each pick replaces the whole selection, so the thumbnails are rebuilt from scratch.
        imagePaths.clear();
        imagePaths.addAll(result);
        int size = DensityUtil.dp2px(getApplicationContext(), 60.0F);
        imagesLayout.removeAllViews();
        for (String path : imagePaths) {
            RoundImageView imageView = new RoundImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            // Thumbnails load at the 60dp size, centre-cropped, with the default image shown while
            // loading and on error, and with no disk cache.
            Glide.with(this).load(path).override(size, size).placeholder(R.drawable.default_img).error(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping any thumbnail reopens the picker seeded with the current selection.
                    UiHelper.openPhotoPicker(AddFeedbackActivity.this, imagePaths, 4, 1, true);
                }
            });
            imagesLayout.addView(imageView);
        }
    }

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The button is disabled only once validation has passed and the request was sent.
            // A failed submission re-enables it.
            if (submitFeedback()) {
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.drawable.button_cornor_gray_bg);
                ((Button) submitButton).setTextColor(getResources().getColor(R.color.select_num_text));
            }
        }
    };

    private boolean submitFeedback() {
        String content = contentEdit.getText().toString();
        // The description is checked before the type, so an empty description is reported even
        // when no type is chosen.
        if (TextUtils.isEmpty(content)) {
            AppToast.ShowToast("请输入问题描述");
            return false;
        }
        if (selectedTypeId == -1) {
            if (typeGroup.getChildCount() == 0) {
                // Only an empty group starts a reload, which covers a types request that failed or
                // returned null.
                loadFeedbackTypes();
            }
            AppToast.ShowToast("请选择问题反馈类型");
            return false;
        }

        // Photos are not part of validation. The selected paths are passed to createFeedback as an
        // array.
        String[] pics = ArrayUtils.toStringArray(imagePaths);
        ShopApi.createFeedback(content, selectedTypeId, pics, AddFeedbackActivity.this);//提交
        // True means the request was sent, not that it succeeded. The outcome arrives in onSuccess
        // or onSubmitError.
        return true;
    }

    public void onClick(View view) {
        UiHelper.openPhotoPicker(this, imagePaths, 4, 1, true);
    }

    @Override
    public void onSuccess(FeedbackTypeResult result) {
        showFeedbackTypes(result.data.feedbackTypeList);
    }

    @Override
    public void onError(String msg) {
        // Errors reported here are only shown as a toast, and the form keeps its state.
        AppToast.ShowToast(msg);
    }

    @Override
    public void onTypesLoadStart() {

    }

    @Override
    public void onSuccess(CreateFeedbackResult result) {
        dismissLoadingDialog();
        // Success needs data, data.result and its isSuccess flag all set. Anything else counts as
        // a failure and re-enables the button with its active styling.
        if (result.data != null && result.data.result != null && result.data.result.isSuccess) {
            AppToast.ShowToast("提交问题成功。");
            finish();
        } else {
            AppToast.ShowToast("提交问题失败。");
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.button_cornor_green_bg);
            ((Button) submitButton).setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onSubmitError(String msg) {
        // A request error restores the button the same way a failed result does, so the user can
        // send again.
        dismissLoadingDialog();
        AppToast.ShowToast(msg);
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.button_cornor_green_bg);
        ((Button) submitButton).setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onSubmitStart() {
        showLoadingDialog();
    }
}
