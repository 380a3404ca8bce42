/*
 * Downloads the file at the Intent's "url" extra into a fixed folder on external storage, working
 * on a new thread, then stops the service for that start. Without a url it stops at once. Download
 * errors are only printed, and a partly written file is deleted. START_NOT_STICKY keeps the system
 * from restarting the service after it is killed.
 */
package com.mirolia.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到 <外部存储>/com.mirolia/download，完成后停止
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The Intent may be null when the system delivers a start without one.
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // stopSelf(startId) only stops the service if no later start has arrived.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Network access is not allowed on the main thread, so the download runs on its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after success or failure, so every handled start ends with its own
                // stopSelf.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void download(String url) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + "com.mirolia" + "/download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the last path segment, so ".../files/app.apk?t=1" saves as "app.apk". A
        // URL with no path falls back to "update.apk", and an existing file with that name is
        // overwritten.
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(dir, TextUtils.isEmpty(name) ? "update.apk" : name);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // Opened before the try, so an HTTP error that throws here leaves no file created.
        InputStream in = connection.getInputStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // out is set only once the file is opened, so the file is deleted only if it was
            // created.
            if (out != null) {
                file.delete();
            }
            throw e;
        } finally {
            if (out != null) {
                out.close();
            }
            in.close();
            connection.disconnect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
