/*
 * Lets the user write a text post for the group passed in as the "FantuanModel" extra, attach
 * media picked through Matisse, and publish it. Pressing the title bar's right button checks the
 * text and then runs a fixed chain. requestUploadToken fetches an upload token, checkUpload copies
 * the picker's paths, qnUpload sends them to Qiniu one at a time, and requestSend posts the text
 * with the collected image URLs. The chain's state lives in fields shared across these
 * asynchronous callbacks: mUploadToken, imgArray, uploadImgArray and uploadIndex. When the post
 * succeeds, the activity returns RESULT_OK with a "REFRESH_TYPE" extra and closes.
 */
package com.evvevex.quke.activity.fantuan;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.net.data.Constants;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.manager.request.RequestArticleManager;
import com.evvevex.quke.manager.request.RequestUserManager;
import com.evvevex.quke.model.ArticleModel;
import com.evvevex.quke.model.FantuanModel;
import com.evvevex.quke.opensource.pickview.GlideImageEngine;
import com.evvevex.quke.opensource.pickview.ImageBean;
import com.evvevex.quke.opensource.pickview.ImageShowPickerBean;
import com.evvevex.quke.opensource.pickview.ImageShowPickerListener;
import com.evvevex.quke.opensource.pickview.ImageShowPickerView;
import com.evvevex.quke.opensource.pickview.Loader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class ArticleSendActivity extends BusinessActivity {

    ImageShowPickerView pickerView;
    TitleView mTitleView;
    EditText mArticleText;
    List<ImageBean> list;
    FantuanModel mFantuanModel;
    /**
     * Holds the image URLs built from Qiniu keys, in upload order. checkUpload clears it at the
     * start of each send, so a repeated send does not carry URLs from an earlier attempt.
     */
    List<String> uploadImgArray = new ArrayList<>();
    /**
     * Holds the local paths that checkUpload copied from the picker; qnUpload reads them by
     * uploadIndex.
     */
    List<String> imgArray;
    /**
     * Position in imgArray of the next image to upload. It advances only after a successful
     * upload, so it also equals the number of URLs in uploadImgArray.
     */
    int uploadIndex = 0;
    List<Uri> mSelected;
    /**
     * Token stored by requestUploadToken before checkUpload runs; every put in qnUpload passes it
     * to Qiniu.
     */
    String mUploadToken;
    /**
     * Request code that ties the Matisse launch to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 233;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_send);

        // requestSend calls getTid on this model, so the launching screen must supply this extra.
        mFantuanModel = (FantuanModel) getIntent().getSerializableExtra("FantuanModel");

        pickerView = (ImageShowPickerView) findViewById(R.id.it_picker_view);
        mTitleView = findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);

        mArticleText = findViewById(R.id.articleText);

        // The picker starts empty; images reach it only through onActivityResult.
        list = new ArrayList<>();
        Log.e("list","======"+list.size());

        pickerView.setImageLoaderInterface(new Loader());
        pickerView.setNewData(list);
        pickerView.setShowAnim(true);
        pickerView.setPickerListener(new ImageShowPickerListener() {
            //添加图片
            @Override
            public void addOnClickListener(int remainNum) {
                // Opens Matisse for every media type with numbered selection; the chosen Uris come
                // back to onActivityResult under REQUEST_CODE_CHOOSE.
                Matisse.from(mActivity)
                        .choose(MimeType.allOf())
                        .countable(true)
                        .maxSelectable(remainNum + 1)
                        .gridExpectedSize(300)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideImageEngine())
                        .forResult(REQUEST_CODE_CHOOSE);

                Toast.makeText(mActivity, "remainNum" + remainNum, Toast.LENGTH_SHORT).show();
            }

            //item 图片点击事件
            @Override
            public void picOnClickListener(List<ImageShowPickerBean> imageBeanList, int position, int remainNum) {
                Toast.makeText(mActivity, imageBeanList.size() + "========" + position + "remainNum" + remainNum, Toast.LENGTH_SHORT).show();
            }

            //删除图片
            @Override
            public void delOnClickListener(int position, int remainNum) {
                Toast.makeText(mActivity, "delOnClickListenerremainNum" + remainNum, Toast.LENGTH_SHORT).show();
            }
        });

        //图片显示操作
        pickerView.show();

        //请求权限
        AndPermission.with(this)
                .requestCode(300)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，然后再申请权限。
                .rationale(rationaleListener)
                .callback(this)
                .start();

    }

    /**
     * Activity中处理是否再次提示用户的监听器。
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        // Runs when storage permission is requested again after a refusal. Each button dismisses
        // the dialog first; the positive button then resumes the request and the negative one
        // cancels it.
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
             // 使用AndPermission提供的AlertDialog
             AlertDialog.newBuilder(mActivity)
                     .setTitle("请求权限")
                     .setMessage("请求权限")
                     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             dialog.cancel();

                             // 如果用户继续：
                             rationale.resume();
                         }
                     })
                     .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             dialog.cancel();
                             // 如果用户中断：
                             rationale.cancel();
                         }
                     })
                     .show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the Matisse request is handled, so a cancelled pick adds
        // nothing.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<Uri> selected = Matisse.obtainResult(data);
            // Each Uri is turned into a file path first. A single pick goes through the one-item
            // addData; several picks are gathered into a list and handed to the picker in one
            // call.
            if (selected.size() == 1) {
                pickerView.addData(new ImageBean(getRealFilePath(mActivity,selected.get(0))));
            } else {
                List<ImageBean> list = new ArrayList<>();
                for (Uri uri : selected) {
                    list.add(new ImageBean(getRealFilePath(mActivity,uri)));
                }
                pickerView.addData(list);
            }
        }
    }

    /**
     * 获取到文件的绝对路径
     */
    public String getRealFilePath(final Context context, final Uri fileUrl) {
        // A null Uri gives a null path.
        if (null == fileUrl) {
            return null;
        }
        final String scheme = fileUrl.getScheme();
        String data = null;
        // A Uri with no scheme or with the file scheme already carries the path, so getPath is
        // returned as it is.
        if (scheme == null)
            data = fileUrl.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = fileUrl.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // For a content Uri, the path is read from the media store DATA column of the first
            // row. If the query returns no cursor, no rows or no such column, data stays null.
            Cursor cursor = context.getContentResolver().query(fileUrl, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    @Override
    public void onTvRightClick(View view) {
        super.onTvRightClick(view);

        // Empty text stops the send before any network call, so images alone cannot be posted.
        if (StringUtils.isEmpty(mArticleText.getText().toString())) {
            TUtils.showShort(mContext, "请输入文章内容");
            return;
        }
        // The token has to come first because qnUpload passes it to every put.
        requestUploadToken();
    }

    /**
     * 收集pickerView中的图片地址，然后依次上传七牛
     */
    public void checkUpload() {
        // A new list and a reset index let the chain run again after an earlier attempt. For
        // example, with two images imgArray holds both paths and uploadIndex 0 points at the
        // first.
        imgArray = new ArrayList<>();
        uploadImgArray.clear();
        uploadIndex = 0;
        for (int i = 0; i < pickerView.getDataList().size(); i++) {
            ImageShowPickerBean model = pickerView.getDataList().get(i);
            imgArray.add(model.getImageShowPickerUrl());
        }
        qnUpload();
    }

    //请求数据
    private void requestSend() {

        String content = mArticleText.getText().toString();
        String tid = mFantuanModel.getTid() + "";
        String token = CacheCenter.getInstance().getToken();

        // With no network nothing is posted, even if images have already been uploaded.
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            return;
        }

        // uploadImgArray holds the URLs gathered by qnUpload; it is empty when no image was
        // attached.
        RequestArticleManager.getInstance().requestSend(mContext, token, tid, content, uploadImgArray)
                .subscribe(new Observer<BaseResponseBean<ArticleModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseBean<ArticleModel> articleModelBaseResponseBean) {
                        //发布成功
                        Intent intent = new Intent();
                        // The caller receives RESULT_OK with REFRESH_TYPE set to "Refresh", which
                        // it can use to reload its list.
                        intent.putExtra("REFRESH_TYPE", "Refresh");
                        setResult(RESULT_OK, intent);
                        finish();
                        TUtils.showShort(mContext, "文章发布成功");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 请求七牛云token
     */
    private void requestUploadToken() {

        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            return;
        }

        // Asks the server for a Qiniu upload token for the "qk-avatar" scope. On error the
        // throwable is only logged, so the send goes no further.
        RequestUserManager.getInstance().requestQiniuToken(mContext, "qk-avatar")
                .subscribe(new Observer<BaseResponseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseBean<String> stringBaseResponseBean) {
                        String qiniuToken = stringBaseResponseBean.getData();
                        System.out.println("qiniuToken received");
                        mUploadToken = qiniuToken;

                        // Uploading starts only after the token has been stored in mUploadToken.
                        checkUpload();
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
     * 七牛云图片上传---->依次上传七牛
     */
    private void qnUpload() {
        //没有图片时直接发布
        if (imgArray.size() <= 0) {
            System.out.println("444444444444444444444444444444444  upload index :"+uploadIndex);
            requestSend();
            return;
        }

        // The stored path is parsed as a Uri and its getPath part is what gets uploaded, so a
        // plain file path passes through unchanged.
        Uri imageData = Uri.parse(imgArray.get(uploadIndex));// 你要上传到七牛的图片地址
        // A random UUID is used as the object key, so each upload gets its own name.
        String fileKey = UUID.randomUUID().toString(); // 上传到七牛的图片名字
        UploadManager uploadManager = new UploadManager(); // 创建上传管理者
        // The upload runs asynchronously. The handler below either moves on to the next image or,
        // after the last one, calls requestSend.
        uploadManager.put(imageData.getPath(), fileKey, mUploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String fileKey, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    // 上传成功
                    String imgUrl = Constants.NetOnlineUrl.UPLOAD_FILE_URL + fileKey;
                    uploadImgArray.add(imgUrl);
                    uploadIndex++;
                    System.out.println("11111111111111111111111111111111  upload index :"+uploadIndex);
                    //如果上面个数大于 数据的长度 说明图片都上传完毕了   没有那么直接在次上传
                    if (uploadIndex < imgArray.size()) {
                        System.out.println("22222222222222222222222222222222 upload callback :"+uploadIndex);
                        qnUpload();
                    } else {
                        System.out.println("333333333333333333333333333333333 upload finish :"+uploadIndex);
                        requestSend();
                    }
                } else {
                    // A failed upload ends the chain here, because uploadIndex does not advance
                    // and requestSend is not called.
                    System.out.println("错误");
                }
            }
        }, null);
    }

    /**
     * 接受回调 成功回调
     */
    @PermissionYes(300)
    private void getPermissionYes(List<String> grantedPermissions) {

    }

    /**
     * 接受回调 失败回调
     */
    @PermissionNo(300)
    private void getPermissionNo(List<String> deniedPermissions) {

    }

}
