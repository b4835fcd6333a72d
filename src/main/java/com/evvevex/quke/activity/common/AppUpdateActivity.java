/*
 * Presents an update prompt built from the cached app config and, on request, downloads and
 * installs the new APK. The "INTENT_EXTRA_1" extra decides whether the skip button shows: type 1
 * hides it and any other value shows it. Skipping stores today's time under
 * CacheCenter.ShowUpdateVersionDateKey before closing. Tapping update first asks for write-storage
 * permission if it is missing, and onRequestPermissionsResult starts the download once it is
 * granted. startDownload builds the APK URL from the config and channel, then a worker thread
 * streams the file to external storage, updates a progress dialog, and hands the file to the
 * package installer.
 */
package com.evvevex.quke.activity.common;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevex.base.utils.AppUtils;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.PermissionUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.model.AppConfigModel;
import com.evvevex.quke.utils.CalendarUtils;
import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class AppUpdateActivity extends BusinessActivity {

    private TextView mTitleTextView,mContentTextView,mCureentVersion;
    private TextView mSkipBtn ,mUpdateBtn;
    /**
     * Update type from the intent; it stays 1 (skip hidden) when the extra is missing.
     */
    int mType = 1;
    private String versionName;
    /**
     * Matched in onRequestPermissionsResult to tell this permission prompt apart from others.
     */
    public static final int REQUEST_CODE_PERMISSION_WRITE = 991;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update);
        // Must be read before initView, which uses it to set the skip button's visibility.
        mType = getIntent().getIntExtra("INTENT_EXTRA_1",1) ;
        initView();
        loadData();
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mCureentVersion = (TextView) findViewById(R.id.cureentVersion);
        mContentTextView = (TextView) findViewById(R.id.contentTextView);
        mSkipBtn = (TextView) findViewById(R.id.skipBtn);
        mUpdateBtn = (TextView) findViewById(R.id.updateBtn);

        if(mType == 1){
            mSkipBtn.setVisibility(View.GONE);
        } else {
            mSkipBtn.setVisibility(View.VISIBLE);
        }
        mSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapDBHelper mapDBHelper = MapDBHelper.getInstance();
                MapBean mapBean = mapDBHelper.getItemByKey(CacheCenter.ShowUpdateVersionDateKey);
                if (mapBean == null) {
                    mapBean = new MapBean();
                }
                // Stores the millisecond value that CalendarUtils.toDateOnly returns for the
                // current calendar, as a decimal string; the existing row is reused so the key
                // keeps a single entry.
                long thisDayTime = CalendarUtils.toDateOnly(Calendar.getInstance()).getTimeInMillis();
                mapBean.setKey(CacheCenter.ShowUpdateVersionDateKey);
                mapBean.setValue(""+thisDayTime);
                mapDBHelper.insertOrUpdate(mapBean);
                closeActivity();
            }
        });
        mUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission is missing the download waits for onRequestPermissionsResult;
                // otherwise it starts at once.
                if (PermissionUtils.lacksPermissions(mActivity,PermissionUtils.PERMISSION_WRITE)){
                    ActivityCompat.requestPermissions(mActivity, PermissionUtils.PERMISSION_WRITE,REQUEST_CODE_PERMISSION_WRITE);
                } else {
                    startDownload();
                }

            }
        });
    }

    private void loadData() {

        // Without a cached config the title, content and version texts keep their layout defaults.
        if(CacheCenter.getInstance().getAppConfigModel() != null){
            mTitleTextView.setText(CacheCenter.getInstance().getAppConfigModel().getVersionAdMessage());
            mContentTextView.setText(CacheCenter.getInstance().getAppConfigModel().getVersionAdContent());

            versionName = AppUtils.getVersionName(mContext);
            mCureentVersion.setText("最新版本:"+CacheCenter.getInstance().getAppConfigModel().getVersionAdCurVersion());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Stays false unless WRITE_EXTERNAL_STORAGE comes back granted, so a denial, an empty
        // result such as a cancelled prompt, or another request code never starts the download.
        boolean granted = false;

        if (requestCode == REQUEST_CODE_PERMISSION_WRITE){

            if (permissions.length > 0) {
                for(int i=0;i<permissions.length;i++){
                    String permission = permissions[i];
                    // Only the write-storage entry is examined; any other permission in the same
                    // result is ignored.
                    if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                            TUtils.showShort(mContext,"下载最新版app需要您开放存储权限!");
                        } else {
                            // 这个权限已经赋予
                            granted = true;

                        }
                    }

                }
            }

        }
        if(granted){
            startDownload();
        }
    }

    private void startDownload() {

        AppConfigModel model = CacheCenter.getInstance().getAppConfigModel();
        if(model == null) {
            return;
        }
        String versionAdDownlink = model.getVersionAdDownlink();
        String channel = WalleChannelReader.getChannel(mActivity.getApplicationContext());
        Log.i(TAG,channel + "/当前最新版本号/" + model.getVersionAdCurVersion());
        // Example: download link "X", channel "c1" and version "1.2.3" give
        // "X_c1_1.2.3_release.apk".
        final String uri = versionAdDownlink + "_" + channel + "_" + model.getVersionAdCurVersion() + "_release.apk";
        Log.i(TAG,channel + "/趣刻APK下载路径/" + uri);
        final ProgressDialog pd;    //进度条对话框
        // Shown before the thread starts so the worker can set the maximum and progress on it
        // while the download runs.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();

        // Network and file work run off the UI thread. The thread waits three seconds after the
        // download returns before launching the installer. Any exception ends in the catch and
        // posts a failure toast to the UI thread, including the one installApk throws for a null
        // file.
        new Thread(){
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(uri, pd);
                    sleep(3000);
                    installApk(mContext,file);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    e.printStackTrace();
                    //下载新版本失败Toast提示
                    AppUpdateActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }}.start();
    }

    /**
     * Returns null when external storage is not mounted. Otherwise it opens the connection with a
     * five-second connect timeout and sets the dialog maximum to the reported content length. It
     * copies the body in 1 KB chunks, reports the running byte count as progress, and saves the
     * file in the external storage root. The file name is the current millisecond count followed
     * by "updata.apk". The completion toast is posted to the UI thread because this method runs on
     * the worker thread.
     */
    public  File getFileFromServer(String path, ProgressDialog pd) throws Exception{
        //如果相等的话表示sd卡存在
        if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            URL url = new URL(path);
            HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            long time = System.currentTimeMillis();

             // The millisecond prefix gives each download its own file name, in the form
             // "<millis>updata.apk".
             File file = new File(Environment.getExternalStorageDirectory(), time+"updata.apk");
            file.getAbsolutePath();
            file.getAbsolutePath();
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len ;
            int total=0;
            // read returns -1 at end of stream; total is the number of bytes written so far and
            // drives the bar.
            while((len =bis.read(buffer))!=-1){
                fos.write(buffer, 0, len);
                total+= len;
                //获取当前下载量
                pd.setProgress(total);
            }
            fos.close();
            bis.close();
            is.close();

            //通知更新下载完成Toast提示
            AppUpdateActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity,"下载完成!",Toast.LENGTH_SHORT).show();
                }
            });

            return file;
            } else{
            return null;
        }
    }

    /**
     * 安装apk
     * */
    private void installApk(Context ctx, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A null file, meaning storage was not mounted, throws here, and the download thread's
        // catch turns that into the failure toast.
        if (file == null || ctx == null) {
            LUtils.i("app  update->","null.");
            throw new NullPointerException();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String[] command = {"chmod", "644", file.getAbsolutePath()};
                ProcessBuilder builder = new ProcessBuilder(command);
                builder.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Uri contentUri = FileProvider.getUriForFile(ctx.getApplicationContext(), "com.evvevex.quke.providers.CameraTempFileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            LUtils.i("app  update->",">>>==Build.VERSION_CODES.N");
        } else {
            // Below N the raw file URI is passed directly; setFlags replaces any earlier flags
            // with NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            LUtils.i("app  update->","<<<<<  Build.VERSION_CODES.N");
        }
        startActivity(intent);
    }

}
