/*
 * Thin wrappers over android.util.Log that accept any object and turn it into text with
 * String.valueOf, so null prints as "null". info uses the fixed tag daydaycook.
 */
package com.almelix.daydaycook.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

    private static final String TAG = "daydaycook";

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void v(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        // Logs the throwable's text as the message and also passes the throwable, so its stack
        // trace is printed.
        Log.e(tag, String.valueOf(e), e);
    }
}
