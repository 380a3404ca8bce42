/*
 * Checked exception that carries either a message or an underlying cause.
 */
package unnamed;

/**
 * 网络请求错误（传输失败、非2xx状态或解析失败）
 */
public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
