/*
 * Shows an image from a path string in an ImageView by handing both to Glide with the given
 * context, which fetches and sets it.
 */
package com.evvevex.quke.opensource.pickview;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the picker's images with Glide.
 */
public class Loader {

    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
