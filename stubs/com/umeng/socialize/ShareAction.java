package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng ShareAction (the share SDK is not served). open() shows a board with the
 * set platforms and the added buttons. A pressed button goes to the ShareBoardlistener when one is
 * set; otherwise a platform is shared to. Sharing needs the platform's app and its SDK, which are
 * not here, so a share is reported to the UMShareListener as started and then failed.
 */
public class ShareAction {

    private final Activity mActivity;
    private final List<SnsPlatform> mButtons = new ArrayList<>();
    private final List<SHARE_MEDIA> mMedias = new ArrayList<>();
    private final List<String> mLabels = new ArrayList<>();
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private ShareBoardlistener mBoardListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        for (SHARE_MEDIA media : list) {
            SnsPlatform platform = new SnsPlatform();
            platform.mKeyword = media.name().toLowerCase();
            mButtons.add(platform);
            mMedias.add(media);
            mLabels.add(showWord(media));
        }
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform platform = new SnsPlatform();
        platform.mKeyword = keyword;
        mButtons.add(platform);
        mMedias.add(null);
        mLabels.add(showWord);
        return this;
    }

    /** The content is not kept: no platform is here to receive it. */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public void open() {
        open(new ShareBoardConfig());
    }

    public void open(ShareBoardConfig config) {
        AlertDialog.Builder board = new AlertDialog.Builder(mActivity)
                .setTitle("分享到")
                .setItems(mLabels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA media = mMedias.get(which);
                        if (mBoardListener != null) {
                            mBoardListener.onclick(mButtons.get(which), media);
                        } else if (media != null) {
                            mPlatform = media;
                            share();
                        }
                    }
                });
        if (config.mCancelButtonVisible) {
            board.setNegativeButton("取消", null);
        }
        board.show();
    }

    public void share() {
        if (mListener == null) {
            return;
        }
        mListener.onStart(mPlatform);
        mListener.onError(mPlatform, new IllegalStateException("没有安装" + showWord(mPlatform) + "客户端"));
    }

    /** The name the board shows for a platform. */
    private static String showWord(SHARE_MEDIA media) {
        switch (media) {
            case SINA:
                return "新浪微博";
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            default:
                return media.name();
        }
    }
}
