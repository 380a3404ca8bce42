/*
 * Shows one feedback thread and lets the user reply to it. A header carries the original text,
 * date and images, and a chat list sits below it. The detail is loaded in onCreate and again from
 * the load view's retry. Each successful load schedules the next one 5 seconds later through
 * refreshHandler, so the thread polls while the screen is visible: onResume restarts polling after
 * the first load, onStop cancels it and onDestroy clears it. Text from the input, or an image from
 * the gallery or camera encoded as Base64, is sent through the shared content and contentType
 * fields. The send-success callback reads those same fields to add a local chat entry.
 */
package com.mirolia.activities.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.FeedbackChat;
import com.mirolia.model.FeedbackDetail;
import com.mirolia.model.result.CreateFeedbackChatResult;
import com.mirolia.model.result.FeedbackDetailResult;
import com.mirolia.widget.KitchenActionBar;
import com.mirolia.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayUtils;
import unnamed.DensityUtil;
import unnamed.DeviceUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.DialogHelper;
import unnamed.FeedbackChatAdapter;
import com.bumptech.glide.Glide;
import unnamed.ScreenUtils;
import unnamed.ShopApi;
import unnamed.UiHelper;

public class FeedbackDetailActivity extends BaseActivity implements ShopApi.FeedbackChatCallback, ShopApi.FeedbackDetailCallback, View.OnClickListener, FeedbackChatAdapter.ImageClickListener {

    /**
     * Taken from the "feedbackId" extra, defaulting to -1, and passed unchanged to every detail
     * load and chat submission.
     */
    private int feedbackId;
    private CommonLoadView loadView;
    private View headerView;
    private TextView contentText;
    private TextView dateText;

    private LinearLayout imagesLayout;
    private KitchenActionBar actionBar;
    private ListView chatListView;
    private FeedbackChatAdapter chatAdapter;
    private List<FeedbackChat> chatList = new ArrayList<>();
    private View sendButton;
    private EditText messageInput;
    /**
     * The payload of the most recent submission: the typed text when contentType is 1, or the
     * Base64 image when it is 2. onSuccess(CreateFeedbackChatResult) reads both fields back to
     * build the local chat entry, so they must not be reassigned while a submission is pending.
     */
    private String content;
    private int contentType;
    /**
     * Set on the first successful detail load. onResume restarts polling only once this is true,
     * and onSuccess uses its earlier value to scroll to the newest chat on the first load only.
     */
    private boolean loaded = false;
    /**
     * True from onStop until the next onResume. While it is true, a detail load that finishes does
     * not schedule the next poll.
     */
    private boolean stopped = false;

    /**
     * Read from the "type" extra. When it is 1, initViews hides the input bar and shows the
     * continue button and the completion footer.
     */
    private int feedbackType = 0;
    private View bottomView;
    private View continueView;

