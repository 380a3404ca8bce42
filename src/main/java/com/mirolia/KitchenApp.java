/*
 * Sets up shared process state at start-up: it fills the Static fields and appContext, and it
 * installs the crash handler. In the main process only, it reads package and device info into
 * AppConfig, PreferenceHelper and its own fields, and it creates app folders on external storage.
 * It then registers with the Umeng push agent, keeping the device token under "notificationId".
 * Clicks on custom push actions go to CommonInvokerActivity with the message extras. Last it opens
 * the LitePal database so its tables exist before screens use them.
 */
package com.mirolia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;

import com.android.core.entry.Static;
import com.android.core.util.AppLog;
import com.android.core.util.ProcessUtil;
import com.mirolia.activities.CommonInvokerActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.HashMap;

import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;

import unnamed.AppConfig;
import unnamed.CrashHandler;
import unnamed.DeviceUtils;
import unnamed.NetworkStatus;
import unnamed.PreferenceHelper;
import unnamed.ScreenUtils;
import unnamed.StringUtils;

public class KitchenApp extends LitePalApplication {
	/**
	 * Written in onCreate and again in initAppInfo in the main process; getAppContext returns null
	 * if read before onCreate.
	 */
	private static Context appContext;
	public String deviceId;
	public String osVersion;
	public String deviceModel;
	public String versionName;
	public int versionCode;
	private PushAgent pushAgent;

	@Override
	public void onCreate() {
		super.onCreate();
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);

		// These static fields give code without a Context access to this application, an inflater
		// and the preferences name "Kitchen", so they are set before anything else runs.
		Static.CONTEXT = this;
		Static.INFLATER = LayoutInflater.from(this);
		Static.SharedPreferencesName = "Kitchen";
		appContext = getApplicationContext();
		// Installed before the remaining setup, so exceptions from later steps also reach
		// CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());

		// Every process of the app creates this Application. Other processes skip device info and
		// network state but still register for push and open the database below.
		if (ProcessUtil.isCurMainProcess()) {
			initAppInfo();		//初始化App信息
			NetworkStatus.getInstance().refreshNetworkType(this);	//初始化网络状态
		}

		pushAgent = PushAgent.getInstance(this);

		// 注册推送服务
		pushAgent.register(new IUmengRegisterCallback() {

			@Override
			public void onSuccess(String deviceToken) {
				// The token is kept in preferences under "notificationId"; a failed registration
				// leaves any stored value unchanged.
				PreferenceHelper.getInstance(KitchenApp.this).putString("notificationId",deviceToken);
			}

			@Override
			public void onFailure(String s, String s1) {

			}
		});

		pushAgent.setDebugMode(false);

		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				HashMap<String, String> extra;
				// The extras are cast to HashMap so they can go into the Bundle as a Serializable.
				// CommonInvokerActivity reads them back under "extra" and uses from_push_click to
				// choose a target screen.
				extra = (HashMap<String, String>) msg.extra;
				Bundle bd = new Bundle();
				bd.putSerializable("extra", extra);
				bd.putBoolean("from_push_click", true);
				Intent intent = new Intent();
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, CommonInvokerActivity.class);
				intent.putExtras(bd);
				context.startActivity(intent);
			}
		};
		pushAgent.setNotificationClickHandler(notificationClickHandler);

		//初始化数据库，表
		Connector.getDatabase();
	}

	/**
	 * 读取应用配置信息
	 */
	private void initAppInfo() {
		appContext = this;
		PackageManager manager = getPackageManager();
		try {
			PackageInfo packageInfo = manager.getPackageInfo(getPackageName(),
					0);
			PreferenceHelper.getInstance(appContext).putString("version",
					packageInfo.versionName);
			deviceId = DeviceUtils.getUniqueId(appContext);
			AppConfig.deviceId = deviceId;
			osVersion = android.os.Build.VERSION.RELEASE;
			deviceModel = android.os.Build.MODEL;
			if (packageInfo != null) {
				versionName = packageInfo.versionName;
				versionCode = packageInfo.versionCode;
			}
			// Static copies let code without this application object read the version.
			PreferenceHelper.versionName = packageInfo.versionName;
			PreferenceHelper.versionCode = packageInfo.versionCode;
			AppConfig.telephonyDeviceId = DeviceUtils.getTelephonyDeviceId(appContext);
			// This channel is replaced below by the UMENG_CHANNEL meta-data whenever that value is
			// not blank.
			AppConfig.appChannel = DeviceUtils.getChannel(this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		AppConfig.launchCount = ScreenUtils.getLaunchCount(appContext);
		AppConfig.versionCode = ScreenUtils.getVersionCode(appContext);
		String channel = DeviceUtils.getMetaData(appContext,
				"UMENG_CHANNEL");
		if (StringUtils.isNotBlank(channel)) {
			AppConfig.appChannel = channel;
		}

		// When storage is mounted, builds com.mirolia with cache, caches, images and download
		// under the storage root. mkdirs also creates missing parents. IndexCoverActivity empties
		// the caches folder on each launch.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			if (sdCardDir.exists()) {
				AppConfig.storagePath = sdCardDir.toString();
				File appRoot = new File(sdCardDir + "/" + "com.mirolia");
				if (!appRoot.exists()) {
					appRoot.mkdirs();
				}
				File cache = new File(sdCardDir + "/" + "com.mirolia"
						+ "/cache");
				if (!cache.exists()) {
					cache.mkdirs();
				}

				File caches = new File(sdCardDir + "/" + "com.mirolia"
						+ "/caches");
				if (!caches.exists()) {
					caches.mkdirs();
				}

				File images = new File(sdCardDir + "/" + "com.mirolia"
						+ "/images");

				if (!images.exists()) {
					images.mkdirs();
				}
				File download = new File(sdCardDir + "/" + "com.mirolia"
						+ "/download");
				if (!download.exists()) {
					download.mkdirs();
				}
			} else
				AppLog.Log("sdcard not use!");
		}
		// AppConfig.deviceModel gets this label, while the deviceModel field keeps Build.MODEL.
		if (isPadDevice(appContext)) {
			AppConfig.deviceModel = "Android Pad";
		} else
			AppConfig.deviceModel = "Android Phone";
	}

	/**
	 * 判断设备是否为平板设备。
	 */
	private boolean isPadDevice(Context context) {
		// Masking screenLayout leaves the size class; LARGE and XLARGE give true, SMALL and NORMAL
		// give false.
		int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return true;
		} else
			return false;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static Context getAppContext() {
		return appContext;
	}
}
