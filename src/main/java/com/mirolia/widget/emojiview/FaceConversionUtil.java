/*
 * Lazily created single instance that wraps chat text in a SpannableString without converting
 * anything.
 */
package com.mirolia.widget.emojiview;

import android.content.Context;
import android.text.SpannableString;

/**
 * 聊天文字的表情转换。工程中没有表情资源，文字原样返回
 */
public class FaceConversionUtil {

    private static FaceConversionUtil instance;

    private FaceConversionUtil() {
    }

    /**
     * synchronized, so threads calling at the same time get the same instance.
     */
    public static synchronized FaceConversionUtil getInstance() {
        if (instance == null) {
            instance = new FaceConversionUtil();
        }
        return instance;
    }

    /**
     * 读取表情表；应用没有表情资源，无需读取
     */
    public void getFileText(Context context) {
    }

    public SpannableString getExpressionString(Context context, String text) {
        // A null text gives an empty SpannableString instead of failing.
        return new SpannableString(text == null ? "" : text);
    }
}
