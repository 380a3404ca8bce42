/*
 * Thin forwarders to ScreenUtils for dp-to-pixel conversion and screen width.
 */
package unnamed;

import android.content.Context;

/**
 * Same conversions as ScreenUtils.
 */
public class DisplayUtil {

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
