/*
 * Lets the user create or edit a fantuan entry. The user picks an image from the camera or the
 * album, crops it square and uploads it with the Qiniu upload library, then submits a title, an
 * intro and a chosen category. When the intent carries a "FantuanModel" extra, the form is filled
 * from it and the title-bar right button sends an update instead of a create. The image flow runs
 * through activity results: an album pick or a camera capture leads to beginCrop, the crop result
 * leads to handleCrop, then getUploadToken and qnUpload, which stores the public URL in mImageUrl
 * that submission requires. Categories fetched at start fill mTypeList, which is shared with the
 * grid adapter, and their isSelected flags are read on submit.
 */
package com.evvevex.quke.activity.fantuan;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevex.base.utils.FileUtil;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.ScreenUtils;
import com.evvevex.base.utils.StorageUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.net.data.Constants;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.activity.fantuan.adapter.FantuanAddAdapter;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.holder.ItemClickListener;
import com.evvevex.quke.manager.request.RequestCommonManager;
import com.evvevex.quke.manager.request.RequestFantuanManager;
import com.evvevex.quke.manager.request.RequestUserManager;
import com.evvevex.quke.model.DictModel;
import com.evvevex.quke.model.FantuanModel;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.soundcloud.android.crop.Crop;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class FantuanAddActivity extends BusinessActivity {

    public static final int ALBUM_STORAGE_PERMISSION_REQUEST = 254;
    public static final int APP_UPDATE_REQUEST_CODE = 1229;
    private static final int AVATAR_IMAGE_SIZE = 200;
    private static final int CAMERA_PERMISSION_REQUEST = 255;
    private static final int SELECT_CAMERA_REQUEST_CODE = 2;
    /**
     * Category list shared by reference with FantuanAddAdapter. It is always cleared and refilled
     * in place, never replaced, so the adapter keeps seeing it; each item's isSelected flag is
     * what onTvRightClick reads.
     */
    List<DictModel> mTypeList;
    FantuanAddAdapter mFantuanAddAdapter;
    /**
     * Authority for FileProvider.getUriForFile, used both when granting and when revoking camera
     * access, so both calls build the same content Uri for a given file.
     */
    private static final String CAMERA_TEMP_FILE_PROVIDER = "com.evvevex.quke.providers.CameraTempFileProvider";
    //用于记录裁剪等一些需要临时存储文件的集合
    private final List<File> tempFiles = new ArrayList<>();
    /**
     * Output file of the latest camera request; onActivityResult reads it for
     * SELECT_CAMERA_REQUEST_CODE, and it is null when the device has no camera or camera setup
     * threw.
     */
    private File photoTempFile;
    /**
     * Saved when the camera permission has to be asked first, so onRequestPermissionsResult can
     * launch the capture with the same request code and the same file that toGetCameraImage
     * already stored in photoTempFile.
     */
    private int pendingCameraRequestCode;
    private File pendingCameraRequestTempFile;
    private String bitmapData;

    /**
     * Public URL of the uploaded image, or of the existing image in edit mode; while it is null or
     * empty, submission stops with a toast.
     */
    String mImageUrl;
    private TitleView mTitleView;
    private ImageView mFantuanImageView;
    private EditText mFantuanTitle;
    private EditText mFantuanIntro;
    private TextView mTextView11;
    private RecyclerView mRvRoot;
    private LinearLayout mLinearLayout;
    /**
     * Non-null only in edit mode; it decides update versus create, preselects the category in the
     * fetched list, and is changed in place after a successful update.
     */
    private FantuanModel mFantuanModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fantuan_add);
        mTypeList = new ArrayList<>();
        initView();
        requestFantuanFeilei();

        // Dialog item 1 opens the album; any other index, here item 0, starts a camera capture.
        mFantuanImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("点击了头像");
                final CharSequence[] items = new CharSequence[]{"拍照上传", "从相册选择"};
                new AlertDialog.Builder(mContext)
                        .setTitle("选择图片来源")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 1) {
                                    pickImageFromAlbum();
                                } else {
                                    toGetCameraImage();
                                }
                            }
                        }).create().show();
            }
        });

        // This extra alone selects edit mode; without it the screen creates a new entry.
        mFantuanModel = (FantuanModel) getIntent().getSerializableExtra("FantuanModel");
        if (mFantuanModel != null) {
            loadEditData();
        }
    }

    /**
     * Prefills the form from the passed model and also sets mImageUrl, so an unchanged image still
     * passes the image check on submit.
     */
    private void loadEditData() {

        Glide.with(mContext).load(mFantuanModel.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mFantuanImageView);
        mFantuanTitle.setText(mFantuanModel.getTitle());
        mFantuanIntro.setText(mFantuanModel.getIntro());
        mImageUrl = mFantuanModel.getImageUrl();
    }

    /**
     * Validates in a fixed order (image, title, category, intro), shows a toast and stops at the
     * first failure, then sends an update when mFantuanModel is set and a create otherwise. If
     * several items were flagged selected, the loop keeps the last one. The network check comes
     * only after validation, so input errors are reported even offline.
     */
    @Override
    public void onTvRightClick(View titleView) {

        DictModel currentModel = null;

        for (DictModel model : mTypeList) {
            if (model.isSelected) {
                currentModel = model;
            }
        }
        String title = mFantuanTitle.getText().toString();
        String introStr = mFantuanIntro.getText().toString();
        if (StringUtils.isEmpty(mImageUrl)) {
            TUtils.showShort(mContext, "请上传饭团图片");
            return;
        }
        if (StringUtils.isEmpty(title)) {
            TUtils.showShort(mContext, "请输入饭团名称");
            return;
        }
        if (currentModel == null) {
            TUtils.showShort(mContext, "请选择饭团类型");
            return;
        }

        if(StringUtils.isEmpty(introStr)){
            TUtils.showShort(mContext,"请输入饭团介绍");
            return;
        }

        String token = CacheCenter.getInstance().getToken();
        // Concatenation turns the numeric tid into text for the request; in the update path it is
        // parsed back with Long.parseLong when copied onto the model.
        String fkDictTid = "" + currentModel.tid;
        String fkDictName = "" + currentModel.name;

        if (mFantuanModel != null) {

            String tid = "" + mFantuanModel.getTid();

            if (!NetWorkUtils.isNetConnect(mActivity)) {
                TUtils.showShort(mActivity, this.getResources().getString(R.string.network_off));
                return;
            }

            // On a response, the local model receives the new image URL, intro and category, and
            // the screen closes; on error the screen stays open.
            RequestFantuanManager.getInstance().requestUpdate(mContext, token, tid, mImageUrl, title, "1", introStr, fkDictTid, fkDictName).subscribe(new Observer<BaseResponseBean<FantuanModel>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(BaseResponseBean<FantuanModel> fantuanModelBaseResponseBean) {
                    mFantuanModel.setImageUrl(mImageUrl);
                    mFantuanModel.setIntro(introStr);
                    mFantuanModel.setFkDictTid(Long.parseLong(fkDictTid));
                    mFantuanModel.setFkDictName(fkDictName);
                    closeActivity();
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });


        } else {
            //创建饭团
            System.out.println("创建饭团");
            if (!NetWorkUtils.isNetConnect(mActivity)) {
                TUtils.showShort(mActivity, this.getResources().getString(R.string.network_off));
                return;
            }
            // The screen closes once a create response arrives; on error it stays open.
            RequestFantuanManager.getInstance().requestCreate(mContext, token, mImageUrl, title, "1", introStr, fkDictTid, fkDictName).subscribe(new Observer<BaseResponseBean<FantuanModel>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseResponseBean<FantuanModel> fantuanModelBaseResponseBean) {
                    closeActivity();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    private void initView() {
        mTitleView = findViewById(R.id.titleView);
        mFantuanImageView = (ImageView) findViewById(R.id.fantuanImageView);
        mFantuanTitle = (EditText) findViewById(R.id.fantuanTitle);
        mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        mTextView11 = (TextView) findViewById(R.id.textView11);
        mRvRoot = (RecyclerView) findViewById(R.id.rvRoot);
        mFantuanIntro = (EditText)findViewById(R.id.fantuanIntro);

        mTitleView.setOnTitleViewClickListener(this);

        // Four-column grid. The adapter is given mTypeList itself, so later in-place changes to
        // the list appear after notifyDataSetChanged.
        mRvRoot.setLayoutManager(new GridLayoutManager(mContext, 4));
        mFantuanAddAdapter = new FantuanAddAdapter(mTypeList, mActivity, ScreenUtils.getScreenWidth(mContext));
        mRvRoot.setAdapter(mFantuanAddAdapter);
    }


    public ItemClickListener itemClickListener;// rv Item点击监听

    /**
     * 拉取饭团分类列表
     */
    public void requestFantuanFeilei() {

        // Offline, the category list stays empty and nothing retries the request, so no type can
        // be chosen and submission stops at the category check.
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, this.getResources().getString(R.string.network_off));
            return;
        }

        RequestCommonManager.getInstance().requestGetDict(mContext, "280")
                .subscribe(new Observer<BaseResponseArrayBean<DictModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponseArrayBean<DictModel> baseResponseArrayBean) {
                        // Each item's selection is reset first. Only the item whose tid equals the
                        // edited model's fkDictTid is marked, so in create mode every item starts
                        // unselected.
                        mTypeList.clear();
                        mTypeList.addAll(baseResponseArrayBean.getData());
                        for (DictModel model:mTypeList){
                            if(mFantuanModel != null && mFantuanModel.getFkDictTid() == model.tid){
                                model.isSelected = true;
                            }else{
                                model.isSelected = false;
                            }
                        }
                        mFantuanAddAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LUtils.e(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Uploads the cropped file under a random UUID key. On success the returned key is appended to
     * the upload base URL (key k gives UPLOAD_FILE_URL + k) and the preview reloads from it. On
     * failure mImageUrl keeps its earlier value, so a previous image still counts for submission.
     * The final null passes no upload options.
     */
    private void qnUpload(String token, Uri resultUri) {
        UploadManager uploadManager = new UploadManager();
        String uuidkey = UUID.randomUUID().toString();
        // getPath yields a usable file path here because the crop output is a file Uri built with
        // Uri.fromFile in beginCrop.
        uploadManager.put(resultUri.getPath(), uuidkey, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {

                        if (info.isOK()) {
                            //成功
                            mImageUrl = Constants.NetOnlineUrl.UPLOAD_FILE_URL + key;
                            Glide.with(mContext).load(mImageUrl).diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(mFantuanImageView);
                        }
                    }
                }, null);
    }

    /**
     * 获取上传图片的token
     */
    private void getUploadToken(final Uri resultUri) {
        // A fresh token is fetched for every crop result. The upload starts only from onNext; a
        // failed token request is only logged, and the image stays as it was.
        RequestUserManager.getInstance().requestQiniuToken(mContext, "qk-avatar") //饭团图片分类前缀：qk-avatar
                .subscribe(new Observer<BaseResponseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponseBean<String> responseBean) {
                        qnUpload(responseBean.getData(), resultUri);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LUtils.e(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 从相册选择图片
     */
    protected void pickImageFromAlbum() {
        // When permission is missing, the permission request is made and false comes back, so the
        // picker opens once the permission is granted, not on this tap.
        if (checkSelfPermissionFromAlbum()) {
            Crop.pickImage(this);
        }
    }

    /**
     * 拍照
     */
    private void toGetCameraImage() {
        // The returned file can be null when there is no camera or setup failed. It is stored even
        // when the permission is still pending, because sendCameraRequest returns it before the
        // camera opens.
        photoTempFile = sendCameraRequest(SELECT_CAMERA_REQUEST_CODE);
        tempFiles.add(photoTempFile);
    }

    /**
     * 裁剪图片后的回调
     */
    private void handleCrop(int resultCode, Intent result) {
        // Crop.getOutput gives the destination Uri that beginCrop chose; a cancelled crop, neither
        // OK nor error, does nothing.
        if (resultCode == RESULT_OK) {
            final Uri resultUri = Crop.getOutput(result);
            getUploadToken(resultUri);
        } else if (resultCode == Crop.RESULT_ERROR) {
            TUtils.showShort(this, "不支持当前格式图片");
        }
    }

    /**
     * 开始裁剪
     */
    private void beginCrop(Uri source) {
        // Each crop writes to a new uuid-named jpg under the cache's photos folder, so crops never
        // overwrite one another or the camera file. The destination is recorded in tempFiles, and
        // asSquare fixes a 1:1 aspect ratio.
        String uuid = UUID.randomUUID().toString() + ".jpg";
        File destination = new File(getCacheDir(), "photos/" + uuid);
        tempFiles.add(destination);
        FileUtil.createParentDirs(destination);
        Crop.of(source, Uri.fromFile(destination)).asSquare().start(this);
    }

    /**
     * 从相册选取权限
     */
    protected boolean checkSelfPermissionFromAlbum() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    ALBUM_STORAGE_PERMISSION_REQUEST);
            return false;
        }
        return true;
    }

    /**
     * 拍照权限
     */
    protected File sendCameraRequest(int requestCode) {
        // Returns the target file both when the camera opens at once and when the permission
        // request is pending, so the caller can keep it. It returns null after a toast when there
        // is no camera feature or any step throws.
        try {

            PackageManager manager = getPackageManager();
            // Either a back or a front camera is enough to continue.
            if (!(manager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                    || manager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))) {
                TUtils.showShort(mContext, "您的设备不支持拍照");
                return null;
            }

            String uuid = UUID.randomUUID().toString() + ".jpg";
            File photoTempFile = new File(getCacheDir(), "photos/" + uuid);

            // The parent folder is created before the camera app is asked to write straight into
            // this path.
            FileUtil.createParentDirs(photoTempFile);

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                pendingCameraRequestCode = requestCode;
                pendingCameraRequestTempFile = photoTempFile;
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_REQUEST);
            } else {
                sendCameraRequest(requestCode, photoTempFile);
            }
            return photoTempFile;
        } catch (Exception xc) {
            xc.printStackTrace();
            TUtils.showShort(mContext, "初始化相机失败！");
            LUtils.e(xc);
        }
        return null;
    }

    /**
     * 开启相机
     */
    private void sendCameraRequest(int requestCode, File photoTempFile) {
        // The camera app receives a FileProvider content Uri, not a file path. Every activity that
        // can handle the capture intent gets read and write access to it, because which handler
        // the user picks is not known in advance.
        Uri tempFileUri = FileProvider.getUriForFile(this,
                CAMERA_TEMP_FILE_PROVIDER, photoTempFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri);
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            grantUriPermission(resolveInfo.activityInfo.packageName, tempFileUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera or the album that waited for its permission opens once it is granted.
        if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendCameraRequest(pendingCameraRequestCode, pendingCameraRequestTempFile);
        } else if (requestCode == ALBUM_STORAGE_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Crop.pickImage(this);
        }
    }

    /**
     * Rebuilds the same content Uri from the file and revokes the read and write grants made in
     * sendCameraRequest once the capture has returned.
     */
    protected void onEndCameraRequest(File photoTempFile) {
        Uri tempFileUri = FileProvider.getUriForFile(this,
                CAMERA_TEMP_FILE_PROVIDER, photoTempFile);

        revokeUriPermission(tempFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {
            case Crop.REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    beginCrop(result.getData());
                }
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, result);
                break;

            case SELECT_CAMERA_REQUEST_CODE:
                if (photoTempFile != null) {
                    try {
                        onEndCameraRequest(photoTempFile);

                        if (photoTempFile.exists() && StorageUtils.getFileSize(photoTempFile) > 0) {

                            beginCrop(Uri.fromFile(photoTempFile));
                        }
                    } catch (Exception xc) {
                        xc.printStackTrace();
                    }
                }
                break;
        }
    }
}
