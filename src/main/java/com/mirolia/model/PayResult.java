/*
 * Splits a raw payment result string into status, memo and result values, parsed once in the
 * constructor and then only read through getters. A null input or a missing key leaves that value
 * null.
 */
package com.mirolia.model;

/**
 * 支付宝支付结果，原始串形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    private String resultStatus;

    private String result;

    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = valueOf(rawResult, "resultStatus");
        memo = valueOf(rawResult, "memo");
        result = valueOf(rawResult, "result");
    }

    /**
     * 取 key={...} 中花括号内的内容，值以"};"或最后一个"}"结束
     */
    private static String valueOf(String raw, String key) {
        // Finds only the first occurrence of "key={".
        int start = raw.indexOf(key + "={");
        if (start < 0) {
            return null;
        }
        // Skips the key and the two characters "={": for "a={x};b={y}" and key "a", start is 0 + 1
        // + 2 = 3, "};" is found at 4, giving "x".
        start += key.length() + 2;
        int end = raw.indexOf("};", start);
        if (end < 0) {
            // The last value has no "};" after it, so it ends at the final brace: for key "b"
            // above, start is 9, the last '}' is at 10, giving "y".
            end = raw.lastIndexOf('}');
        }
        // If the only closing brace lies before the value, the value counts as missing.
        return end < start ? null : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
