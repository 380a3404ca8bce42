/*
 * Hands a response's header map through as the cache metadata given to Response.success.
 */
package com.android.volley.toolbox;

import java.util.Map;

import unnamed.NetworkResponse;

public class HttpHeaderParser {

    /**
     * 响应头（缓存相关判断由调用方按需读取）
     */
    public static Map<String, String> parseCacheHeaders(NetworkResponse response) {
        // Returns the response's own map, not a copy.
        return response.headers;
    }
}
