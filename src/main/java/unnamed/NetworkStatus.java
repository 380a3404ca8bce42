/*
 * Sorts the current connection into a small code kept in the public static networkType field. Wifi
 * gives 5; otherwise the code is a 2G, 3G, 4G or unknown bucket derived from the telephony network
 * type that CellInfoCollector reports. refreshNetworkType must be called to update the field, and
 * until then it stays -1. Separate static helpers report whether any network, or wifi in
 * particular, is connected.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkStatus {

    //-1-未检测，1-未知，2-2g，3-3g，4-4g，5-WIFI
    public static int networkType = -1;
    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static NetworkStatus    instance;

    private NetworkStatus() {
        super();
    }

    public void refreshNetworkType(Context context) {

        // Wifi takes priority even if a cellular link is also up.
        if (DeviceUtils.isWifiConnected(context)) {
            networkType = 5;
        } else {
            CellInfoCollector collector = new CellInfoCollector();
            // These calls go through getInstance rather than this, so they act on the singleton; a
            // new collector is built on each call.
            int netType = NetworkStatus.getInstance().detectNetworkType(context, collector);
            networkType = NetworkStatus.getInstance().toNetworkCategory(netType);
        }
    }

    public synchronized static NetworkStatus getInstance() {
        if (instance == null) {
            instance = new NetworkStatus();
        }
        return instance;
    }

    /**
     * @Description: 是否有网络连接
     */
    public static boolean isAnyNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns true at the first network in the CONNECTED state. A network that is still
        // connecting counts as not connected.
        NetworkInfo[] nets = connManager.getAllNetworkInfo();

        // 循环遍历所有网络
        if (nets != null) {
            for (int i = 0; i < nets.length; i++) {
                if (nets[i].getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public int detectNetworkType(Context context, CellInfoCollector cellInfoCollector) {
        return cellInfoCollector.getNetworkType(context);
    }

    /**
     * Maps TelephonyManager network-type constants to networkType codes. For example,
     * NETWORK_TYPE_HSPA falls through to 3 and NETWORK_TYPE_LTE gives 4.
     */
    public int toNetworkCategory(int netType) {
        int ret = 1;
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:

            case TelephonyManager.NETWORK_TYPE_CDMA:

            case TelephonyManager.NETWORK_TYPE_EDGE:

            case TelephonyManager.NETWORK_TYPE_GPRS:

            case TelephonyManager.NETWORK_TYPE_IDEN:
                ret = 2;
                break;
            // Unknown and any unlisted constant both give 1, the latter through the default
            // branch.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                ret = 1;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:

            case TelephonyManager.NETWORK_TYPE_HSDPA:

            case TelephonyManager.NETWORK_TYPE_HSUPA:

            case TelephonyManager.NETWORK_TYPE_HSPA:

            case TelephonyManager.NETWORK_TYPE_EVDO_0:

            case TelephonyManager.NETWORK_TYPE_EVDO_A:

            case TelephonyManager.NETWORK_TYPE_EVDO_B:

            case TelephonyManager.NETWORK_TYPE_EHRPD:

            case TelephonyManager.NETWORK_TYPE_HSPAP:
                ret = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                ret = 4;
                break;
            default:
                ret = 1;
        }
        return ret;
    }
}
