/*
 * Reports and clears the image library's disk cache. getCacheSize walks the cache folder
 * recursively, sums the file lengths and turns the total into a readable string. clearCache passes
 * the wipe to Glide, moving it off the main thread when it is called from there. Both methods
 * catch and print any exception instead of passing it on.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.math.BigDecimal;
import com.bumptech.glide.Glide;

public class CacheManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static CacheManager instance = null;

    public static CacheManager getInstance() {
        if (instance == null)
            instance = new CacheManager();
        return instance;
    }

    public void clearCache(final Context context) {
        try {
            // Glide's disk clear must not run on the main looper, so a call from there starts a
            // short-lived thread. From any other thread the clear runs inline and blocks the
            // caller.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else
                Glide.get(context).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when sizing throws.
     */
    public String getCacheSize(Context context) {
        String cacheSize = "";
        try {
            // Reads the image_manager_disk_cache folder inside the app's cache directory.
            File dir = new File(context.getCacheDir() + "/image_manager_disk_cache");
            long size = calculateDirSize(dir);
            cacheSize = formatSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    private long calculateDirSize(File f) throws Exception {
        long dirSize = 0;
        try {
            // listFiles returns null when f is not a readable directory. The for-each then throws,
            // the catch prints it, and whatever was summed so far (0 here) is returned.
            File flist[] = f.listFiles();
            for (File file : flist) {
                if (file.isDirectory())
                    dirSize = dirSize + calculateDirSize(file);
                else
                    dirSize = dirSize + file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirSize;
    }

    /**
     * Divides by 1024 at each step and stops at the first unit whose value is below 1024. For
     * example, 1536 gives 1.5 KB, shown as "1.50KB", and 3145728 gives exactly 3 MB, shown as
     * "3.00MB".
     */
    private static String formatSize(double size) {
        String sizeString = "0B";
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Below 1 KB the raw double is printed without rounding, so 500 bytes becomes
            // "500.0Byte".
            sizeString = size + "Byte";
            return sizeString;
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString runs first so BigDecimal gets the short decimal form rather than the
            // binary expansion; the value is then rounded half-up to two places.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            sizeString = result1.setScale(
                    2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            return sizeString;
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            sizeString = result2.setScale(
                    2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
            return sizeString;
        }
        double teraByte = gigaByte / 1024;
        if (teraByte < 1)
            sizeString = new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        else
            sizeString = new BigDecimal(teraByte).setScale(
                    2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
        return sizeString;
    }
}
