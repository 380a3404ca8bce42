/*
 * Adds device, app, network and stored-user fields to a request parameter map and returns that
 * same map for use as a request body.
 */
package unnamed;

import android.os.Build;

import com.mirolia.KitchenApp;

import java.util.HashMap;

public class CommonParams {

    /**
     * Mutates params in place and returns it: keys already present are overwritten, and timestamp
     * is the call time in milliseconds.
     */
    public static HashMap<String, Object> addCommonParams(
            HashMap<String, Object> params) {

        params.put("appSource", AppConfig.appChannel);
        params.put("timestamp", System.currentTimeMillis());
        params.put("deviceSystem", "Android");
        params.put("mobileType", AppConfig.deviceModel);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("appVersion", PreferenceHelper.versionName);
        // Only a Wi-Fi result from DeviceUtils gives "wifi"; any other result gives "cd".
        if (DeviceUtils.isWifiConnected(KitchenApp.getAppContext())) {
            params.put("mnet", "wifi");
        } else {
            params.put("mnet", "cd");
        }

        String userId = PreferenceHelper.getInstance(KitchenApp.getAppContext()).getString(
                "userId");
        // userId and notificationId are added only when the stored value is non-blank, so a value
        // the caller already put under that key survives otherwise.
        if (StringUtils.isNotBlank(userId)) {
            params.put("userId", userId);
        }
        params.put("deviceId", AppConfig.deviceId);
        params.put("build", "2.0");
        // The versionCode and launchCount are joined by an underscore, e.g. 12 and 3 give "12_3".
        String screenSize = AppConfig.versionCode+"_"+AppConfig.launchCount;
        params.put("screenSize", screenSize);
        String notificationId = PreferenceHelper.getInstance(KitchenApp.getAppContext()).getString(
                "notificationId");
        if (StringUtils.isNotBlank(notificationId)) {
            params.put("notificationId", notificationId);
        }

        return params;
    }
}
