/*
 * Reports whether the device has an active network that is connected, looking it up through
 * Static.CONTEXT.
 */
package com.android.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.core.entry.Static;

public class NetUtil {

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) Static.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both lead to false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
