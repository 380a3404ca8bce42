/*
 * Tests the settings screen opened from user tab 4 and the screens it leads to: cache size and
 * clearing, saving the WeChat QR image, switching between the two API servers, and the about list.
 * Most tests start from settings(), which taps the settings entry and returns the started
 * SettingActivity. The server switch writes apiPath to preferences, changes ApiUrls.getBaseUrl and
 * logs the user out, and a new ChangeServerActivity reads the current choice back.
 * AppConfig.storagePath is a shared static, so the save test puts it back in a finally block.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.WebActivity;
import com.mirolia.activities.usercenter.AboutUserActivity;
import com.mirolia.activities.usercenter.ChangeServerActivity;
import com.mirolia.activities.usercenter.SettingActivity;
import com.mirolia.activities.usercenter.WechatActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ApiUrls;
import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    private static SettingActivity settings() {
        MainActivityNew main = mainOnTab(4);
        main.findViewById(R.id.tv_user_setting).performClick();
        return next(main);
    }

    @Test
    public void settingsShowVersionAndClearCacheAfterConfirming() throws Exception {
        // Glide keeps the first test's application and cache folder in statics.
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        // With both statics cleared, Glide is built again with this test's application, so its
        // disk cache is the folder written below.
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
        // A 2048-byte file in Glide's disk cache folder makes the shown size read in KB before
        // clearing.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache/img.0");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity setting = settings();
        TextView size = (TextView) setting.findViewById(R.id.tv_cache);
        assertEquals("V1.0", ((TextView) setting.findViewById(R.id.tv_setting_version)).getText().toString());
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("KB"));

        // Clearing runs only after the dialog's positive button; then both the progress and done
        // toasts show, the file is gone, and the size reads in Byte.
        setting.findViewById(R.id.rl_cache).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要清除缓存？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("清理完成")));
        assertTrue(ShadowToast.showedToast("正在清理缓存"));
        assertTrue(!cached.exists());
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("Byte"));
    }

    @Test
    public void wechatQrImageIsSavedToGallery() {
        SettingActivity setting = settings();
        setting.findViewById(R.id.rl_wechat).performClick();
        WechatActivity wechat = next(setting);
        wechat.findViewById(R.id.bt_save_wechat).performClick();
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
        // The saved image is announced with a media-scanner broadcast whose data is a content URI;
        // get throws if none was sent.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertTrue(scan.getDataString(), scan.getDataString().startsWith("content://"));

        String storage = AppConfig.storagePath;
        // Storage reports mounted, but storagePath points at a folder that does not exist, so
        // saving fails with the storage toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppConfig.storagePath = storage + "/missing/card";
        try {
            wechat.findViewById(R.id.bt_save_wechat).performClick();
            assertEquals("保存图片失败，请检查手机存储空间是否够用", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored even if the assertion fails, since later tests read the same static.
            AppConfig.storagePath = storage;
        }
    }

    @Test
    public void serverSwitchWritesApiPathAndEndsTheSession() {
        login();
        SettingActivity setting = settings();
        setting.findViewById(R.id.rl_change_server).performClick();
        ChangeServerActivity change = next(setting);
        // The screen names the current server; choosing the test server finishes it.
        assertTrue(texts(change.getWindow().getDecorView()).contains("当前：正式服"));
        change.findViewById(R.id.tv_test_server).performClick();
        assertEquals("已切换到测试服", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals("http://192.168.11.13:10014/", prefs().getString("apiPath"));
        assertEquals("http://192.168.11.13:10014/", ApiUrls.getBaseUrl());
        // Switching servers clears userId and resets money to "0", which ends the session.
        assertEquals("", prefs().getString("userId"));
        assertEquals("0", prefs().getString("money"));

        // A new ChangeServerActivity reads the test server back as current, and switching back
        // restores the official address in both places.
        ChangeServerActivity again = launch(ChangeServerActivity.class, new Intent(setting, ChangeServerActivity.class));
        assertTrue(texts(again.getWindow().getDecorView()).contains("当前：测试服"));
        again.findViewById(R.id.tv_official_server).performClick();
        assertEquals("已切换到正式服", ShadowToast.getTextOfLatestToast());
        assertEquals("http://api.example", prefs().getString("apiPath"));
        assertEquals("http://api.example", ApiUrls.getBaseUrl());
    }

    @Test
    public void aboutUsEntriesOpenInWebActivity() {
        MainActivityNew main = mainOnTab(4);
        main.findViewById(R.id.tv_about_us).performClick();
        AboutUserActivity about = next(main);
        ListView list = (ListView) about.findViewById(R.id.lv_about);
        // Waits for the two entries, then lets the rows lay out so getChildAt(1) exists.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        settle(100);
        assertTrue(texts(list), texts(list).contains("关于我们") && texts(list).contains("配送说明"));
        View second = list.getChildAt(1);
        // The row view, position and id are passed as a real tap would hand them to the item
        // listener.
        list.performItemClick(second, 1, list.getItemIdAtPosition(1));
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("配送说明", web.getStringExtra("title"));
        // The second entry opens WebActivity with its title and its page address on the test
        // server.
        assertEquals(server.baseUrl() + "/page/about/2", web.getStringExtra("url"));
    }
}
