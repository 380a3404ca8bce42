/*
 * Turns downloaded image bytes into a Bitmap no larger than needed. A bounds-only decode reads the
 * size, a power-of-two sample size is chosen, and then a full decode runs with the requested
 * config. A failed decode becomes an error response; a decoded bitmap is delivered to the
 * listener.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import unnamed.Response;
import unnamed.NetworkResponse;
import unnamed.Request;
import unnamed.VolleyError;

/**
 * 图片请求：GET取字节后按最大宽高采样解码
 */
public class ImageRequest extends Request<Bitmap> {

    private final int mMaxWidth;

    private final int mMaxHeight;

    private final Bitmap.Config mDecodeConfig;

    public ImageRequest(String url, Response.ResponseListener<Bitmap> listener, int maxWidth, int maxHeight,
                        Bitmap.Config decodeConfig) {
        super(url, listener);
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mDecodeConfig = decodeConfig;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // A bound of zero or less on either axis turns off downsampling.
        if (mMaxWidth > 0 && mMaxHeight > 0) {
            // The sample size doubles while halving once more still meets both bounds. For
            // example, 1000x800 with a 200x200 maximum goes to 2 (500x400), then 4 (250x200), then
            // stops because 125 < 200, so 4 is used.
            while (options.outWidth / (sampleSize * 2) >= mMaxWidth
                    && options.outHeight / (sampleSize * 2) >= mMaxHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = mDecodeConfig;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // BitmapFactory returns null when the bytes are not a decodable image.
        if (bitmap == null) {
            return Response.error(new VolleyError("图片解码失败"));
        }
        return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        // Delivery is skipped when no listener is set.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
