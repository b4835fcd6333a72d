/*
 * Wraps a Banner in a frame and sets its height from the source image's width-to-height ratio
 * scaled to the screen width, optionally capped at a share of the screen height. The height is
 * computed only at the end of setData, so setHeightPercent must be called before it. onStart and
 * onStop forward to the banner's autoplay.
 */
package com.evvevex.quke.view;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvevex.base.utils.ScreenUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

/**
 * 自定义广告栏
 */
public class YouthBannerView extends FrameLayout {
    //原图片长度
    private float width = 1080;
    //原图片高度
    private float height = 1324;
    //屏幕宽度
    private float screenWidth;
    // 屏幕高度
    private float screenHeight;
    // 占屏幕高度百分比
    private float heightPercent = 0;

    Banner banner;

    public YouthBannerView(@NonNull Context context, float width, float height) {
        super(context);
        this.width = width;
        this.height = height;
        init(context);
    }

    /**
     * 控件占屏幕高度百分比
     *
     * @param heightPercent
     */
    public void setHeightPercent(float heightPercent) {
        this.heightPercent = heightPercent;
    }

    /**
     * 初始化信息
     *
     * @param context
     */
    private void init(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;

        // Screen size is read once here, and reSetView uses these stored values.
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        screenHeight = ScreenUtils.getScreenHeight(getContext());
        banner = new Banner(context);
        addView(banner);
    }

    /**
     * 设置数据
     */
    public void setData(List<?> imgesUrl, ViewPager.OnPageChangeListener listener, OnBannerListener onBannerListener) {
        //设置图片集合
        banner.setImages(imgesUrl);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);

        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(7);

        if (listener != null) {
            banner.setOnPageChangeListener(listener);
        }

        if (onBannerListener != null) {
            banner.setOnBannerListener(onBannerListener);
        }

        // reSetView runs after start and uses heightPercent as it is at this moment.
        banner.start();

        reSetView();
    }

    /**
     * 设置标题
     */
    public void setBannerTitle(List<String> titles){
        banner.setBannerTitles(titles);
    }

    /**
     * 重置控件大小
     */
    private void reSetView() {
        // addView in init gave the banner default layout params, so lp is normally set. If it is
        // null, the height is left alone.
        ViewGroup.LayoutParams lp = banner.getLayoutParams();
        if (lp != null) {
            // Example: a 1080×1324 source on a 720 px wide screen gives 720 / 1080 × 1324 ≈ 882.7.
            // With heightPercent 0.5 and a 1280 px screen height, the cap is 640, so the banner
            // gets 640 px. A percent of 0 or less means no cap, and the cast truncates.
            float newHeight = (screenWidth / width) * height;

            if (heightPercent > 0.0d) {
                float maxHeight = screenHeight * heightPercent;
                if (maxHeight > 0 && newHeight > maxHeight) {
                    newHeight = maxHeight;
                }
            }
            lp.height = (int) newHeight;
            banner.setLayoutParams(lp);
        }
    }

    public void onStart() {
        banner.startAutoPlay();
    }

    public void onStop() {
        banner.stopAutoPlay();
    }
}
