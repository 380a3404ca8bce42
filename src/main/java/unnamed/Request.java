/*
 * Base class for requests run by RequestQueue. It holds the URL, listener, tag and the flags the
 * queue reads, while subclasses supply the body, parsing and delivery. A null getBody makes the
 * queue send GET; a non-null body makes it POST, with getBodyContentType as the Content-Type
 * header.
 */
package unnamed;

import android.content.Context;

/**
 * 网络请求基类
 */
public abstract class Request<T> {

    private final String url;

    protected Response.ResponseListener<T> mListener;

    private Object tag;

    /**
     * Passed by the queue to HttpURLConnection.setUseCaches.
     */
    private boolean shouldCache = true;

    private boolean allowRetry = true;

    /**
     * Volatile because cancel may run on the main thread while a worker thread reads the flag.
     */
    private volatile boolean canceled;

    /** 以下为结果缓存（CacheManager2）参数 */
    public boolean loadCache;

    public String cacheKey;

    public Context context;

    public long saveTime;

    public Request(String url, Response.ResponseListener<T> listener) {
        this.url = url;
        this.mListener = listener;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 请求体，null时发GET
     */
    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return null;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    /**
     * 失败时是否重试一次
     */
    public void setAllowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
    }

    public boolean allowRetry() {
        return allowRetry;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * The url argument becomes cacheKey, so the cache entry is stored and looked up under it.
     */
    public void loadCache(Context context, String url, boolean loadCache) {
        this.context = context;
        this.cacheKey = url;
        this.loadCache = loadCache;
    }

    /** 在工作线程调用 */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** 在主线程调用 */
    protected abstract void deliverResponse(T response);

    /**
     * The default error path forwards to the listener only when one is set.
     */
    protected void deliverError(VolleyError error) {
        if (mListener != null) {
            mListener.onErrorResponse(error);
        }
    }
}
