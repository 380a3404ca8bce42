/*
 * Immutable holder for one HTTP reply: status code, body bytes, and a header map that keeps one
 * value per name, as RequestQueue fills it.
 */
package unnamed;

import java.util.Map;

/**
 * 原始HTTP响应
 */
public class NetworkResponse {

    public final int statusCode;

    public final byte[] data;

    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
