/*
 * Converts dp to pixels, reads the status bar height from the platform's dimension resource, and
 * places a view by its margins; nothing is kept between calls.
 */
package com.evvevex.base.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 尺寸换算
 */
public class DensityUtil {

    private DensityUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 =
     * 5.0, so 5.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Places the view at (x, y) in its parent through its left and top margins.
     */
    public static void setLayout(View view, int x, int y) {
        // The cast needs a parent whose layout params carry margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
    }
}
