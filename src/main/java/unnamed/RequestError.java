package unnamed;

/**
 * 网络请求错误（传输失败、非2xx状态或解析失败）
 */
public class RequestError extends Exception {

    public RequestError(String message) {
        super(message);
    }

    public RequestError(Throwable cause) {
        super(cause);
    }
}
