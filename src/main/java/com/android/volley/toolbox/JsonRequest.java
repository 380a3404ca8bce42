/*
 * Base class for requests whose body is a JSON string encoded as UTF-8. Subclasses supply
 * parseNetworkResponse, and parsed results are passed straight to the listener.
 */
package com.android.volley.toolbox;

import java.io.UnsupportedEncodingException;

import unnamed.Response;
import unnamed.NetworkResponse;
import unnamed.Request;

/**
 * 以JSON字符串为请求体的POST请求
 */
public abstract class JsonRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private final String mRequestBody;

    public JsonRequest(String url, String requestBody, Object tag, Response.ResponseListener<T> listener) {
        super(url, listener);
        mRequestBody = requestBody;
        setTag(tag);
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    public String getBodyContentType() {
        // The content type declares the same charset that getBody uses to encode the text.
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body is sent as zero bytes rather than as null.
            return mRequestBody == null ? new byte[0] : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            // Not expected to happen, because every Java platform must support UTF-8.
            return null;
        }
    }
}
