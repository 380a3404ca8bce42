/*
 * Outcome of parsing one request, built only through success or error: a success never carries an
 * error, and an error never carries a result. Callers check isSuccess, which tests only for a
 * missing error.
 */
package unnamed;

import java.util.Map;

/**
 * 请求解析结果：成功时带result，失败时带error
 */
public class Response<T> {

    /**
     * 请求回调：加入队列时onStart，之后在主线程onResponse或onErrorResponse
     */
    public interface ResponseListener<T> {
        void onStart();

        void onResponse(T response);

        void onErrorResponse(VolleyError error);
    }

    public final T result;

    public final Map<String, String> cacheHeaders;

    public final VolleyError error;

    private Response(T result, Map<String, String> cacheHeaders, VolleyError error) {
        this.result = result;
        this.cacheHeaders = cacheHeaders;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Map<String, String> cacheHeaders) {
        return new Response<T>(result, cacheHeaders, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    /**
     * A success with a null result still counts as a success.
     */
    public boolean isSuccess() {
        return error == null;
    }
}
