/*
 * Wraps one shared Volley request queue, an image loader backed by a soft-reference bitmap cache,
 * and a keyed data cache, so callers can queue data requests, read cached results, cancel work and
 * load bitmaps into views. The queue, loader and cache are static, so both enum constants share
 * the same instances. They are built when the enum is first touched, which needs Static.CONTEXT to
 * be set by then. Most image methods read a width and height from the URL's "?w=" and "&h="
 * parameters or append them, then end in ImageLoader.get or in an ImageRequest added to the queue.
 */
package com.android.core.net.http.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.core.R;
import com.android.core.entry.Static;
import com.android.core.util.StrUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import unnamed.CacheManager2;
import unnamed.Response;
import unnamed.Request;
import unnamed.RequestQueue;

/**
 * 网络请求服务类
 *
 */
public enum HttpService {
    VOLLEY,
    HttpService;

    /**
     * Captured once at class load; later changes to Static.CONTEXT are not seen here.
     */
    private static final Context context = Static.CONTEXT;
    private static final RequestQueue mRequestQueue = Volley.newRequestQueue(context);
    private static final ImageLoader mImageLoader = new ImageLoader(mRequestQueue, new SoftRefCache());
    private static final CacheManager2 mCache = CacheManager2.getInstance(context);


    /**
     * 取消请求
     *
     * @param tag
     */
    public void cancelRequest(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancel(tag);
        }
    }

    /**
     * 使用RequestFilter取消请求
     */
    public void cancelAllRequest() {
        if (mRequestQueue != null) {
            // A filter that accepts every request, so every pending request on the shared queue is
            // cancelled, including ones queued by other screens.
            mRequestQueue.cancel(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /**
     * 获取图片加载对象
     *
     * @return
     */
    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * 缓存+网络请求
     *
     * @param url
     * @param request
     * @param refreshCache
     * @return
     */
    public Object startCacheLoad(String url, Request<?> request, boolean refreshCache) {
        // Stays null whenever the request goes to the network, so a null return means the result
        // will come through the request, and a non-null one is cached data for the caller to use
        // directly.
        Object cache = null;
        if (refreshCache) {
            // A forced refresh skips the cache lookup entirely.
            mRequestQueue.add(request);
        } else {
            // Runs before deciding whether to use the network; on this branch refreshCache is
            // false, so the last argument is always true.
            request.loadCache(context, url, !refreshCache);
            // An empty URL, no cache, or no entry for the URL falls back to the network.
            if (mCache == null || TextUtils.isEmpty(url) || mCache.getEntry(url) == null) {
                mRequestQueue.add(request);
            } else {
                // The entry is fetched again rather than reused from the check above, and is
                // tested for null once more.
                CacheManager2.CacheEntry entry = mCache.getEntry(url);
                if (entry == null) {
                    mRequestQueue.add(request);
                } else if (entry.refresh) {
                    mRequestQueue.add(request);
                } else {
                    // A fresh entry queues no request; its data is returned directly.
                    cache = entry.data;
                }
            }
        }
        return cache;
    }

    /**
     * 加载缓存
     *
     * @param key
     * @return
     */
    public Object loadCache(String key) {
        // Looks the key up twice; yields null when there is no entry, otherwise the entry's data,
        // which may itself be null.
        return mCache.getEntry(key) == null ? null : mCache.getEntry(key).data;
    }

    /**
     * 显示图片
     *
     * @param url
     * @param maxWidth
     * @param maxHeight
     */
    public void startImageRequest(String url, int maxWidth, int maxHeight, Response.ResponseListener<Bitmap> listener) {
        // Uses ARGB_8888, at 4 bytes per pixel, and sends the URL unchanged with the request's
        // default caching.
        ImageRequest request = new ImageRequest(url, listener, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        mRequestQueue.add(request);
    }

    /**
     * 请求图片
     *
     * @param url
     * @param listener
     * @param shouldCache
     */
    public void startImageRequest(String url, Response.ResponseListener<Bitmap> listener, boolean shouldCache) {
        // A blank URL returns without queuing anything, so the listener is not called.
        if (!StrUtil.isBlank(url)) {
            // Fallback size when the URL carries no size that parses.
            int width = 90;
            int height = 120;
            int firstIndex = url.indexOf("?w=");
            int lastIndex = url.indexOf("&h=");
            int cIndexStart = url.indexOf("&r=c");
            // Height text ends at "&r=c" when present, else at the end of the URL;
            // "a.jpg?w=200&h=300&r=c" gives "200" and "300", while "a.jpg?w=200&h=300&q=1" makes
            // the height text "300&q=1", which fails to parse.
            int cIndexEnd = cIndexStart == -1 ? url.length() : url.indexOf("&r=c");
            // Both markers must be found, and width is matched only as "?w=", so it has to be the
            // first query parameter.
            if (firstIndex != -1 && lastIndex != -1) {
                try {
                    width = Integer.valueOf(url.substring(firstIndex + 3, lastIndex));
                    height = Integer.valueOf(url.substring(lastIndex + 3, cIndexEnd));

                } catch (Exception e) {
                    e.printStackTrace();
                    // Width may already hold its parsed value when only the height fails, so both
                    // are reset to the 90×120 pair.
                    width = 90;
                    height = 120;
                }
            }
            // The URL keeps its own w/h and the overload below appends the parsed pair after "&",
            // e.g. "a.jpg?w=200&h=300&w=200&h=300".
            startImageRequest(url, width, height, listener, shouldCache);
        }
    }

    /**
     * 请求图片
     *
     * @param url
     * @param maxWidth
     * @param maxHeight
     * @param listener
     * @param shouldCache
     */
    public void startImageRequest(String url, int maxWidth, int maxHeight, Response.ResponseListener<Bitmap> listener, boolean shouldCache) {
        StringBuilder imgUrl = new StringBuilder();
        imgUrl.append(url);
        // A zero in either dimension leaves the URL as given; the sizes still reach the
        // ImageRequest as decode bounds.
        if (maxWidth != 0 && maxHeight != 0) {
            // Uses "&" when a query already exists and "?" otherwise, so the size becomes an extra
            // or the first query parameter.
            if (url.contains("?")) {
                imgUrl.append("&w=").append(maxWidth).append("&h=").append(maxHeight);
            } else {
                imgUrl.append("?w=").append(maxWidth).append("&h=").append(maxHeight);
            }
        }
        // RGB_565 takes 2 bytes per pixel instead of 4 but has no alpha channel.
        Request<Bitmap> request = new ImageRequest(imgUrl.toString(), listener, maxWidth, maxHeight, Bitmap.Config.RGB_565);
        // Decides only whether this request's response may be stored in the queue's cache.
        request.setShouldCache(shouldCache);
        mRequestQueue.add(request);
    }

    /**
     * 加载图片--默认缓存
     *
     * @param url
     * @param listener
     */
    public void startImageLoader(String url, ImageLoader.ImageListener listener) {
        // Unlike startImageRequest, the URL reaches the loader unchanged; the parsed size only
        // bounds decoding.
        if (!StrUtil.isBlank(url)) {
            int width = 90;
            int height = 120;
            int firstIndex = url.indexOf("?w=");
            int lastIndex = url.indexOf("&h=");
            int cIndexStart = url.indexOf("&r=c");
            int cIndexEnd = cIndexStart == -1 ? url.length() : url.indexOf("&r=c");
            if (firstIndex != -1 && lastIndex != -1) {
                try {
                    int parsedWidth = Integer.valueOf(url.substring(firstIndex + 3, lastIndex));
                    height = Integer.valueOf(url.substring(lastIndex + 3, cIndexEnd));
                    // Width is set only after height parses, so any parse failure leaves both at
                    // 90×120 without a reset in the catch.
                    width = parsedWidth;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mImageLoader.get(url, listener, width, height);
        }
    }

    /**
     * 加载图片
     *
     * @param imageView
     * @param url
     */
    public void startImageLoader(ImageView imageView, String url) {
        // Same parsing as the listener overload, but the result goes to the four-argument
        // overload, which appends the size to the URL.
        if (!StrUtil.isBlank(url)) {
            int width = 90;
            int height = 120;
            int firstIndex = url.indexOf("?w=");
            int lastIndex = url.indexOf("&h=");
            int cIndexStart = url.indexOf("&r=c");
            int cIndexEnd = cIndexStart == -1 ? url.length() : url.indexOf("&r=c");
            if (firstIndex != -1 && lastIndex != -1) {
                try {
                    int parsedWidth = Integer.valueOf(url.substring(firstIndex + 3, lastIndex));
                    height = Integer.valueOf(url.substring(lastIndex + 3, cIndexEnd));
                    width = parsedWidth;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            startImageLoader(imageView, url, width, height);
        }
    }

    /**
     * 加载图片
     *
     * @param imageView
     * @param url
     * @param shouldCache
     */
    public void startImageLoader(ImageView imageView, String url, boolean shouldCache) {
        if (!shouldCache) {
            // Clears the shared loader, so it affects every caller, not only this view.
            mImageLoader.clear();
        }
        startImageLoader(imageView, url);
    }

    /**
     * 加载图片--图片默认显示处理
     *
     * @param imageView
     * @param url
     */
    public void startImageLoader(ImageView imageView, String url, int maxWidth, int maxHeight) {
        StringBuilder imgUrl = new StringBuilder();
        // A blank URL leaves the builder empty, so an empty string goes on as both URL and view
        // tag.
        if (StrUtil.isNotBlank(url)) {
            if (url.contains("?")) {
                imgUrl.append(url).append("&w=").append(maxWidth).append("&h=").append(maxHeight);
            } else {
                imgUrl.append(url).append("?w=").append(maxWidth).append("&h=").append(maxHeight);
            }
        }
        // The same default drawable serves as placeholder and error image.
        startImageLoader(imageView, imgUrl.toString(), R.drawable.default_img, R.drawable.default_img, maxWidth, maxHeight);
    }

    /**
     * 图片加载
     *
     * @param imageView
     * @param imageUrl
     * @param defaultImageResId
     * @param errorImageResId
     * @param maxWidth
     * @param maxHeight
     */
    public void startImageLoaderWithDefaultImg(ImageView imageView, String imageUrl, int defaultImageResId, int errorImageResId, int maxWidth, int maxHeight) {
        StringBuilder imgUrl = new StringBuilder();
        // There is no blank check here: a null URL throws NullPointerException at contains, and
        // the size is appended even when zero.
        if (imageUrl.contains("?")) {
            imgUrl.append(imageUrl).append("&w=").append(maxWidth).append("&h=").append(maxHeight);
        } else {
            imgUrl.append(imageUrl).append("?w=").append(maxWidth).append("&h=").append(maxHeight);
        }
        startImageLoader(imageView, imgUrl.toString(), defaultImageResId, errorImageResId, maxWidth, maxHeight);
    }

    /**
     * 图片加载
     *
     * @param imageView
     * @param imageUrl
     * @param defaultImageResId
     * @param errorImageResId
     * @param maxWidth
     * @param maxHeight
     */
    public void startImageLoader(ImageView imageView, String imageUrl, int defaultImageResId, int errorImageResId, int maxWidth, int maxHeight) {
        // The view's tag records the URL it was last asked to show.
        imageView.setTag(imageUrl);
        // The final true is the only difference from startImageLoaderScaleType, which passes
        // false.
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imageView, defaultImageResId, errorImageResId, true);
        mImageLoader.get(imageUrl, imageListener, maxWidth, maxHeight);
    }

    /**
     * 图片加载
     *
     * @param imageView
     * @param imageUrl
     * @param defaultImageResId
     * @param errorImageResId
     * @param maxWidth
     * @param maxHeight
     */
    public void startImageLoaderScaleType(ImageView imageView, String imageUrl, int defaultImageResId, int errorImageResId, int maxWidth, int maxHeight) {
        imageView.setTag(imageUrl);
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imageView, defaultImageResId, errorImageResId, false);
        mImageLoader.get(imageUrl, imageListener, maxWidth, maxHeight);
    }

    /**
     * 图片加载
     *
     * @param imageView
     * @param imageUrl
     * @param maxWidth
     * @param maxHeight
     */
    public void startImageLoader2(ImageView imageView, String imageUrl, int maxWidth, int maxHeight) {
        imageView.setTag(imageUrl);
        // The three-argument listener form, with the default drawable as both placeholder and
        // error image.
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imageView, R.drawable.default_img, R.drawable.default_img);
        mImageLoader.get(imageUrl, imageListener, maxWidth, maxHeight);
    }

    /**
     * 图片加载
     *
     * @param imageView
     * @param imageUrl
     * @param defaultImageResId
     * @param errorImageResId
     */
    public void startImageLoaderWithDefaultImg(ImageView imageView, String imageUrl, int defaultImageResId, int errorImageResId) {
        if (!StrUtil.isBlank(imageUrl)) {
            // Defaults are 0, not 90×120, so a URL without a size reaches the loader with zero
            // bounds.
            int width = 0;
            int height = 0;
            int firstIndex = imageUrl.indexOf("?w=");
            int lastIndex = imageUrl.indexOf("&h=");
            int cIndexStart = imageUrl.indexOf("&r=c");
            int cIndexEnd = cIndexStart == -1 ? imageUrl.length() : imageUrl.indexOf("&r=c");
            if (firstIndex != -1 && lastIndex != -1) {
                try {
                    width = Integer.valueOf(imageUrl.substring(firstIndex + 3, lastIndex));
                    height = Integer.valueOf(imageUrl.substring(lastIndex + 3, cIndexEnd));
                } catch (Exception e) {
                    e.printStackTrace();
                    height = 0;
                    width = 0;
                }
            }
            // The URL is passed on unchanged; nothing is appended.
            startImageLoader(imageView, imageUrl, defaultImageResId, errorImageResId, width, height);
        }
    }

}
