/*
 * Launch screen that always ends on MainActivityNew. On first start it shows a four-image guide
 * pager, and a click on its last page leads on. Later starts show a cover image and ask
 * HomeApi.loadDevicesInfo for start-up data, which comes back through the LoadingCallback methods.
 * A loaded second advertisement is shown for three seconds and can be tapped to open its target;
 * otherwise, or on error, home opens after 100 ms. Navigation runs through handler messages 769
 * (open home with version and ad extras), 770 (load data) and 771 (route to the ad target). A
 * background thread empties the caches folder on each launch.
 */
package com.mirolia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mirolia.R;
import com.mirolia.model.result.LoadingResult;
import com.umeng.message.PushAgent;

import java.io.File;

import unnamed.GuidePagerAdapter;
import unnamed.HomeApi;
import com.bumptech.glide.Glide;
import unnamed.IntentRouter;
import unnamed.PreferenceHelper;
import unnamed.StringUtils;

public class IndexCoverActivity extends Activity implements HomeApi.LoadingCallback {

	/**
	 * Guide pages in display order, handed to GuidePagerAdapter.
	 */
	private static final int[] loadingImages = {R.drawable.loading1, R.drawable.loading2,
			R.drawable.loading3, R.drawable.loading4};
	// 版本更新信息
	private boolean hasNewVersion = false;
	/**
	 * Filled in onLoadingLoaded by appending, so it has to start empty.
	 */
	private String newVersionDescription = "";
	private String downloadUrl = "";
	private String homeImage;
	private String homeKeyword;
	private int homeType;
	private String secondAdKeyword;
	private int secondAdType;
	/**
	 * Created without a Looper argument, so messages run on the thread that built the activity,
	 * the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
					case 769:
						Intent intent = new Intent(IndexCoverActivity.this, MainActivityNew.class);
						// These extras carry what onLoadingLoaded stored; without loaded data they
						// keep their defaults (false, "", null or 0).
						intent.putExtra("hasNewVersion", hasNewVersion);
						intent.putExtra("newVersionDescription", newVersionDescription);
						intent.putExtra("downloadUrl", downloadUrl);
						intent.putExtra("homeImage", homeImage);
						intent.putExtra("homeKeyword", homeKeyword);
						intent.putExtra("homeType", homeType);
						startActivity(intent);
						IndexCoverActivity.this.finish();
						break;
					case 770:
						loadStartupData();
						break;
					case 771:
						// Sent 500 ms after a tap, later than the 100 ms home message, so home
						// starts first and the ad target follows it.
						IntentRouter.navigate(IndexCoverActivity.this, secondAdKeyword, secondAdType);
					default:
						break;
				}
			}
		}
	};
	private ImageView coverImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_index_cover);
		initCover();
		// Runs off the main thread so disk work does not hold up the cover. Only plain files
		// directly inside caches are deleted; subfolders stay.
		new Thread() {
			@Override
			public void run() {
				super.run();
				// 清除快照
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File sdCardDir = Environment.getExternalStorageDirectory();
					File cache = new File(sdCardDir + "/"
							+ "com.mirolia" + "/caches");

					if (!cache.exists()) {

						cache.mkdirs();
					} else {
						File[] files = cache.listFiles();
						if (files != null)
						for (File file : files) {
							if (file.isFile())
								file.delete();

						}

					}

				}
			}
		}.start();
	}

	/**
	 * 
	 * @description 初始化广告页面
	 */
	private void initCover() {
		// The key "isFisrtStart" must match the one written below, or the guide would show on
		// every start.
		boolean isFirstStart = PreferenceHelper.getInstance(this).getBoolean(
				"isFisrtStart", true);
		if (isFirstStart) {
			ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
			viewPager.setVisibility(View.VISIBLE);
			GuidePagerAdapter adapter = new GuidePagerAdapter(this,
					loadingImages);
			viewPager.setAdapter(adapter);
			adapter.setOnLastPageClickListener(new GuidePagerAdapter.OnLastPageClickListener() {
				@Override
				public void onLastPageClick() {
					scheduleMainNavigation();
				}
			});

			// Cleared as soon as the guide is shown, so it appears only once even if the user
			// leaves before the last page.
			PreferenceHelper.getInstance(this).putBoolean("isFisrtStart", false);
		} else {
			coverImage = (ImageView) findViewById(R.id.iv_cover);
			coverImage.setVisibility(View.VISIBLE);
			// Only this branch loads start-up data. After the guide, home gets default version and
			// ad extras.
			handler.sendEmptyMessageDelayed(770, 100);

		}
	}

