package com.evvevex.base.utils;

import android.app.Activity;

/**
 * 页面切换动画
 */
public class ActivityUtils {

    /**
     * Called right after startActivity on the activity that started the new screen.
     */
    public static void openActivityStyle(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Called right after finish.
     */
    public static void closeActivityStyle(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
