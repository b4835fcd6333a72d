/*
 * Shows the signed-in user's profile and lets them change it. onCreate wires the rows: name and
 * email open UpdateUserinfoActivity with a title extra, password and account cancellation open
 * their own screens, and logout calls the server and clears the local cache. The avatar row runs a
 * chain across callbacks: a camera capture or album pick returns in onActivityResult, is cropped
 * to a square file in the cache directory, and is uploaded under a random key with a token from
 * requestQiniuToken. The resulting URL is then saved through requestUpdate before the views are
 * refreshed. photoTempFile and the pending camera fields carry state from each request to its
 * permission or activity result.
 */
package com.evvevex.quke.activity.me;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evvevex.base.utils.FileUtil;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.StorageUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.net.data.Constants;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.manager.request.RequestUserManager;
import com.evvevex.quke.model.UserModel;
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

public class UserInfoActivity extends BusinessActivity {

    private LinearLayout cancelUserBtn;
    private ImageView avatarImageView;
    private TextView usenameTextView;
    private TextView emainTextView;
    private LinearLayout avatarBtn;

    /**
     * Authority passed to FileProvider.getUriForFile; it has to match a provider declared for the
     * app, or getUriForFile throws.
     */
    private static final String CAMERA_TEMP_FILE_PROVIDER = "com.evvevex.quke.providers.CameraTempFileProvider";
    private static final int AVATAR_IMAGE_SIZE = 200;
    /**
     * Request code for the camera intent; it shares the switch in onActivityResult with
     * Crop.REQUEST_PICK and Crop.REQUEST_CROP, so it must differ from both.
     */
    private static final int SELECT_CAMERA_REQUEST_CODE = 2;
    /**
     * Permission request codes are kept distinct so onRequestPermissionsResult can tell whether to
     * resume the camera or the album pick.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 0xFF;
    public static final int ALBUM_STORAGE_PERMISSION_REQUEST = 0xFE;
    public static final int APP_UPDATE_REQUEST_CODE = 0x4CD;

    /**
     * cache
     */
    private final List<File> tempFiles = new ArrayList();
    /**
     * Temp file of the latest camera request, read back in onActivityResult; null when the device
     * has no camera or the request threw.
     */
    private File photoTempFile;
    private String bitmapData;

    /**
     * Request code and file parked while the camera permission prompt is open, so the capture can
     * start with the same file once permission is granted.
     */
    private int pendingCameraRequestCode;
    private File pendingCameraRequestTempFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        LinearLayout nameBtn = (LinearLayout) findViewById(R.id.nameBtn);
        cancelUserBtn = (LinearLayout) findViewById(R.id.cancelUserBtn);
        LinearLayout emailBtn = (LinearLayout) findViewById(R.id.emailBtn);
        LinearLayout passwordBtn = (LinearLayout) findViewById(R.id.passwordBtn);
        LinearLayout improveBtn = (LinearLayout) findViewById(R.id.improveBtn);
        Button logoutBtn = (Button) findViewById(R.id.logoutBtn);

        /**
         * 顶部头部View
         */
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setOnTitleViewClickListener(this);

        avatarImageView = (ImageView) findViewById(R.id.avatarImageView);
        usenameTextView = (TextView) findViewById(R.id.usenameTextView);
        emainTextView = (TextView) findViewById(R.id.emainTextView);
        avatarBtn = (LinearLayout) findViewById(R.id.avatarBtn);

        avatarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("点击了头像");
                final CharSequence[] items = {"拍照上传", "从相册选择"};
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("选择图片来源").setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 1 is the album item; index 0, the only other item, starts the
                        // camera.
                        if (which == 1) {
                            pickImageFromAlbum();
                        } else {
                            toGetCameraImage();
                        }
                    }
                }).create().show();
            }
        });

        //点击设置事件
        nameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("设置姓名");
                Intent intent = new Intent(UserInfoActivity.this, UpdateUserinfoActivity.class);
                intent.putExtra("titleName","姓名");
                startActivity(intent);
            }
        });

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("设置邮箱");
                Intent intent = new Intent(UserInfoActivity.this, UpdateUserinfoActivity.class);
                intent.putExtra("titleName","邮箱");
                startActivity(intent);
            }
        });

        passwordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("设置密码");
                Intent intent = new Intent(UserInfoActivity.this, UserPasswordActivity.class);
                intent.putExtra("titleName","密码");
                startActivity(intent);
            }
        });

        improveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("设置完善资料");
                Intent intent = new Intent(UserInfoActivity.this, UpdateUserinfoActivity.class);
                // Opens the edit screen with the same extra as the email row.
                intent.putExtra("titleName","邮箱");
                startActivity(intent);
            }
        });

        cancelUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("注销账户");
                Intent intent = new Intent(UserInfoActivity.this, CancelUserActivity.class);
                startActivity(intent);
            }
        });

        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("设置登出");

                // An empty token means there is no server session, so only the local cache is
                // cleared and the screen stays open.
                String token = CacheCenter.getInstance().getToken();
                if(StringUtils.isEmpty(token)) {
                    CacheCenter.getInstance().clearnCacheData();
                    return;
                }


                // Without network nothing is cleared and the user stays logged in.
                if (!NetWorkUtils.isNetConnect(mActivity)) {
                    TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
                    return;
                }

                // Success and failure both clear the local cache and close the screen, so the user
                // is logged out locally even when the server call fails.
                RequestUserManager.getInstance().requestLogout(mContext,token).subscribe(new Observer<BaseResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponseBean requestBean) {
                        CacheCenter.getInstance().clearnCacheData();
                        closeActivity();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LUtils.e(e);
                        CacheCenter.getInstance().clearnCacheData();
                        closeActivity();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume rather than only in onCreate, so values changed on the edit
        // screens this activity starts show up when the user returns.
        initViewData();
    }

    private void initViewData() {
        Gson gson = new Gson();
        // Reads the user JSON from the map entry "M1"; if the entry or the parsed model is
        // missing, the views keep what they already show.
        MapBean mapBean = MapDBHelper.getInstance().getItemByKey("M1");
        if (mapBean != null) {
            UserModel bean = gson.fromJson(mapBean.getValue(), UserModel.class);
            if (null != bean) {
                String avatarUrl = bean.getAvatarUrl();
                // The avatar is drawn with corners of radius 400 px, and disk caching is off so
                // the image is fetched again on each load rather than taken from Glide's disk
                // cache.
                RequestOptions transform = RequestOptions.bitmapTransform(new RoundedCorners(400));
                Glide.with(this).load(avatarUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)//硬盘缓存设置
                        .apply(transform).into(avatarImageView);

                usenameTextView.setText(bean.getUsername());
            }
        }
    }

    /**
     * 资源相关
     */
    private void getUploadToken(final Uri uri) {
        // First step of the upload: the token returned for "qk-avatar" is passed with the cropped
        // file URI to qnUpload; on error the chain stops after logging.
        RequestUserManager.getInstance().requestQiniuToken(mContext, "qk-avatar").subscribe(new Observer<BaseResponseBean<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseBean<String> stringBaseResponseBean) {
                String data = stringBaseResponseBean.getData();
                System.out.println("qiniuToken:" + data);
                //七牛上传图片
                qnUpload(data, uri);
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
     * Uploads the local file at uri.getPath(), which works because the crop output is the file URI
     * built in beginCrop. A fresh UUID key per upload gives each new avatar its own URL: the
     * upload base URL followed by that key.
     */
    private void qnUpload(String qn_token, final Uri uri) {
        UploadManager uploadManager = new UploadManager();
        String key = UUID.randomUUID().toString();
        uploadManager.put(uri.getPath(), key, qn_token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // On a failed upload nothing is shown and the profile is unchanged. On success the
                // new image is shown at once, before the server has stored the URL.
                if (info.isOK()) {
                    String avatatUrl = Constants.NetOnlineUrl.UPLOAD_FILE_URL + key;
                    Glide.with(mActivity).load(avatatUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)//硬盘缓存设置
                            .into(avatarImageView);

                    uploadAvatar(avatatUrl);
                }
            }
        }, null);
    }

    private void uploadAvatar(String avatarUrl) {
        String token = CacheCenter.getInstance().getToken();
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            return;
        }

        // Sends only the avatar URL; the other text fields go as null and the numeric ones as 0.
        RequestUserManager.getInstance().requestUpdate(mContext,token,0,null,null,null,null,avatarUrl,null,0,null)
                .subscribe(new Observer<BaseResponseBean<UserModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponseBean<UserModel> requestBean) {
                UserModel data = requestBean.getData();
                // The cached model is replaced and the views reloaded only when the reply carries
                // a user; errors are ignored, leaving the image that qnUpload showed in place.
                if(null != data) {
                    CacheCenter.getInstance().updateUserModel(data);
                    initViewData();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /************************
     * ===============相册======================
     */
    protected void pickImageFromAlbum() {
        // The picker opens at once when the permission is already held. Otherwise the permission
        // prompt is shown, and the picker opens once it is granted.
        if (checkSelfPermissionFromAlbum()) {
            Crop.pickImage(this);
        }
    }

    /************************
     * =============拍照=============
     */
    private void toGetCameraImage() {
        // sendCameraRequest returns the file even while the permission prompt is still open, so
        // photoTempFile already names the file the camera will write once permission is granted.
        photoTempFile = sendCameraRequest(SELECT_CAMERA_REQUEST_CODE);
        tempFiles.add(photoTempFile);
    }

    /************************
     * ===============裁剪======================
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // Crop.getOutput gives back the output URI that beginCrop set, and that URI starts the
            // upload chain. A cancelled crop matches neither branch and does nothing.
            getUploadToken(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            TUtils.showShort(this,"不支持当前格式图片");
        }
    }

    private void beginCrop(Uri source) {
        // Each crop writes to a new UUID-named JPEG under cache/photos, such as
        // "photos/<uuid>.jpg"; the parent directories are created first so the crop has somewhere
        // to write.
        String uuid = UUID.randomUUID().toString() + ".jpg";
        File avatarCacheFile = new File(getCacheDir(), "photos/" + uuid);

        tempFiles.add(avatarCacheFile);
        FileUtil.createParentDirs(avatarCacheFile);

        Crop.of(source, Uri.fromFile(avatarCacheFile))
                .asSquare().start(this);
    }

    /************************
     * ===============系统权限======================
     */
    protected boolean checkSelfPermissionFromAlbum() {
        // Returns true only when read access to external storage is already granted; otherwise it
        // opens the prompt with ALBUM_STORAGE_PERMISSION_REQUEST and returns false, leaving the
        // pick to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    ALBUM_STORAGE_PERMISSION_REQUEST);
            return false;
        }
        return true;
    }

    protected File sendCameraRequest(int requestCode) {
        try {
            PackageManager manager = this.getPackageManager();
            // A device with either a back or a front camera is accepted; otherwise a toast is
            // shown and null returned.
            if (manager.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                    manager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                String uuid = UUID.randomUUID().toString() + ".jpg";
                File tempFile = new File(this.getCacheDir(), "photos/" + uuid);
                FileUtil.createParentDirs(tempFile);
                // Without camera permission the code and file go into the pending fields and the
                // intent is sent later from onRequestPermissionsResult; with permission it is sent
                // at once. Either way the file is returned.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    this.pendingCameraRequestCode = requestCode;
                    this.pendingCameraRequestTempFile = tempFile;
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            CAMERA_PERMISSION_REQUEST);
                } else {
                    sendCameraRequest(requestCode, tempFile);
                }
                return tempFile;
            } else {
                TUtils.showShort(this.mContext, "您的设备不支持拍照");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            TUtils.showShort(this.mContext, "初始化相机失败！");
            LUtils.e(e);
            return null;
        }
    }

    private void sendCameraRequest(int requestCode, File temp) {
        // The camera app gets a content URI from FileProvider instead of a file path; "output" is
        // the extra the image capture action reads as the file to write.
        Uri uri = FileProvider.getUriForFile(this, CAMERA_TEMP_FILE_PROVIDER, temp);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", uri);
        List<ResolveInfo> resInfoList = this.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Every app that can handle the capture intent gets read and write access to the URI,
        // since any of them may be chosen; onEndCameraRequest takes that access back.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            this.grantUriPermission(packageName, uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        this.startActivityForResult(intent, requestCode);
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
     * Called for every camera result, whatever the resultCode, to revoke the URI access granted in
     * sendCameraRequest.
     */
    protected void onEndCameraRequest(File temp) {
        Uri uri = FileProvider.getUriForFile(this, CAMERA_TEMP_FILE_PROVIDER, temp);
        this.revokeUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /************************
     * ===============系统回调======================
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Crop.REQUEST_PICK:
                // A cancelled pick is ignored, so data is read only when a result came back.
                if (resultCode == RESULT_OK)
                    beginCrop(data.getData());
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
            case SELECT_CAMERA_REQUEST_CODE:
                // resultCode is not checked here; cropping starts only when the temp file exists
                // and is non-empty, so a capture that wrote nothing is skipped. Exceptions from
                // revoking or reading the file are printed and the flow stops.
                if (photoTempFile != null) {
                    try {
                        this.onEndCameraRequest(photoTempFile);
                        if (photoTempFile.exists() && StorageUtils.getFileSize(photoTempFile) > 0) {
                            beginCrop(Uri.fromFile(photoTempFile));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
