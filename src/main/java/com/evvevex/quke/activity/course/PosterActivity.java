/*
 * Shows a poster image with a generated QR code and the user's name laid over it, and lets the
 * user save or share that composite. onCreate reads the poster URL and QR content from the intent,
 * binds views, then requests layout data; the response drives layoutSubView, which scales the
 * frame, QR and name positions, and only after that is the poster image loaded. Saving (by long
 * press) and sharing (by button, and automatically after each resume) both capture mQrFrameLayout
 * as a bitmap. The pending request's Disposable is kept so onDestroy can cancel it.
 */
package com.evvevex.quke.activity.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevex.base.utils.DensityUtil;
import com.evvevex.base.utils.ImageUtil;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.StorageUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.MainApplication;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.handler.QRCode;
import com.evvevex.quke.manager.request.RequestUserManager;
import com.evvevex.quke.model.QrCodeModel;
import com.evvevex.quke.model.UserModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/***
 * 展示带二维码的海报，长按可保存到相册，并可分享。
 */
public class PosterActivity extends BusinessActivity {
    /**
     * Log tag used by the share callbacks.
     */
    public final String TAG = LUtils.getTag(getName());
    private TextView mTitleTextView;
    private ImageView mBgImageView;//海报
    private RelativeLayout mWrapLayout;//整体框架
    /**
     * The area captured as a bitmap for both saving and sharing, so whatever is drawn inside it
     * ends up in the image.
     */
    private FrameLayout mQrFrameLayout;
    private ImageView mQrCodeImageView;//二维码
    private TextView mNameTextView;
    private TextView mRemarkTextView;
    private String coverImg;//封面图
    /**
     * URL loaded into mBgImageView by Glide once the QR layout data arrives.
     */
    private String post;//海报地址

    private ImageView mbgImageView;
    /**
     * Text encoded into the QR image; when null or empty no QR is generated.
     */
    private String postQr;//二维码内容

    private int screenWidth;
    private int screenHeight;

    private Button sharlButton;//触发分享

    /**
     * Set in onSubscribe and disposed in onDestroy so a late response does not lay out views of a
     * finished activity.
     */
    private Disposable mQrCodeDisposable;//二维码请求，关闭页面时取消


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting them after content
        // is set throws.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏系统的contentTitle
        setContentView(R.layout.activity_poster);
        Intent intent = getIntent();
        post = intent.getStringExtra("post");
        postQr = intent.getStringExtra("postQr");
        coverImg = intent.getStringExtra("coverImg");

        initView();
        // Must follow initView, because the response handler writes into the views it binds.
        requestQrCode();


