package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Umeng share image (the share SDK is not served): a bitmap, a drawable
 * resource or a URL to share, with an optional thumbnail. No platform is here to receive it (see
 * ShareAction), so nothing of it is kept.
 */
public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }

    public void setThumb(UMImage thumb) {
    }
}
