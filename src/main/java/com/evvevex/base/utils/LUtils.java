/*
 * Thin wrappers over Android's Log that put messages under tags that all begin with one shared
 * prefix.
 */
package com.evvevex.base.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LUtils {

    private static final String TAG = "quke";

    private LUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static String getTag(String name) {
        // For example getTag("MainActivity") gives "quke.MainActivity", so each screen's tag
        // shares the prefix.
        return TAG + "." + name;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    // Log refuses a null message, and callers pass e.getMessage(), so messages go through valueOf.
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        // Passing the throwable as well logs its stack trace under the base tag.
        Log.e(TAG, String.valueOf(e), e);
    }
}
