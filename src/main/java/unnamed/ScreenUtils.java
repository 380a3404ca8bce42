/*
 * Static helpers for display metrics, dp conversion, app version and launch count, and soft
 * keyboard state. The dip2px and dp2px names forward to dpToPx, which other helper classes also
 * delegate to.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Screen size, dp conversion, soft keyboard and app launch info.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        // Adds 0.5 to round to the nearest pixel: 10 dp at density 1.5 is 15.0 + 0.5, giving 15; 3
        // dp at 1.5 is 4.5 + 0.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 商品详情轮换图为正方形，高度等于屏幕宽度
     */
    public static int getBannerHeight(Context context) {
        return getScreenWidth(context);
    }

    /**
     * 启动次数保存在偏好设置的 "launchCount" 中，每次调用加一并返回新值
     */
    public static int getLaunchCount(Context context) {
        // Each call both reads and writes the count, so calling it twice in one launch counts two
        // launches.
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        int count = helper.getInt("launchCount", 0) + 1;
        helper.putInt("launchCount", count);
        return count;
    }

    /**
     * Returns 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void hideSoftInput(EditText editText, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * The keyboard counts as shown when it covers more than a quarter of the window height.
     */
    public static boolean isSoftInputVisible(Activity activity) {
        View rootView = activity.getWindow().getDecorView().getRootView();
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        int height = rootView.getHeight();
        // Height below the visible frame's bottom is taken as keyboard. A 1920 px root with frame
        // bottom 1100 leaves 820, above 480, so the result is true. A zero height before layout
        // returns false.
        return height > 0 && height - frame.bottom > height / 4;
    }
}
