/*
 * Runs requests on a fixed pool of four worker threads and hands results back on the main thread.
 * add registers the request and calls onStart on the caller's thread. A worker then performs the
 * HTTP call, parses it and posts delivery to the main looper. The shared set of in-flight requests
 * lets cancel by tag or filter mark them. A canceled request is dropped before the call or before
 * delivery, and in both cases it is removed from the set.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求队列：在线程池中发送HTTP请求并解析，结果回到主线程分发
 */
public class RequestQueue {

    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    /**
     * Used for both the connect and the read timeout, ten seconds each.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Guarded by its own monitor, because add, cancel and finish reach it from different threads.
     */
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);

    public <T> Request<T> add(final Request<T> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        if (request.mListener != null) {
            request.mListener.onStart();
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The request was canceled before a worker picked it up, so the network is skipped
                // entirely.
                if (request.isCanceled()) {
                    finish(request);
                    return;
                }
                Response<T> result;
                try {
                    result = request.parseNetworkResponse(performWithRetry(request));
                } catch (Exception e) {
                    result = Response.error(new VolleyError(e));
                }
                final Response<T> response = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Removed before the cancel check, so a canceled request still leaves the
                        // set.
                        finish(request);
                        // A cancel that arrived while the call ran suppresses both callbacks.
                        if (request.isCanceled()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            request.deliverResponse(response.result);
                        } else {
                            request.deliverError(response.error);
                        }
                    }
                });
            }
        });
        return request;
    }

    public void cancel(final Object tag) {
        // A null tag matches no request.
        if (tag == null) {
            return;
        }
        cancel(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return tag.equals(request.getTag());
            }
        });
    }

    public void cancel(RequestFilter filter) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    private void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    /**
     * Makes at most two attempts. An HTTP status outside 200-299 is also thrown as IOException, so
     * it is retried as well.
     */
    private static NetworkResponse performWithRetry(Request<?> request) throws IOException {
        try {
            return perform(request);
        } catch (IOException e) {
            if (!request.allowRetry()) {
                throw e;
            }
            return perform(request);
        }
    }

    private static NetworkResponse perform(Request<?> request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(request.shouldCache());
            byte[] body = request.getBody();
            // A body switches the method to POST; otherwise the connection default, GET, is used.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int statusCode = conn.getResponseCode();
            // Non-2xx statuses never reach parsing.
            if (statusCode < 200 || statusCode > 299) {
                throw new IOException("HTTP " + statusCode + " " + request.getUrl());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                // The status line comes through with a null key and is skipped; for repeated
                // headers only the first value is kept.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            return new NetworkResponse(statusCode, bytes.toByteArray(), headers);
        } finally {
            // Runs after success and after every thrown error.
            conn.disconnect();
        }
    }
}