    private TextView completeText;
    private View footerView;
    /**
     * The file the camera app writes into. onActivityResult reads it for request code 2, so it
     * must stay assigned between openCamera and the result.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "问题反馈详情");
        feedbackId = getIntent().getIntExtra("feedbackId", -1);
        feedbackType = getIntent().getIntExtra("type", 0);
        initViews();
        // loadView is found inside initViews, which must run first or the spinner is never
        // started.
        if (loadView != null) {
            loadView.startLoad();
        }
        loadFeedbackDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("问题反馈详情");
        MobclickAgent.onPause(this);
    }

    private void loadFeedbackDetail() {
        ShopApi.loadFeedbackDetail(feedbackId, this);
    }

    private void initViews() {
        actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setTitle("问题反馈详情");

        // The header is inflated without a parent and added to the list as a header view, so the
        // original feedback scrolls together with the chat rows.
        headerView = LayoutInflater.from(this).inflate(R.layout.fb_detail_chat_list_header, null);
        contentText = (TextView) headerView.findViewById(R.id.fb_content_tx);
        dateText = (TextView) headerView.findViewById(R.id.fb_date_tx);
        imagesLayout = (LinearLayout) headerView.findViewById(R.id.fb_imgs_view);
        addImageView = findViewById(R.id.add_chat_img_view);
        addImageView.setOnClickListener(addImageClickListener);
        chatListView = (ListView) findViewById(R.id.lv_feedback_chat);
        // With normal transcript mode, the list jumps to the bottom on a data change only if the
        // last row was already visible, so a poll does not pull back a user who scrolled up.
        chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        chatListView.addHeaderView(headerView);
        chatAdapter = new FeedbackChatAdapter(this, chatList);
        chatListView.setAdapter(chatAdapter);
        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(sendClickListener);
        messageInput = (EditText) findViewById(R.id.et_sendmessage);
        bottomView = findViewById(R.id.v_bottom);
        continueView = findViewById(R.id.tv_continue);
        continueView.setOnClickListener(this);
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        // Retrying after a failed load restarts the spinner and requests the detail again. A
        // success from that request also restarts the polling cycle.
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                if (loadView != null) {
                    loadView.startLoad();
                }
                loadFeedbackDetail();
            }
        });
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_foot_over, null);
        completeText = (TextView) footerView.findViewById(R.id.tv_complete);
        completeText.setTextColor(getResources().getColor(R.color.black));
        // A completed thread (type 1) starts read-only: the input bar is hidden, the continue
        // button is shown, and the footer that will hold the close date is attached.
        if (feedbackType == 1) {
            bottomView.setVisibility(View.GONE);
            continueView.setVisibility(View.VISIBLE);
            chatListView.addFooterView(footerView);
        }
    }

    View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            content = messageInput.getText().toString();
            // Empty input is ignored. Otherwise the message is stored as type 1 content before it
            // is submitted.
            if (!TextUtils.isEmpty(content)) {
                contentType = 1;
                submitChat();
            }
        }
    };

    private View buildPopupView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_feedback_detail_popupwindow, null);
        view.findViewById(R.id.tv_choose_from_phone).setOnClickListener(FeedbackDetailActivity.this);
        view.findViewById(R.id.tv_take_picture).setOnClickListener(FeedbackDetailActivity.this);
        return view;
    }

    private View addImageView;

    View.OnClickListener addImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden first so the bottom picker dialog is not covered by it.
            if (ScreenUtils.isSoftInputVisible(FeedbackDetailActivity.this)) { // 隐藏软键盘
                ScreenUtils.hideSoftInput(messageInput, FeedbackDetailActivity.this);
            }
            // The dialog is not shown while the activity is finishing, because it could not be
            // attached there.
            if (!isFinishing()) {
                DialogHelper.showWithGravity(FeedbackDetailActivity.this, buildPopupView(), Gravity.BOTTOM, R.style.fromBottom);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_from_phone:
                // Request code 1 here is the one onActivityResult treats as a gallery pick.
                UiHelper.openPhotoPicker(this, null, 1, 1, false);
                DialogHelper.dismiss();
                break;
            case R.id.tv_take_picture:
                openCamera();
                DialogHelper.dismiss();
                break;
            // Reopens a completed thread for replies: the input bar is shown and the completion
            // footer is removed. This is the only path in this class that brings the input bar
            // back for type 1.
            case R.id.tv_continue:
                bottomView.setVisibility(View.VISIBLE);
                continueView.setVisibility(View.GONE);
                chatListView.removeFooterView(footerView);
                break;
            default:
                break;
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture intent is started only when some app can handle it. The new file's Uri goes
        // in EXTRA_OUTPUT, so the photo lands in cameraFile under request code 2.
        if (intent.resolveActivity(getPackageManager()) != null) {
            cameraFile = DensityUtil.createImageFile(getApplicationContext());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, 2);
        } else {
            Toast.makeText(getApplicationContext(), R.string.msg_no_camera ,Toast.LENGTH_SHORT).show();
        }
    }

    private void showDetail(FeedbackDetail detail) {
        contentText.setText(detail.getFeedbackContent());
        dateText.setText(detail.getCreateDate());
        // Images are rebuilt only when the list is non-empty. removeAllViews runs first so
        // repeated polls do not stack duplicate thumbnails.
        if (detail.getImageUrls() != null && detail.getImageUrls().length > 0) {
            imagesLayout.removeAllViews();
            // One size is used for both the layout params and Glide's override. For example, 60 dp
            // on a density-2 screen gives 120 px square thumbnails.
            int imageSize = DensityUtil.dip2px(getApplicationContext(), 60);
            for (final String imageUrl : detail.getImageUrls()) {
                RoundImageView imageView = new RoundImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
                // Because disk caching is off, every poll that rebuilds the header loads each
                // image again through Glide.
                Glide.with(this).load(imageUrl).override(imageSize, imageSize).placeholder(R.drawable.default_img).error(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own loop URL, so tapping a thumbnail opens
                        // that image's URL in the viewer.
                        Uri uri = Uri.parse(imageUrl);
                        openImage(uri);
                    }
                });
                imagesLayout.addView(imageView);
            }
        }
    }

    /**
     * Path of the prepared image that was last uploaded. After a successful send, the local chat
     * entry shows this file.
     */
    private String imagePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. For request 1 the first path in "picker_result" is uploaded;
        // for request 2 the captured cameraFile is uploaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                final List<String> photos = data.getStringArrayListExtra("picker_result");
                uploadImage(photos.get(0));
            } else if (requestCode == 2) {
                if (cameraFile != null) {
                    uploadImage(cameraFile.getAbsolutePath());
                }
            }
        }
    }

    private void uploadImage(String sourcePath) {
        // The loading dialog is shown before the file work, because preparing, reading and
        // encoding all run on this thread.
        showLoadingDialog();
        imagePath = ArrayUtils.prepareImage(sourcePath);
        byte[] data;
        data = DeviceUtils.readFileBytes(new File(imagePath));
        // Base64.DEFAULT wraps the output with line breaks, and the whole string becomes the chat
        // content with type 2.
        content = Base64.encodeToString(data, 0, data.length, Base64.DEFAULT);
        contentType = 2;
        submitChat();
    }

    private void updateChatList(FeedbackDetail detail) {
        // The list is replaced only when the server returns chats. A null or empty list leaves the
        // current rows, including locally added ones. A non-empty list replaces those local
        // entries with the server's copy.
        if (detail.getFeedbackChatList() != null && detail.getFeedbackChatList().size() > 0) {
            chatList.clear();
            chatList.addAll(detail.getFeedbackChatList());
            chatAdapter.notifyDataSetChanged();
        }
    }

    private void submitChat() {
        ShopApi.createFeedbackChat(feedbackId, contentType, content, this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback_detail;
    }

    @Override
    public void onSuccess(FeedbackDetailResult result) {
        loadView.loadSuccess();
        // firstLoad is taken before loaded is set, so only the first success scrolls to the
        // bottom.
        boolean firstLoad = !loaded;
        loaded = true;
        showDetail(result.data);
        updateChatList(result.data);
        // Pending messages are removed before a new one is queued, so at most one refresh is ever
        // waiting.
        refreshHandler.removeMessages(0);
        if (!stopped) {
            refreshHandler.sendEmptyMessageDelayed(0, 5000L);
        }
        if (feedbackType == 1) {
            // Fills the footer added in initViews with the close date followed by the completion
            // label.
            completeText.setText(result.data.getCloseDate() + "  已完成");
        }
        if (firstLoad && chatAdapter.getCount() > 0) {
            // Position 0 is the header, so the chats sit at 1..n. For example, with 3 chats
            // setSelection(3) lands on the last one.
            chatListView.setSelection(chatAdapter.getCount());
        }
    }

    @Override
    public void onError(String errorMsg) {
        // No next poll is scheduled here, so polling stops until the retry succeeds or onResume
        // runs after an earlier success.
        loadView.loadFail();
    }

    @Override
    public void onSuccess(CreateFeedbackChatResult result) {
        dismissLoadingDialog();
        // Nothing is added unless the nested result reports success. The input is cleared for
        // image sends as well.
        if (result.data != null && result.data.result != null && result.data.result.isSuccess) {
            messageInput.setText("");
            FeedbackChat chat = new FeedbackChat();
            // Text entries show the submitted text. Image entries point at the local prepared file
            // instead of re-decoding the Base64 content.
            if (contentType == 1) {
                chat.setChatContent(content);
            } else {
                chat.setImgUri(Uri.fromFile(new File(imagePath)));
            }
            chat.setContentType(contentType);
            chat.setFeedbackChatType(1);
            chatList.add(chat);
            chatAdapter.notifyDataSetChanged();
            // The list holds the header plus chatList.size() rows, so this selects the newly
            // appended row at the bottom.
            chatListView.setSelection(chatList.size());
        }
    }

    @Override
    public void onSubmitError(String errorMsg) {
        // The loading dialog is closed and the server's message is shown. content and contentType
        // keep the failed payload.
        dismissLoadingDialog();
        AppToast.ShowToast(errorMsg);
    }

    @Override
    public void onSubmitStart() {
        // The dialog shown here is closed by onSuccess(CreateFeedbackChatResult) or onSubmitError.
        if (contentType == 1) {
            showLoadingDialog();
        } else {
            showLoadingDialog();
        }
    }

    @Override
    public void onDetailStart() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        // After the first load, polling resumes 5 seconds after returning to the screen. Before
        // that, the pending initial load is left to start the cycle itself.
        if (loaded) {
            refreshHandler.removeMessages(0);
            refreshHandler.sendEmptyMessageDelayed(0, 5000L);
        }
        MobclickAgent.onPageStart("问题反馈详情");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        // Cancels the queued reload. stopped also blocks a load that is already in flight from
        // queuing another one.
        refreshHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so no reload fires after
        // destruction.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    // Reloads the feedback detail when a delayed message arrives
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is not checked. Each delivery starts one detail load, and that
            // load's success queues the next message.
            loadFeedbackDetail();
        }
    };

    @Override
    public void onImageClick(Uri uri) {
        openImage(uri);
    }

    private void openImage(Uri uri) {
        Intent intent = new Intent(FeedbackDetailActivity.this, FeedBackImgActivity.class);
        // Remote header URLs and local chat file Uris both reach FeedBackImgActivity through this
        // one extra.
        intent.putExtra("feedback_image_uri", uri);
        startActivity(intent);
    }


    private boolean popupShowing;

    @Override
    public void onBackPressed() {
        // When popupShowing is true, one back press only clears the flag and the activity stays
        // open. Otherwise the activity finishes.
        if (popupShowing) {
            popupShowing = false;
        } else {
            finish();
        }
    }

}
