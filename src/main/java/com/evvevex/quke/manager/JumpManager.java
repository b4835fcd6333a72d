/*
 * Routes the app to its screens. jumpByData turns a JSON jump command into an OpenActivityHandler
 * call, and the check methods run the launch sequence. checkOpenAdJump opens the ad screen when
 * AdManager allows it and otherwise defers to checkPrivacyJump. checkPrivacyJump opens the privacy
 * agreement screen until "M8" holds "1", and the main screen after that. Every branch of the
 * launch sequence finishes the calling activity, so that activity is replaced rather than kept
 * beneath the new one.
 */
package com.evvevex.quke.manager;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.model.JumpModel;

/**
 * 页面跳转统一管理
 */
public class JumpManager {

    public static final String OP_JUMP = "jump";
    public static final String VIEW_ALBUM = "album";
    public static final String VIEW_VIP = "vip";
    public static final String VIEW_WEB = "web";

    public static void jumpByData(Activity context, final String json, Bundle albumBundle) {
        if (StringUtils.isNullOrEmpty(json)) {
            return;
        }

        JumpModel model = null;
        // A parse failure is logged and ends the call silently, as do a null model and a missing
        // op or view.
        try {
            model = new Gson().fromJson(json, JumpModel.class);
        } catch (Exception e) {
            LUtils.e(e);
            return;
        }

        if (model == null) {
            return;
        }

        String op = model.getOp();
        String viewName = model.getView();

        if (StringUtils.isNullOrEmpty(op) || StringUtils.isNullOrEmpty(viewName)) {
            return;
        }

        // Only op "jump" is handled; any other op, or an unknown view under it, does nothing.
        if (OP_JUMP.equals(op)) {
            switch (viewName) {
                case VIEW_ALBUM:
                    String albumId = model.getFkAlbumTid();
                    String albumType = model.getAlbumType();
                    // An empty album id becomes 0 rather than ending the jump.
                    Long courseId = StringUtils.isEmpty(albumId) ? 0 : Long.parseLong(albumId);
                    // 类型 1 为单课程，其余为专辑
                    int classType = StringUtils.isEmpty(albumType) ? 1 : Integer.parseInt(albumType);
                    // For example, an albumType of "1" or an empty one opens the course detail
                    // screen; "2" opens the album screen.
                    if (classType == 1) {
                        OpenActivityHandler.OpenCourseDetailActivity(context, courseId, 2);
                    } else {
                        OpenActivityHandler.OpenAlbumActivity(context, courseId, 3);
                    }
                    break;
                case VIEW_VIP:
                    OpenActivityHandler.OpenBuyVipActivity(context);
                    break;
                case VIEW_WEB:
                    // The page title is the fixed text 趣刻, and the url from the model is passed on
                    // unchecked.
                    OpenActivityHandler.OpenCommonWebActivity(context, "趣刻", model.getUrl());
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 是否展示隐私协议
     */
    public static boolean checkCanShowPrivacy() {
        // Defaults to showing the agreement: a missing row, or any value other than "1", keeps the
        // result true.
        boolean canShow = true;
        MapDBHelper mapDBHelper = MapDBHelper.getInstance();
        MapBean mapBean = mapDBHelper.getItemByKey("M8");
        if (mapBean == null) {
            return canShow;
        }

        String isAgreePrivacy = mapBean.value;
        if (StringUtils.isNotEmpty(isAgreePrivacy) && String.valueOf(1).equals(isAgreePrivacy)) {
            canShow = false;
        }
        return canShow;
    }

    public static void checkOpenAdJump(Activity activity) {
        // The ad check comes first; the privacy check runs only when no ad is opened here.
        if (AdManager.checkCanShowAd(activity)) {
            OpenActivityHandler.OpenAdActivity(activity);
            activity.finish();
        } else {
            checkPrivacyJump(activity);
        }
    }

    /**
     * The privacy screen and the main screen are alternatives, and the calling activity is
     * finished either way.
     */
    public static void checkPrivacyJump(Activity activity) {
        if (checkCanShowPrivacy()) {
            OpenActivityHandler.OpenAppProtocalActivity(activity);
            activity.finish();
        } else {
            OpenActivityHandler.OpenMainActivity(activity);
            activity.finish();
        }
    }


}
