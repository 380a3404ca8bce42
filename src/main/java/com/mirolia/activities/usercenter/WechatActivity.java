/*
 * Shows the screen for following the account on WeChat, with a button that saves the bundled
 * WeChat image to the photo gallery. Each tap decodes the image resource and passes it to
 * saveBitmap. saveBitmap writes the image to a file when storage is mounted, registers it with
 * MediaStore, toasts success or failure and then asks the media scanner to index it.
 */
package com.mirolia.activities.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.android.core.util.AppLog;
import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.widget.KitchenActionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppConfig;

public class WechatActivity extends BaseActivity implements View.OnClickListener {

	private KitchenActionBar actionBar;
	private View saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {

				WechatActivity.this.finish();
			}
		});
		actionBar.setTitle("关注微信");
		saveButton = findViewById(R.id.bt_save_wechat);
		saveButton.setOnClickListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_wechat;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_save_wechat:
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wechat);
			saveBitmap(bitmap);
			break;

		default:
			break;
		}
	}

	/**
	 * With storage mounted, wechat.jpg is written once under storagePath/com.mirolia/images.
	 * An existing file is reused without being rewritten, and mkdir creates only the last
	 * directory. Without mounted storage, the bitmap is inserted into MediaStore directly.
	 */
	private void saveBitmap(Bitmap bitmap) {
		String imagePath;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File dirFile = new File(AppConfig.storagePath + "/com.mirolia/images");
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			File file = new File(dirFile, "wechat.jpg");
			if (!file.exists()) {
				try {
					// The finally block closes the stream even if compress or flush throws; those
					// errors reach the IOException handler.
					FileOutputStream fos = new FileOutputStream(file);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
					} finally {
						fos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					AppToast.ShowToast("保存图片失败，请检查手机存储空间是否够用");
				} catch (IOException e) {
					e.printStackTrace();
					AppToast.ShowToast("保存图片失败，请检查手机存储空间是否够用");
				}
			}
			// Stays null if insertImage throws or returns null, which leads to the failure toast below.
			imagePath = null;

			try {
				// insertImage copies the file into the gallery and returns the new entry's URI
				// string, or null; only a non-null result counts as success.
				if (MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), "wechat.jpg", "sampleapp") != null) {
					imagePath = file.getAbsolutePath();
					AppLog.Log(imagePath);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				AppToast.ShowToast("保存图片失败，请检查手机存储空间是否够用");
			}
		} else {
			// In this branch imagePath holds the content URI string that insertImage returned, not
			// a file path, so the broadcast below uses it without a prefix.
			imagePath = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, "sampleapp", "sampleapp_wechat");
		}
		if (imagePath != null) {
			AppToast.ShowToast("保存图片成功");

			// 最后通知图库更新
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(sdCardExist ? "file://" + imagePath : imagePath)));
		} else {
			AppToast.ShowToast("保存图片失败，请检查手机存储空间是否够用");
		}

	}

}
