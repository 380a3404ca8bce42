/*
 * Shared static fields that the utility classes read; each stays null until something assigns it.
 */
package com.android.core.entry;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * 全局静态变量，由Application启动时赋值
 */
public class Static {

    public static Context CONTEXT;

    public static LayoutInflater INFLATER;

    public static String SharedPreferencesName;
}
