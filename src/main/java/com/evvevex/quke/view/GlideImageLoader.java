/*
 * Banner image loader that passes the path object straight to Glide, so any type Glide accepts as
 * a source works here.
 */
package com.evvevex.quke.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 广告栏图片加载：路径可以是网址，也可以是资源id
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
