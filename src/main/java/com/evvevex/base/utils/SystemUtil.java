/*
 * Forwards screen width, height and status bar height to ScreenUtils and DensityUtil, so both
 * routes give the same numbers; no logic of its own.
 */
package com.evvevex.base.utils;

import android.content.Context;

/**
 * 屏幕信息，同 ScreenUtils 与 DensityUtil
 */
public class SystemUtil {

    private SystemUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtil.getStatusBarHeight(context);
    }
}
