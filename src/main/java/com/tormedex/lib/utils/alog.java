/*
 * Thin wrapper over android.util.Log that writes every message under the single tag alog. It
 * covers error, info and debug text, any object through String.valueOf (null prints as null), and
 * throwables with their stack trace.
 */
package com.tormedex.lib.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class alog {
    private static final String TAG = "alog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(Object obj) {
        Log.d(TAG, String.valueOf(obj));
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
