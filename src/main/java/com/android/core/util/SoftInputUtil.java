/*
 * Hides the soft keyboard attached to an activity's window.
 */
package com.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

    /**
     * 隐藏系统软键盘
     */
    public static void hideSysSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view supplies the token, because hideSoftInputFromWindow
        // needs a token from this window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            // Passing 0 as flags sets no extra conditions on hiding.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
