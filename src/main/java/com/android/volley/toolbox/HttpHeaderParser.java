package com.android.volley.toolbox;

import java.util.Map;

import unnamed.RawNetworkResponse;

public class HttpHeaderParser {

    /**
     * 响应头（缓存相关判断由调用方按需读取）
     */
    public static Map<String, String> parseCacheHeaders(RawNetworkResponse response) {
        return response.headers;
    }
}
