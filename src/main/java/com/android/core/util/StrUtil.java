/*
 * String emptiness checks that accept null.
 */
package com.android.core.util;

public class StrUtil {

    /**
     * null或只含空白
     */
    public static boolean isBlank(String str) {
        // trim() strips leading and trailing characters up to the space character, so " \t" is
        // blank while "a " is not.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * null或长度为0
     */
    public static boolean isEmpty(String str) {
        // Unlike isBlank, this treats " " as not empty.
        return str == null || str.length() == 0;
    }
}
