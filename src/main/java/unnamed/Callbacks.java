package unnamed;

import java.util.Map;

/**
 * 请求解析结果：成功时带result，失败时带error
 */
public class Callbacks<T> {

    /**
     * 请求回调：加入队列时onStart，之后在主线程onResponse或onErrorResponse
     */
    public interface ResponseListener<T> {
        void onStart();

        void onResponse(T response);

        void onErrorResponse(RequestError error);
    }

    public final T result;

    public final Map<String, String> cacheHeaders;

    public final RequestError error;

    private Callbacks(T result, Map<String, String> cacheHeaders, RequestError error) {
        this.result = result;
        this.cacheHeaders = cacheHeaders;
        this.error = error;
    }

    public static <T> Callbacks<T> success(T result, Map<String, String> cacheHeaders) {
        return new Callbacks<T>(result, cacheHeaders, null);
    }

    public static <T> Callbacks<T> error(RequestError error) {
        return new Callbacks<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
