/*
 * A banner view that only forwards the given width and height to YouthBannerView.
 */
package com.evvevex.quke.view;

import android.content.Context;

/**
 * 首页广告栏：与YouthBannerView相同，按给定的宽高比例显示
 */
public class MainBannerView extends YouthBannerView {

    public MainBannerView(Context context, int width, int height) {
        super(context, width, height);
    }
}
