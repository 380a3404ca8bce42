/*
 * Shows short toasts through the shared Static.CONTEXT, so that field must be set before either
 * method is called.
 */
package com.android.core.util;

import android.widget.Toast;

import com.android.core.entry.Static;

/**
 * 全局Toast
 */
public class AppToast {

    public static void ShowToast(String msg) {
        Toast.makeText(Static.CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    public static void ShowToast(int resId) {
        Toast.makeText(Static.CONTEXT, resId, Toast.LENGTH_SHORT).show();
    }
}
