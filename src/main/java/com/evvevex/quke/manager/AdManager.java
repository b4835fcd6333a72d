/*
 * Decides whether the launch ad may be shown and keeps its image on local storage. Ad settings
 * come from a JSON AppConfigModel stored in MapDBHelper under "M2", and the last display time
 * comes from "M3". checkCanShowAd combines the display window, a minimum interval since the last
 * show and the presence of the cached image. cacheAdImage downloads that image with Glide so that
 * a later check can pass. Both methods derive the file name from the URL in the same way, so they
 * must stay in step.
 */
package com.evvevex.quke.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.evvevex.base.utils.DateUtils;
import com.evvevex.base.utils.ImageUtil;
import com.evvevex.base.utils.StorageUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.model.AppConfigModel;

import io.reactivex.annotations.NonNull;

import java.io.File;

public class AdManager {

    /**
     * 是否展示广告页
     */
    public static boolean checkCanShowAd(Context context) {
        // Starts false; only the time-window check below can set it true.
        boolean canShow = false;
        MapDBHelper mapDBHelper = MapDBHelper.getInstance();
        MapBean mapBean = mapDBHelper.getItemByKey("M2");
        if (mapBean == null) {
            return false;
        }

        String json = mapBean.value;
        if (StringUtils.isEmpty(json)) {
            return false;
        }

        // Gson throws on malformed JSON and nothing here catches it, so such an exception leaves
        // this method.
        AppConfigModel appConfigModel = new Gson().fromJson(json, AppConfigModel.class);
        if (appConfigModel == null) {
            return false;
        }

        long currentTime = DateUtils.getCurrentTime();
        String adStartTime = appConfigModel.getAdStartTime();
        String adEndTime = appConfigModel.getAdEndTime();
        String adInterva = appConfigModel.getAdInterva();
        String adImageUrl = appConfigModel.getAdImageUrl();

        // Both bounds use the same pattern, and the window check below is inclusive at each end.
        long startTime = DateUtils.stringToLong("yyyy-MM-dd HH:mm:ss", adStartTime);
        long endTime = DateUtils.stringToLong("yyyy-MM-dd HH:mm:ss", adEndTime);

        String lastShowTimeValue = "";
        mapBean = mapDBHelper.getItemByKey("M3");
        if (mapBean != null) {
            lastShowTimeValue = mapBean.value;
        }

        // -1 when "M3" is empty or absent; then currentTime minus -1 exceeds any interval * 1000,
        // so nothing is throttled.
        long lastShowTime = -1;
        if (StringUtils.isNotEmpty(lastShowTimeValue)) {
            lastShowTime = Long.parseLong(lastShowTimeValue);
        }
        // With no interval, interval * 1000 is -1000, which a positive difference never reaches,
        // so the ad is not held back.
        long interval = -1;
        if (StringUtils.isNotEmpty(adInterva)) {
            interval = Long.parseLong(adInterva);
        }
        // Example: with interval "60" and a difference of 30000 between now and the last show,
        // 30000 <= 60000, so the ad is held back; at a difference of 70000 it shows. When
        // lastShowTime is not before currentTime, the interval test is skipped and canShow stays
        // true.
        if ((currentTime >= startTime) && (currentTime <= endTime)) {
            canShow = true;
            if (currentTime > lastShowTime) {
                if (currentTime - lastShowTime <= interval * 1000) {
                    canShow = false;
                }
            }
        }

        if (canShow) {
            // Without external storage the image check is skipped entirely, and a true result
            // stands.
            if (StorageUtils.externalMemoryAvailable()) {//广告
                //图片文件名
                String imageName = adImageUrl.substring(adImageUrl.lastIndexOf("/"));
                File file = new File(ImageUtil.getLocalCacheImagePath(context), imageName);
                // cacheAdImage saves the image asynchronously, so until that download finishes
                // this check returns false.
                if (!file.exists()) {
                    canShow = false;
                }
            }
        }
        return canShow;
    }

    /**
     * Same lookup and parse as checkCanShowAd, but it returns null instead of false at each
     * missing step.
     */
    public static AppConfigModel getAdInfo() {
        MapDBHelper mapDBHelper = MapDBHelper.getInstance();
        MapBean mapBean = mapDBHelper.getItemByKey("M2");
        if (mapBean == null) {
            return null;
        }
        String json = mapBean.value;
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        AppConfigModel appConfigModel = new Gson().fromJson(json, AppConfigModel.class);
        if (appConfigModel == null) {
            return null;
        }
        return appConfigModel;
    }

    public static void cacheAdImage(final Context context, String adImageUrl) {
        // No external storage means no download; checkCanShowAd skips its file check in that case
        // too.
        if (!StorageUtils.externalMemoryAvailable()) {
            return;
        }
        //图片文件名
        final String fileName = adImageUrl.substring(adImageUrl.lastIndexOf("/"));
        File file = new File(ImageUtil.getLocalCacheImagePath(context), fileName);
        // Downloads only when the file is absent, so an image already stored under the same name
        // is not fetched again.
        if (!file.exists()) {
            Glide.with(context).asBitmap().load(adImageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Plain concatenation works because fileName starts with the slash that
                    // substring kept.
                    ImageUtil.saveImage(resource, ImageUtil.getLocalCacheImagePath(context) + fileName);
                }
            });
        }
    }

}
