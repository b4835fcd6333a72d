package com.evvevex.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class TUtils {

    private TUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Safe from any thread: off the main thread the toast is posted to the main looper. A null or
     * empty message shows nothing.
     */
    public static void showShort(final Context context, final String msg) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
