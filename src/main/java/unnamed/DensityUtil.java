package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * dp 转换（同 ScreenUtils）和拍照文件
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    /**
     * A new, not yet existing JPEG file for the camera to write into. The app's external pictures
     * folder is used, or the cache folder when external storage is unavailable.
     */
    public static File createImageFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return new File(dir, "IMG_" + time + ".jpg");
    }
}
