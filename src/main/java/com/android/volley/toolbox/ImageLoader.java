/*
 * Serves bitmaps for a URL at a given maximum size. It answers from an ImageCache when it can;
 * otherwise it queues an ImageRequest whose result is cached and then passed on. On a cache miss
 * the listener gets two onResponse calls, first with null and then with the bitmap; failures go to
 * onErrorResponse instead. getImageListener builds a listener that applies these events to an
 * ImageView, guarded by the view's tag.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView;

import unnamed.Response;
import unnamed.VolleyError;
import unnamed.RequestQueue;

/**
 * 图片加载：先查缓存，否则发ImageRequest，结果写入缓存后回调
 */
public class ImageLoader {

    /**
     * Storage that the loader consults. Its keys carry a size prefix, not the bare URL.
     */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);

        void clear();
    }

    public interface ImageListener {
        /** bitmap为null表示尚在加载 */
        void onResponse(String url, Bitmap bitmap);

        void onErrorResponse(String url, VolleyError error);
    }

    private final RequestQueue mRequestQueue;

    private final ImageCache mCache;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        mRequestQueue = queue;
        mCache = imageCache;
    }

    public void get(final String requestUrl, final ImageListener listener, int maxWidth, int maxHeight) {
        // Putting the size in the key keeps the same URL at different bounds cached separately.
        // For example, URL u at 100x50 gives "#W100#H50u".
        final String cacheKey = "#W" + maxWidth + "#H" + maxHeight + requestUrl;
        Bitmap cached = mCache.getBitmap(cacheKey);
        if (cached != null) {
            listener.onResponse(requestUrl, cached);
            return;
        }
        // On a miss, the listener first gets null so it can show its placeholder while the request
        // runs.
        listener.onResponse(requestUrl, null);
        // RGB_565 uses two bytes per pixel with no alpha channel, half the memory of ARGB_8888.
        mRequestQueue.add(new ImageRequest(requestUrl, new Response.ResponseListener<Bitmap>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(Bitmap response) {
                // The bitmap is stored under the size-qualified key, so a later get with the same
                // bounds is answered from the cache.
                mCache.putBitmap(cacheKey, response);
                listener.onResponse(requestUrl, response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(requestUrl, error);
            }
        }, maxWidth, maxHeight, Bitmap.Config.RGB_565));
    }

    public void clear() {
        mCache.clear();
    }

    /**
     * 加载中显示默认图，失败显示错误图；只在view的tag仍是该url时设置图片。
     * fitXY为true时加载成功的图片按FIT_XY拉伸，否则保持view自己的ScaleType
     */
    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
                                                 final int errorImageResId, final boolean fitXY) {
        return new ImageListener() {
            @Override
            public void onResponse(String url, Bitmap bitmap) {
                // If the view's tag names another URL, the event is ignored, so a reused view is
                // not overwritten by an older load. An untagged view accepts every event.
                if (view.getTag() != null && !view.getTag().equals(url)) {
                    return;
                }
                if (bitmap != null) {
                    if (fitXY) {
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    view.setImageBitmap(bitmap);
                } else if (defaultImageResId != 0) {
                    // A resource id of 0 means no placeholder, so the current image stays.
                    view.setImageResource(defaultImageResId);
                }
            }

            @Override
            public void onErrorResponse(String url, VolleyError error) {
                // Uses the same tag guard as onResponse, and 0 again means no error image.
                if ((view.getTag() == null || view.getTag().equals(url)) && errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }

    /**
     * Leaves the view's own ScaleType in place.
     */
    public static ImageListener getImageListener(ImageView view, int defaultImageResId, int errorImageResId) {
        return getImageListener(view, defaultImageResId, errorImageResId, false);
    }
}