	private void loadStartupData() {
		HomeApi.loadDevicesInfo(this);
	}


	@Override
	public void onLoadingStart() {

	}

	@Override
	public void onLoadingLoaded(LoadingResult result) {

		if (result.data != null) {
			hasNewVersion = result.data.hasNewVersion;
			String descriptionStr = result.data.descriptionStr;
			if (descriptionStr != null) {
				// The regex "\\\\n" matches a backslash followed by n, so escaped newlines split
				// the text. Any other backslash is dropped, and each piece ends with a real
				// newline. E.g. a, backslash, n, b becomes "a\nb\n".
				String[] strArray = descriptionStr.split("\\\\n");
				for (int i = 0; i < strArray.length; i++) {
					for (int j = 0; j < strArray[i].length(); j++) {
						if (strArray[i].charAt(j) != '\\') {
							newVersionDescription = newVersionDescription + strArray[i].charAt(j);
						}
					}
					newVersionDescription = newVersionDescription + "\n";
				}
			}
			downloadUrl = result.data.downloadUrl;
			homeImage = result.data.homeAdvertisementImageUrl;
			homeKeyword = result.data.homeAdvertisementClientKeyword;
			homeType = result.data.homeAdvertisementClientType;
		}
		// The second ad needs a non-blank image URL and a successful result flag.
		if (result != null && result.data != null && StringUtils.isNotBlank(result.data.secondAdvertisementImageUrl) && result.data.result.isSuccess) {
			Glide.with(this).load(result.data.secondAdvertisementImageUrl)
					.placeholder(R.drawable.loading0)
					.error(R.drawable.loading0)
					.fitCenter()
					.into(coverImage);
			secondAdKeyword = result.data.secondAdvertisementClientKeyword;
			secondAdType = result.data.secondAdvertisementClientType;
			coverImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap replaces the pending 3000 ms home message with one at 100 ms, and then
					// routes to the ad target at 500 ms.
					scheduleMainNavigation();
					handler.sendEmptyMessageDelayed(771, 500);
				}
			});
			// The ad stays for three seconds, so it can be seen and tapped, unless a tap opens
			// home first.
			handler.sendEmptyMessageDelayed(769, 3000);
			return;
		}
		// Without the second ad, home opens at once.
		scheduleMainNavigation();

	}


	@Override
	public void onLoadingError(String errorCode) {
		// On error code "97001" the stored user id, name, money, integral and mobile are reset.
		// Every error, this one included, still leads home.
		if (errorCode.equals("97001")) {
			PreferenceHelper.getInstance(this).putString("userId", "");
			PreferenceHelper.getInstance(this).putString("name", "");
			PreferenceHelper.getInstance(this).putString("money", "0");
			PreferenceHelper.getInstance(this).putString("integral", "0");
			PreferenceHelper.getInstance(this).putString("mobile", "");
		}
		scheduleMainNavigation();
	}

	private void scheduleMainNavigation() {
		// Each call replaces any 769 message that is still queued.
		handler.removeMessages(769);
		handler.sendEmptyMessageDelayed(769, 100);
	}


	/**
	 * 拦截所有按键事件
	 *
	 * @param event KeyEvent
	 * @return boolean
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true without calling super consumes every key, so back cannot leave during the
		// guide or cover.
		return true;
	}


}
