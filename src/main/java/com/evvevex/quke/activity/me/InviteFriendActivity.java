/*
 * Shows a personal invite poster built from server data. On creation it fetches a QR code
 * description, loads the background image into mBgImageView with Glide, and places the user's name
 * and a locally generated QR code over it, scaled to fit the screen. The poster frame
 * mQrFrameLayout is captured from its drawing cache in two places: clickShare hands it to the
 * Umeng share panel, and the save option offered on a long press writes it to the media store on a
 * background thread through SaveBitmapTask. The pending invite-code subscription is kept in
 * mQrCodeDisposable so that onDestroy can end it.
 */
package com.evvevex.quke.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevex.base.utils.DensityUtil;
import com.evvevex.base.utils.ImageUtil;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.StorageUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.MainApplication;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.handler.QRCode;
import com.evvevex.quke.manager.request.RequestUserManager;
import com.evvevex.quke.model.AppConfigModel;
import com.evvevex.quke.model.QrCodeModel;
import com.evvevex.quke.model.UserModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class InviteFriendActivity extends BusinessActivity {

    private TitleView mTitleView;
    private TextView mTextView9;
    private TextView mShareBtn;
    private TextView mGuideTextView;
    private ImageView mBgImageView;
    private ImageView mQrCodeImageView;
    private TextView mNameTextView;
    private RelativeLayout mWrapLayout;
    private FrameLayout mQrFrameLayout;
    /**
     * Set in onSubscribe of requestQrCode; it stays null when requestQrCode returns early for lack
     * of network, and onDestroy allows for that.
     */
    private Disposable mQrCodeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        initView();

        // Runs after initView because the answer is written into the views that initView looks up.
        requestQrCode();

        // The long-press dialog has two items: index 0 saves the poster, and index 1 just lets the
        // dialog close without doing anything.
        mBgImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new AlertDialog.Builder(mContext)
                        .setItems(new String[]{"保存到相册", "取消"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if(which==0){
                                    sareQrCodeToPhoto();
                                }
                            }
                        })
                        .create()
                        .show();
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });

        mGuideTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide URL comes from the cached app config, so with no config cached the tap
                // does nothing.
                AppConfigModel appConfigModel = CacheCenter.getInstance().getAppConfigModel();
                if (appConfigModel == null)
                    return;
                String url = appConfigModel.getWebQrguideUrl();
                Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
                intent.putExtra("titleName", "二维码使用指南");
                intent.putExtra("urlString", url);
                startActivity(intent);
            }
        });

        //分享
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickShare();
            }
        });
    }

    @Override
    public void onIvRightClick(View view) {
        super.onIvRightClick(view);
        // The title bar's right icon and the share button both lead to the same share flow.
        clickShare();
    }

    /**
     * Snapshots the current rendering of mQrFrameLayout (background, name and QR code) and opens
     * the share panel with four targets, text and that image. It returns without sharing if the
     * frame was not found in the layout.
     */
    private void clickShare() {
        if (null == mQrFrameLayout) {
            return;
        }
        mQrFrameLayout.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(mQrFrameLayout.getDrawingCache());

        UMImage image = new UMImage(this, b);
        // The thumbnail comes from the bundled qr_icon_40 resource, not from the snapshot.
        UMImage thumb = new UMImage(this, R.mipmap.qr_icon_40);
        image.setThumb(thumb);

        System.out.println("点击了分享");
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText("欢迎您使用趣刻")
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .open();
    }

    @Override
    protected void onDestroy() {
        // The invite-code request ends with the screen, so its answer touches no destroyed views.
        if (mQrCodeDisposable != null) {
            mQrCodeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so that a share that goes through another app can
        // finish and reach its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mTextView9 = (TextView) findViewById(R.id.textView9);
        mShareBtn = (TextView) findViewById(R.id.shareBtn);
        mGuideTextView = (TextView) findViewById(R.id.guideTextView);
        mBgImageView = (ImageView) findViewById(R.id.bgImageView);
        mNameTextView = (TextView) findViewById(R.id.nameTextView);
        mQrCodeImageView = (ImageView) findViewById(R.id.qrCodeImageView);
        mWrapLayout = (RelativeLayout) findViewById(R.id.wrapLayout);
        mQrFrameLayout = (FrameLayout) findViewById(R.id.qrFrameLayout);

        // Registers this activity with the title view so that a tap on the right icon reaches
        // onIvRightClick above.
        mTitleView.setOnTitleViewClickListener(this);
    }

    /**
     * Checks that external storage is present, then snapshots the poster frame, builds a .jpg file
     * name and starts a new thread to do the write. The toast on success comes later, from
     * saveSuccess.
     */
    public void sareQrCodeToPhoto() {
        if (!StorageUtils.externalMemoryAvailable()) {
            TUtils.showShort(mContext, "未找到SD卡，保存失败");
            return;
        }
        if (null == mQrFrameLayout) {
            return;
        }
        mQrFrameLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(mQrFrameLayout.getDrawingCache());
        // The cache is switched off and destroyed right after copying, so the next capture renders
        // the frame again.
        mQrFrameLayout.setDrawingCacheEnabled(false);
        mQrFrameLayout.destroyDrawingCache();

        if (bitmap == null)
            return;
        UserModel userModel = CacheCenter.getInstance().getUserModel();

        // The name is this prefix, optionally followed by the user's tid, plus ".jpg". With a tid
        // of 42 it becomes "邀请二维码_42.jpg".
        String fileName = "邀请二维码_"; // 文件名
        if (userModel != null && StringUtils.isEmpty(userModel.getUsername())) {
            fileName += userModel.getTid();
        }

        fileName += ".jpg";
        new Thread(new SaveBitmapTask(this, fileName, bitmap)).start();
    }

    /**
     * Holds the activity only weakly, so a thread that is still writing does not keep a closed
     * screen in memory. The bitmap and the file name are fixed when the task is built.
     */
    private static class SaveBitmapTask implements Runnable {
        private final WeakReference<InviteFriendActivity> activity;
        private final String fileName;
        private final Bitmap bitmap;

        public SaveBitmapTask(InviteFriendActivity activity, String fileName, Bitmap bitmap) {
            this.activity = new WeakReference<>(activity);
            this.fileName = fileName;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            try {
                // If the activity has already been collected, nothing is written.
                if (activity.get() != null) {
                    final String mediaStorePath = ImageUtil.saveBitmapToMediaStore(activity.get(), bitmap, fileName);
                    // The result is posted to the main looper because saveSuccess shows a toast.
                    // The weak reference is read again there, since the screen may have closed
                    // during the write.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            InviteFriendActivity inviteFriendActivity = activity.get();
                            if (inviteFriendActivity != null) {
                                inviteFriendActivity.saveSuccess(mediaStorePath);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // A failure shows its toast with the application context, so it does not depend on
                // the activity still existing.
                TUtils.showShort(MainApplication.getApplication(), "图片保存失败");
            }
        }
    }

    private void saveSuccess(String path) {
        // path is the value returned by ImageUtil.saveBitmapToMediaStore.
        TUtils.showShort(this, "图片已保存至：" + path);
    }

    /**
     * 获取二维码相关信息
     */
    private void requestQrCode() {
        String token = CacheCenter.getInstance().getToken();
        // When offline, the only result is a toast: no request is made and the poster stays empty.
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            return;
        }
        RequestUserManager.getInstance()
                .requestInviteCode(mContext, token)
                .subscribe(new Observer<BaseResponseBean<QrCodeModel>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mQrCodeDisposable = disposable;
                    }

                    @Override
                    public void onNext(BaseResponseBean<QrCodeModel> qrCodeModelBaseResponseBean) {
                        // The response's data goes straight to loadQrCode, which lays out the
                        // poster and loads its background.
                        loadQrCode(qrCodeModelBaseResponseBean.getData());
                        System.out.println("qrCodeModel");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the screen keeps whatever it shows.
                        LUtils.e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadQrCode(QrCodeModel qrCodeModel) {

        // Layout only happens when both design dimensions are positive, because layoutSubView
        // divides by width and by height. The background image is loaded either way.
        if (qrCodeModel.getWidth() > 0 && qrCodeModel.getHeight() > 0) {
            layoutSubView(qrCodeModel.getWidth(), qrCodeModel.getHeight(), qrCodeModel);
        }

        // The disk cache is turned off, so each load fetches the background image from the server
        // again.
        Glide.with(mActivity)
                .load(qrCodeModel.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mBgImageView);
    }

    /**
     * 布局子view
     *
     * @param width
     * @param height
     */
    private void layoutSubView(int width, int height, final QrCodeModel qrCodeModel) {

        // Fits the server's design size (width × height) into the usable screen area while keeping
        // its aspect ratio. It then moves the name view and the QR view to the design's
        // coordinates, scaled by the same factor.
        int statusBarHeight = DensityUtil.getStatusBarHeight(mActivity);
        // The usable width is the screen width minus 90dp. The usable height is the screen height
        // minus 168dp and the status bar.
        int screenw = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mActivity, 90);
        int screenh = getResources().getDisplayMetrics().heightPixels
                - DensityUtil.dp2px(mActivity, 168) - statusBarHeight;

        System.out.println("width" + screenw + "height :" + screenh);
        // 修订布局高宽
        int layoutWidth = width <= screenw ? width : screenw;
        // Fit by width first, then by height if the result is too tall. Example: a 1000×1600
        // design with screenw 900 and screenh 1200 gives width 900 and height 1440; since 1440 >
        // 1200, the result becomes 750×1200.
        int layoutHeight = height * layoutWidth / width;
        if (layoutHeight > screenh) {
            layoutWidth = width * screenh / height;
            layoutHeight = screenh;
        }

        //计算文本区域
        double sceal = layoutWidth / (double) width;

        // sceal is the final width divided by the design width, 750/1000 = 0.75 in the example
        // above. Every design coordinate below is multiplied by it.
        ViewGroup.LayoutParams params = mQrFrameLayout.getLayoutParams();
        params.width = layoutWidth;
        params.height = layoutHeight;
        mQrFrameLayout.setLayoutParams(params);

        // The name box runs from the design's begin corner to its end corner. A begin X of 100 and
        // an end X of 500 at 0.75 give x 75 and width 300.
        int nameX = (int) (qrCodeModel.getNameBeginX() * sceal);
        int nameY = (int) (qrCodeModel.getNameBeginY() * sceal);
        int nameW = (int) ((qrCodeModel.getNameEndX() - qrCodeModel.getNameBeginX()) * sceal);
        int nameH = (int) ((qrCodeModel.getNameEndY() - qrCodeModel.getNameBeginY()) * sceal);

        System.out.println("------------- name x:" + nameX + "  , y:" + nameY + "  , w:" + nameW + "  , h:" + nameH);
        DensityUtil.setLayout(mNameTextView, nameX, nameY);
        mNameTextView.setWidth(nameW);

        //计算二维码区域，没有数据时按0处理
        int qrCodeX = qrCodeModel.getQrPositionX() != null ? qrCodeModel.getQrPositionX() : 0;
        int qrCodeY = qrCodeModel.getQrPositionY() != null ? qrCodeModel.getQrPositionY() : 0;
        int qrCodeSize = qrCodeModel.getQrCodeSize() != null ? qrCodeModel.getQrCodeSize() : 0;

        // The int casts truncate, so a scaled position or size can come out up to one pixel
        // smaller.
        qrCodeX = (int) (qrCodeX * sceal);
        qrCodeY = (int) (qrCodeY * sceal);
        qrCodeSize = (int) (qrCodeSize * sceal);

        // The QR view is square, with the scaled size used for both width and height.
        DensityUtil.setLayout(mQrCodeImageView, qrCodeX, qrCodeY);
        ViewGroup.LayoutParams qrCodeParams = mQrCodeImageView.getLayoutParams();
        qrCodeParams.width = qrCodeSize;
        qrCodeParams.height = qrCodeSize;
        mQrCodeImageView.setLayoutParams(qrCodeParams);


        // The user is read once and used both for the QR link and for the displayed name.
        UserModel userModel = CacheCenter.getInstance().getUserModel();
        // A QR image is generated only when the model has a URL; otherwise the QR view stays
        // empty.
        if (!StringUtils.isNullOrEmpty(qrCodeModel.getQrCodeUrl())) {
            String qrcodeUrl = qrCodeModel.getQrCodeUrl();
            if (userModel != null && !StringUtils.isEmpty(userModel.getUsername())) {
                // "uid=" is appended with no separator of its own, so the server URL must already
                // end in a form that accepts a query parameter.
                qrcodeUrl = qrCodeModel.getQrCodeUrl() + "uid=" + userModel.getTid();
            }
            // 生成二维码
            mQrCodeImageView.setImageBitmap(QRCode.createQRCodeWithLogo(qrcodeUrl, 500, BitmapFactory.decodeResource(getResources(), R.mipmap.qr_icon_40)));
        }

        // 显示用户名
        if (userModel != null && !StringUtils.isEmpty(userModel.getUsername())) {
            // With no user or an empty username, the name view keeps its layout text.
            mNameTextView.setText(userModel.getUsername());
        }

        // 设置用户名颜色
        mNameTextView.setTextColor(StringUtils.isEmpty(qrCodeModel.getNameColor()) ? Color.WHITE :
                Color.parseColor("#" + qrCodeModel.getNameColor()));

    }
}
