/*
 * Collects device and app facts from Android system services: whether the app is in the
 * foreground, wifi state, manifest meta-data, device identifiers and raw file bytes. getUniqueId
 * tries several identifiers in order. When none is usable, it creates a random id and keeps it in
 * shared preferences so later calls return the same value. Each helper is a stateless static
 * method that takes a Context for service lookup.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class DeviceUtils {

    /**
     * Starts from true and switches to false only when a foreground process lists this app's
     * package.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isInBackground = true;
        // API 21 and above use running processes, because getRunningTasks is restricted there.
        // Older versions compare the package of the top task's activity.
        if (Build.VERSION.SDK_INT > 20) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            // Any foreground process whose pkgList contains this package counts, and the loop
            // keeps going after a match.
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String[] activeProcessList = appProcessInfo.pkgList;
                    for (String appProcess : activeProcessList) {
                        if (appProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            // Asks for only the top task; get(0) expects at least one task to come back.
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            String topActivity = runningTasks.get(0).topActivity.getPackageName();
            if (topActivity.equals(context.getPackageName())) {
                isInBackground = false;
            }

        }
        return isInBackground;
    }

    public static String getChannel(Context context) {
        // Uses the manifest meta-data value if one is present, otherwise the default from
        // AppConfig.appChannel.
        String channel = DeviceUtils.getMetaData(context, "UMENG_CHANNEL");
        if (channel == null) {
            channel = AppConfig.appChannel;
        }
        return channel;
    }

    /**
     * Returns null when the key is absent, when the app info has no meta-data bundle, or when any
     * lookup throws. Non-string values are returned through toString.
     */
    public static String getMetaData(Context context, String name) {
        Object result = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            result = ai.metaData.get(name);
            if (result != null) {
                return result.toString();
            }
        } catch (Exception e) {
            // Suppressed error
        }
        return null;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static String getTelephonyDeviceId(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceID = phoneMgr.getDeviceId();
        // A null id, or the fixed string of fifteen zeros, falls back to ANDROID_ID. If that is
        // also null, the fifteen-zero string is returned.
        if (deviceID == null || "000000000000000".equals(deviceID)) {
            deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceID == null) {
                deviceID = "000000000000000";
            }
        }
        return deviceID;
    }

    /**
     * Order of preference: the wifi MAC with separators removed, then the telephony device id,
     * then ANDROID_ID, then a generated UUID stored under "uid" in the "Kitchen" preferences.
     */
    public static String getUniqueId(Context context) {
        String uid;
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String mac = wifiInf.getMacAddress();

        if (mac != null) {
            // Removes the characters . : - _ + = so that a separated address becomes one unbroken
            // run of characters.
            uid = mac.replace(".", "").replace(":", "").replace("-", "").replace("_", "").replace("+", "").replace("-",
                    "").replace("=", "");
        } else {
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceID = phoneMgr.getDeviceId();
            if (deviceID == null || "000000000000000".equals(deviceID)) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // A null ANDROID_ID, or one equal to this fixed value, is not used; the code falls
                // through to the stored UUID.
                if (androidId == null || "9774d56d682e549c".equals(androidId)) {
                    SharedPreferences prefs = context.getSharedPreferences("Kitchen", Context.MODE_PRIVATE);
                    uid = prefs.getString("uid", null);
                    // The UUID is generated only once. commit writes synchronously, so the id is
                    // stored before it is returned.
                    if (uid == null) {
                        SharedPreferences.Editor editor = prefs.edit();
                        // With the dashes removed, the generated id is 32 hex characters.
                        uid = UUID.randomUUID().toString().replace("-", "");
                        editor.putString("uid", uid);
                        editor.commit();
                    }
                } else {
                    uid = androidId.replace("+", "").replace("-", "").replace("=", "");
                }
            } else {
                uid = deviceID;
            }
        }
        return uid;
    }

    /**
     * Returns the whole file content, or null when file is null or reading throws an IOException.
     */
    public static byte[] readFileBytes(File file) {
        byte[] bytes = null;
        if (file != null) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // Copies the file in 1000-byte chunks until read returns -1 at end of file.
                ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
                byte[] b = new byte[1000];
                int n;
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                fis.close();
                bos.close();
                bytes = bos.toByteArray();
            } catch (IOException e) {
            } finally {
                // The stream is closed again here to cover the path where read threw before the
                // first close; closing an already-closed FileInputStream has no effect.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bytes;
    }

}
