/*
 * Helpers for request and image work: they turn a string list into an array for request fields,
 * shrink a photo file into a cached JPEG for upload, and draw a bitmap with rounded corners.
 * prepareImage reads the image bounds first, decodes at a power-of-two sample size, then lowers
 * JPEG quality step by step before writing the bytes to the app cache directory.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.mirolia.KitchenApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ArrayUtils {

    /**
     * Longest side, in pixels, allowed after sampling.
     */
    private static final int MAX_IMAGE_SIDE = 1280;
    /**
     * Target JPEG size of 300 KB; quality stops dropping at 10 even if the result is still larger.
     */
    private static final int MAX_IMAGE_BYTES = 300 * 1024;

    /**
     * A null list gives null, so callers can leave the field out of the request.
     */
    public static String[] toStringArray(ArrayList<String> list) {
        if (list == null) {
            return null;
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * 上传前压缩图片：缩小到最长边不超过1280，再以JPEG压缩到约300KB以内，写入缓存目录。
     * Returns the new file's path, or the original path when the image cannot be decoded or
     * written.
     */
    public static String prepareImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until both sides, rounded up after division, fit. For 4000x3000,
        // size 1 gives 4000, size 2 gives 2000, and size 4 gives 1000 and 750, so 4 is used.
        while ((options.outWidth + sampleSize - 1) / sampleSize > MAX_IMAGE_SIDE
                || (options.outHeight + sampleSize - 1) / sampleSize > MAX_IMAGE_SIDE) {
            sampleSize *= 2;
        }
        // The second pass decodes the real pixels at that size; null means the file is not a
        // readable image.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Tries quality 90, 80 and so on down to 10, at most nine encodes, keeping only the last
        // attempt's bytes.
        while (bos.size() > MAX_IMAGE_BYTES && quality > 10) {
            bos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        // The encoded bytes are already held in bos, so the bitmap can be freed before writing.
        bitmap.recycle();

        // A millisecond timestamp names each upload file in the cache directory.
        File file = new File(KitchenApp.getAppContext().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bos.writeTo(fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            return path;
        }
        return file.getAbsolutePath();
    }

    /**
     * Copy of the bitmap with its four corners rounded by radius pixels.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Draws the opaque rounded-rectangle mask first; SRC_IN then keeps the source bitmap only
        // where the mask has pixels, so the corners stay transparent.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