        /**
         * 长按，执行保存
         */
        mBgImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder alertSave = new AlertDialog.Builder(mContext);
                alertSave.setItems(new String[]{"保存到相册", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (0 == which) {
                            // Only item 0 saves; item 1 ("取消") just lets the dialog close.
                            sareQrCodeToPhoto();
                        }
                    }
                });
                alertSave.create().show();
                // Returning true consumes the long press so no ordinary click is also delivered.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 将结果交给友盟分享处理
         */
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets UMShareAPI deliver the outcome of a platform screen to the
        // listener registered in clickShare.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mBgImageView = (ImageView) findViewById(R.id.poster_bgImageView);
        mNameTextView = (TextView) findViewById(R.id.poster_nameTextView);
        mQrCodeImageView = (ImageView) findViewById(R.id.poster_qrCodeImageView);
        mWrapLayout = (RelativeLayout) findViewById(R.id.poster_wrapLayout);
        mQrFrameLayout = (FrameLayout) findViewById(R.id.poster_qrFrameLayout);
        mbgImageView = (ImageView) findViewById(R.id.poster_bImageView);
        /***
         * 触发分享，
         */
        sharlButton = (Button) findViewById(R.id.shareBtn);
        sharlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is changed before the share board opens; the same path runs when
                // onResume calls performClick.
                sharlButton.setText("自动调用分享");
                clickShare();
            }
        });


    }


    /**
     * 保存海报
     */
    public void sareQrCodeToPhoto() {
        // Without external storage the save is abandoned with a toast before any bitmap is
        // captured.
        if (!StorageUtils.externalMemoryAvailable()) {
            TUtils.showShort(mContext, "未找到SD卡，保存失败");
            return;
        }
        if (mQrFrameLayout == null) {
            return;
        }
        mQrFrameLayout.setDrawingCacheEnabled(true);

        Bitmap bitmap = null;

        // createBitmap copies the drawing cache, so the copy stays valid after the cache is
        // disabled and destroyed on the next lines.
        bitmap = Bitmap.createBitmap(mQrFrameLayout.getDrawingCache());
        mQrFrameLayout.setDrawingCacheEnabled(false);
        mQrFrameLayout.destroyDrawingCache();
        if (bitmap == null) {
            return;
        }
        UserModel user = CacheCenter.getInstance().getUserModel();
        // The user's tid is appended only when the username is empty; for example tid 42 gives
        // "趣刻分享海报_42.jpg", otherwise the name is "趣刻分享海报_.jpg".
        String fileName = "趣刻分享海报_" + (user != null && StringUtils.isEmpty(user.getUsername()) ? "" +  user.getTid() : "") + ".jpg";
        // Writing to the media store runs off the UI thread; the task reports back through
        // saveSuccess.
        new Thread(new SaveBitmapTask(this, fileName, bitmap)).start();
    }


    private void saveSuccess(String dcimPath) {
        TUtils.showShort(this, "图片已保存至：" + dcimPath);
    }

    /**
     * Static so it holds no implicit reference to the activity; the WeakReference lets the
     * activity be collected while the save is still running.
     */
    private static class SaveBitmapTask implements Runnable {

        private final WeakReference<PosterActivity> activity;
        private final String fileName;
        private final Bitmap bitmap;

        public SaveBitmapTask(PosterActivity activity, String fileName, Bitmap bitmap) {
            this.activity = new WeakReference<>(activity);
            this.fileName = fileName;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            try {
                if (activity.get() != null) {
                    // Skipped entirely if the activity is already gone before the write starts.
                    final String dcimPath = ImageUtil.saveBitmapToMediaStore(activity.get(), bitmap, fileName);
                    // The toast in saveSuccess must run on the main thread, so the result is
                    // posted to the main looper.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        public void run() {
                            // The activity may have been collected since the save began.
                            PosterActivity posterActivity = activity.get();
                            if (posterActivity != null) {
                                posterActivity.saveSuccess(dcimPath);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                TUtils.showShort(MainApplication.getApplication(), "图片保存失败");
            }
        }
    }


    /**
     * 请求二维码
     */
    private void requestQrCode() {
        // Read before the network check; the token authenticates the invite-code request.
        String token = CacheCenter.getInstance().getToken();
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            // When offline nothing else happens: the layout is not adjusted and the poster image
            // is never loaded, since loading happens only in loadQrCode.
            return;
        }
        RequestUserManager.getInstance().requestInviteCode(mContext, token).subscribe(new Observer<BaseResponseBean<QrCodeModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mQrCodeDisposable = d;
            }

            @Override
            public void onNext(BaseResponseBean<QrCodeModel> value) {
                QrCodeModel model = value.getData();
                loadQrCode(model);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, so the poster stays unloaded and unpositioned.
                LUtils.e(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 加载二维码
     */
    private void loadQrCode(QrCodeModel qrCodeModel) {
        // Layout is skipped when either design dimension is zero or negative, which also keeps
        // layoutSubView from dividing by zero.
        if (qrCodeModel.getWidth() > 0 && qrCodeModel.getHeight() > 0) {
            layoutSubView(qrCodeModel.getWidth(), qrCodeModel.getHeight(), qrCodeModel);            //动态调整高度，和坐标
        }
        System.out.println("加载海报：" + post);
        // Disk caching is turned off, so the poster is fetched from the network rather than from
        // Glide's disk cache.
        Glide.with(mActivity).load(post).diskCacheStrategy(DiskCacheStrategy.NONE).into(mBgImageView); //海报加载
    }

    /**
     * @param sourceWidth  后台海报设计宽度
     * @param sourceHeight 后台海报设计高度
     */
    private void layoutSubView(int sourceWidth, int sourceHeight, QrCodeModel qrCodeModel) {

        // 计算全屏状态栏 占位高度

        int statusH = DensityUtil.getStatusBarHeight(mActivity);

        // Available width is the screen width minus 90dp of margins; height also subtracts 168dp
        // and the status bar, e.g. 1080x1920 px at density 3 with a 72 px status bar gives 810 x
        // 1344.
        int screenWidth = getResources().getDisplayMetrics().widthPixels
                - DensityUtil.dp2px(mActivity, 90);
        int screenHeight = getResources().getDisplayMetrics().heightPixels - DensityUtil.dp2px(mActivity, 168)
                - statusH;
        System.out.println("width" + screenWidth + "height :" + screenHeight);
        ViewGroup.LayoutParams lp;
        // 整个海报的显示比例
        double showScale;
        int imageWidth;
        int imageHeight;
        // Fits the design into the available area without enlarging it: width is capped first,
        // then height is checked.
        if (sourceWidth <= screenWidth) {
            //原始图片 宽度没有超过显示宽度，依据源图片宽度
            imageWidth = sourceWidth;
        } else {
            //原始图片宽度 超过了 显示宽度，依据显示宽度
            imageWidth = screenWidth;
        }
        // Integer arithmetic keeps the aspect ratio; e.g. a 1080x1920 design with 810 available
        // width gives 1920*810/1080 = 1440, which exceeds 1344.
        imageHeight = sourceHeight * imageWidth / sourceWidth;
        if (imageHeight > screenHeight) {
            //如果高度超过 显示区域高度，依据高度处理
            imageWidth = sourceWidth * screenHeight / sourceHeight;
            imageHeight = screenHeight;
        }
        // Every server coordinate below is multiplied by this factor; with scale 0.7 a name start
        // of x=100 lands at 70 px.
        showScale = (double) imageWidth / sourceWidth;


        //设置海报展示区域面积
        lp = mQrFrameLayout.getLayoutParams();
        lp.width = imageWidth;
        lp.height = imageHeight;
        mQrFrameLayout.setLayoutParams(lp);

        /**
         * mNameTextView设置 文字起始坐标及宽度
         */
        int nameX = (int) (qrCodeModel.getNameBeginX().intValue() * showScale);
        int nameY = (int) (qrCodeModel.getNameBeginY().intValue() * showScale);

        int nameWidth = (int) ((qrCodeModel.getNameEndX().intValue() - qrCodeModel.getNameBeginX().intValue()) * showScale);

        int nameHeight = (int) ((qrCodeModel.getNameEndY().intValue() - qrCodeModel.getNameBeginY().intValue()) * showScale);

        System.out.println("------------- name x:" + nameX + "  , y:" + nameY + "  , w:" + nameWidth + "  , h:" + nameHeight);

        DensityUtil.setLayout(mNameTextView, nameX, nameY);
        mNameTextView.setWidth(nameWidth);


        int qrPositionX = 0;
        int qrPositionY = 0;
        int qrCodeSize = 0;
        // Missing QR values default to 0, which places the code at the frame's origin with zero
        // size.
        if (qrCodeModel.getQrPositionX() != null) {
            qrPositionX = qrCodeModel.getQrPositionX().intValue();
        }
        if (qrCodeModel.getQrPositionY() != null) {
            qrPositionY = qrCodeModel.getQrPositionY().intValue();
        }
        if (qrCodeModel.getQrCodeSize() != null) {
            qrCodeSize = qrCodeModel.getQrCodeSize().intValue();
        }
        int postQrX = (int) (qrPositionX * showScale);
        int postQrY = (int) (qrPositionY * showScale);
        int qrCodeWidth = (int) ((qrCodeSize * showScale));
        DensityUtil.setLayout(mQrCodeImageView, postQrX, postQrY);
        ViewGroup.LayoutParams qrLp = mQrCodeImageView.getLayoutParams();
        // The QR view is kept square, sized from qrCodeSize alone.
        qrLp.width = qrCodeWidth;
        qrLp.height = qrCodeWidth;
        mQrCodeImageView.setLayoutParams(qrLp);


        UserModel userModel = CacheCenter.getInstance().getUserModel();

        //生成二维码
        if (!StringUtils.isNullOrEmpty(postQr)) {
            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.qr_icon_40);
            // The QR is rendered at 500 px and then scaled by the ImageView to qrCodeWidth.
            Bitmap bitmap = QRCode.createQRCodeWithLogo(postQr, 500, logoBitmap);
            mQrCodeImageView.setImageBitmap(bitmap);
        }


        if (userModel != null && !StringUtils.isEmpty(userModel.getUsername())) {
            mNameTextView.setText(userModel.getUsername());
        }
        // The server sends the colour without a leading '#', e.g. "FF0000" becomes "#FF0000"; an
        // empty value falls back to white.
        mNameTextView.setTextColor(StringUtils.isEmpty(qrCodeModel.getNameColor()) ? Color.WHITE : Color.parseColor("#" + qrCodeModel.getNameColor()));


    }


    /**
     * custom 分享选项 picker
     */
    public void clickShare() {
        if (mQrFrameLayout == null) {
            return;
        }

        // Captures the frame the same way as the save path, including the QR and name overlays.
        mQrFrameLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(mQrFrameLayout.getDrawingCache());
        UMImage image = new UMImage(this, bitmap);
        // The full image doubles as its own thumbnail.
        image.setThumb(new UMImage(this, bitmap));
        ShareBoardConfig config = new ShareBoardConfig();
        config.setCancelButtonVisibility(false);//删除取消按钮
        // The share board offers only these four platforms, and every outcome callback below
        // finishes the activity.
        new ShareAction(this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA media) {
                        Log.e(TAG, "onStart开始分享的平台: " + media);
                    }

                    @Override
                    public void onResult(final SHARE_MEDIA share_media) {
                        // Callbacks may arrive off the UI thread, so the toast and finish are
                        // posted with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PosterActivity.this, " 分享成功", Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "onStart分享成功的平台: " + share_media);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // The throwable can be null, so its message is logged only when present.
                        if (throwable != null) {
                            Log.e(TAG, "throw:" + throwable.getMessage());
                        }
                        final SHARE_MEDIA finalShare_media = share_media;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PosterActivity.this, finalShare_media + " 分享失败!", Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "onStart分享失败的平台: " + finalShare_media);
                                finish();
                            }
                        });

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PosterActivity.this, " 取消分享! ", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });

                    }
                }).open(config);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created on the UI thread, so the delayed click also runs there, 500 ms after every
        // resume, opening the share board each time the activity returns to the foreground.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sharlButton.performClick();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Null until the request subscribes, e.g. when the device was offline and the request
        // never started.
        if (mQrCodeDisposable != null) {
            mQrCodeDisposable.dispose();
        }
        super.onDestroy();
    }

}
