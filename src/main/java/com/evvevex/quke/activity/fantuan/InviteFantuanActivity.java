/*
 * Builds a shareable invite card for a group, showing the group image and title, the current
 * user's name and a QR code for an invite link, all laid out inside mWrapBgView. The card is
 * filled only when the "FantuanModel" extra is present. Sharing, from the button or the title's
 * right icon, and saving, from a long press and then the first dialog item, both copy
 * mWrapBgView's drawing cache into a Bitmap. Saving writes that bitmap on a worker thread and
 * posts the success toast back to the main thread; sharing hands it to the share SDK, whose
 * activity results are forwarded in onActivityResult.
 */
package com.evvevex.quke.activity.fantuan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvevex.base.utils.ImageUtil;
import com.evvevex.base.utils.StorageUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.quke.MainApplication;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.handler.QRCode;
import com.evvevex.quke.model.FantuanModel;
import com.evvevex.quke.model.UserModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;

public class InviteFantuanActivity extends BusinessActivity {
    private FantuanModel mFantuanModel;
    //header
    private TitleView mTitleView;
    //content
    private TextView mShareBtn;

    /**
     * Root of the card; its rendered pixels are exactly what gets saved or shared.
     */
    private ConstraintLayout mWrapBgView;
    private ImageView mHeadImageView;
    private TextView mUsernameTextView;
    private TextView mFtNameTextView;
    private ImageView mQrCodeImageView;
    private TextView mInfoTextView;
    private TextView mGuideTextView;
    private ImageView mBgImageView;
    private ImageView mImageView20;
    private TextView mTipsTextView;
    private TextView mTextView47;
    private TextView mTextView9;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_fantuan);
        initView();

        // The extra is read after initView, so the views exist when loadData fills them. Without a
        // model, the card keeps its layout defaults and is not saved.
        mFantuanModel= (FantuanModel) getIntent().getSerializableExtra("FantuanModel");
        // Without a model the card keeps its layout defaults, and the save path later refuses to
        // run.
        if(mFantuanModel!=null) {
            loadData();
        }
    }

    private void initView() {


        // header
        mTitleView = findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);

        mTextView9 = findViewById(R.id.textView9);
        mShareBtn = findViewById(R.id.shareBtn);
        mGuideTextView = findViewById(R.id.guideTextView);
        mBgImageView = findViewById(R.id.bgImageView);
        mImageView20 = findViewById(R.id.imageView20);
        mTipsTextView = findViewById(R.id.tipsTextView);
        mQrCodeImageView = findViewById(R.id.qrCodeImageView);
        mInfoTextView = findViewById(R.id.infoTextView);
        mUsernameTextView = findViewById(R.id.usernameTextView);
        mHeadImageView = findViewById(R.id.headImageView);
        mTextView47 = findViewById(R.id.textView47);
        mFtNameTextView = findViewById(R.id.ftNameTextView);
        mWrapBgView = findViewById(R.id.wrapBgView);

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShare();
            }
        });

        mWrapBgView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Index 0 is the save item; picking the other item only closes the dialog.
                String[] array = new String[]{"保存到相册", "取消"};
                builder.setItems(array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            sareQrCodeToPhoto();
                        }
                    }
                });
                builder.create().show();
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
    }

    /**
     * 加载页面数据
     */
    private void loadData(){


        ///饭团头像
        Glide.with(mContext).load(mFantuanModel.getImageUrl()).into(mHeadImageView);

        ////饭团名称
        mFtNameTextView.setText(mFantuanModel.getTitle());

        ///“我是团主XXX“
        UserModel userModel = CacheCenter.getInstance().getUserModel();
        // Owner check: when the group's owner id equals the cached user's tid the name gets the
        // owner prefix, otherwise the plain prefix.
        if (mFantuanModel.getFkUserTid().longValue()==userModel.getTid()) {
            mUsernameTextView.setText("我是团主" + userModel.getUsername());
        }else {
            mUsernameTextView.setText("我是" + userModel.getUsername());
        }

        //二维码
        String inviteMobileUrl = CacheCenter.getInstance().getAppConfigModel().getWebInviteftUrl() + "uid=" + userModel.getTid();

        // The link is the configured invite base with "uid=" and the user's tid appended, encoded
        // at size 500 with the qr_icon_40 image as its logo.
        Bitmap zxingBitmap = QRCode.createQRCodeWithLogo(inviteMobileUrl, 500,
                BitmapFactory.decodeResource(getResources(), R.mipmap.qr_icon_40));

        mQrCodeImageView.setImageBitmap(zxingBitmap);
    }

    @Override
    public void onIvRightClick(View view) {
        super.onIvRightClick(view);
        clickShare();
    }

    /**
     * 保存邀请图片到相册
     */
    public void sareQrCodeToPhoto() {
        // Without external storage it stops with a toast before any snapshot is taken.
        if (!StorageUtils.externalMemoryAvailable()) {
            TUtils.showShort(mContext, "未找到SD卡，保存失败");
            return;
        }

        // The model check also keeps the file name below from being built from a missing group.
        if (mWrapBgView == null || mFantuanModel == null) return;

        // The drawing cache is turned on only long enough to copy it; createBitmap makes a
        // separate bitmap, so the cache can be destroyed right after.
        mWrapBgView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(mWrapBgView.getDrawingCache());
        mWrapBgView.setDrawingCacheEnabled(false);
        mWrapBgView.destroyDrawingCache();
        // 创建 Bitmap 成功后执行后续逻辑
        if (bitmap == null) {
            return;
        }
        // 保存到本地
        UserModel userModel = CacheCenter.getInstance().getUserModel();
        String fileName = "";
        if (userModel != null && StringUtils.isEmpty(userModel.getUsername())) {
            fileName = userModel.getTid()+"";
        }
        // The name is the group title, then the optional tid part, then ".jpg"; for example, a
        // title "Lunch" with no tid part gives "Lunch.jpg".
        fileName = mFantuanModel.getTitle() + fileName + ".jpg";

        // The write runs off the main thread, and the task holds this activity only through a weak
        // reference.
        new Thread(new SaveBitmapTask(this, fileName, bitmap)).start();

    }

    private void saveSuccess(String fileName) {
        TUtils.showShort(this, "图片已保存至：" + fileName);
    }

    /**
     * 保存bitmap到本地
     */
    private static class SaveBitmapTask implements Runnable {

        /**
         * Weak so a running save does not keep a closed activity in memory; if the activity is
         * already gone when the task starts, nothing is saved.
         */
        private final WeakReference<InviteFantuanActivity> activity;
        private final String fileName;
        private final Bitmap bitmap;

        public SaveBitmapTask(InviteFantuanActivity activity, String fileName, Bitmap bitmap) {
            this.activity = new WeakReference<>(activity);
            this.fileName = fileName;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            try {
                if (activity.get() != null) {
                    // The path returned by saveBitmapToMediaStore, not the requested file name, is
                    // what the success toast shows.
                    String path = ImageUtil.saveBitmapToMediaStore(activity.get(), bitmap, fileName);
                    // The success toast is posted to the main Looper because the write ran on the
                    // worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            activity.get().saveSuccess(path);
                        }
                    });
                }
            } catch (Exception e) {
                TUtils.showShort(MainApplication.getApplication(), "图片保存失败");
            }
        }
    }

    /**
     * 分享
     */
    private void clickShare() {
        // Unlike saving, sharing does not check the model; it snapshots whatever the card shows at
        // that moment.
        if (mWrapBgView == null) return;

        mWrapBgView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(mWrapBgView.getDrawingCache());


        // The card bitmap is the shared image and the qr_icon_40 resource is its thumbnail.
        UMImage bmpImg = new UMImage(InviteFantuanActivity.this, bitmap);
        bmpImg.setThumb(new UMImage(InviteFantuanActivity.this, R.mipmap.qr_icon_40));

        // Every callback is empty, so the screen does not react to how a share ends.
        UMShareListener shareListener = new UMShareListener() {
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
        };

        // Opens the share board limited to four targets, with a fixed welcome text and the card
        // image.
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.SINA, 
                        SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText("欢迎您使用趣刻")
                .withMedia(bmpImg)
                .setCallback(shareListener)
                .open();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK receives these results so it can finish its flow after a target app
        // returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
