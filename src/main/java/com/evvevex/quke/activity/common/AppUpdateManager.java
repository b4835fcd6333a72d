/*
 * Decides, for a given activity, whether to open the agreement flow or the update prompt.
 * versionCheck needs a cached app config and sends the user to LoginGuideActivity until key "M4"
 * holds "true". After that it turns the installed and configured version strings into comparable
 * integers. Based on those, it opens AppUpdateActivity as an optional (type 2) or forced (type 1)
 * update, subject to CacheCenter.isCanShowUpdate. Both screens are started for result with request
 * code 1001.
 */
package com.evvevex.quke.activity.common;

import android.app.Activity;
import android.content.Intent;

import com.evvevex.base.utils.AppUtils;
import com.evvevex.quke.activity.login.LoginGuideActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.model.AppConfigModel;
import com.meituan.android.walle.WalleChannelReader;

public class AppUpdateManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AppUpdateManager sInstance;

    public static AppUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppUpdateManager();
        }
        return sInstance;
    }

    public void versionCheck(final Activity aActivity) {
        if(CacheCenter.getInstance().getAppConfigModel() == null){
            return;
        }

        MapDBHelper mapDBHelper = MapDBHelper.getInstance();
        MapBean showStartPageItem = mapDBHelper.getItemByKey("M4");
        String versionName;
        // A missing row, a null value or anything other than the exact string "true" counts as not
        // yet agreed.
        if (showStartPageItem == null || showStartPageItem.getValue() == null || !showStartPageItem.getValue().equals("true")) {
            showProtocalPopUp(aActivity); // 是第一次进来，需要先打开协议页面
        } else {
            versionName = AppUtils.getVersionName(aActivity);

            AppConfigModel model = CacheCenter.getInstance().getAppConfigModel();
            if(model == null) {
                return;
            }
            String versionAdMaxVersion = model.getVersionAdMaxVersion(); // 弹窗版本最大阈值
            String versionAdMinVersion = model.getVersionAdMinVersion(); // 弹窗版本最小阈值
            String versionAdCurVersion = model.getVersionAdCurVersion(); // 版本中心版本
            String versionAdDownlink = model.getVersionAdDownlink();

            int version;
            // Without an installed version name no prompt is shown.
            if (versionName==null)
                return;
            version = string2Version(versionName);
            int curVersion = string2Version(versionAdCurVersion);
            int maxVersion = string2Version(versionAdMaxVersion);
            // At or above the current version nothing happens. Strictly between min and max gives
            // the optional prompt. Anything else, including a version equal to either bound,
            // forces the update. Example with min 10000, max 10500 and cur 10600: 10203 is
            // optional, 10000 is forced, and 10600 shows nothing.
            int minVersion = string2Version(versionAdMinVersion);

            String channel = WalleChannelReader.getChannel(aActivity.getApplicationContext());
            String downUrl = versionAdDownlink + "-" + channel + "-release.apk";
            System.out.println("downUrl:  "+downUrl);

            // 位于两个客户端版本号之间的检查更新
            if (version >= curVersion) {
                // 不存在更新版本号
                return ;
            } else if (version > minVersion && version < maxVersion) {
                // 处于可更新的版本范围
                showUpdatePopup(aActivity, 2);
            } else {
                // 必须更新的版本
                showUpdatePopup(aActivity, 1);
            }
        }
    }

    public void showProtocalPopUp(final Activity aActivity) {

        aActivity.startActivityForResult(new Intent(aActivity, LoginGuideActivity.class),1001);
    }

    public void showUpdatePopup(final Activity aActivity,int updateType) {

       // When CacheCenter reports that updates may not be shown, neither type opens, forced
       // updates included.
       if(!CacheCenter.getInstance().isCanShowUpdate()){
           return;
       }
        Intent intent = new Intent(aActivity, AppUpdateActivity.class);
        intent.putExtra("INTENT_EXTRA_1",updateType);
        aActivity.startActivityForResult(intent,1001);
    }

    /**
     * Pads each of exactly three dot-separated parts to at least two digits and joins them. For
     * example, "1.2.3" becomes "010203", which is 10203, and "2.10.0" becomes 21000. Any other
     * part count yields 0, and a non-numeric part throws NumberFormatException.
     */
    private int string2Version(String versionName) {
        String[] versionNames = versionName.split("\\.");
        int version = 0;

        if (versionNames.length == 3) {
            int major = Integer.parseInt(versionNames[0]);
            int minor = Integer.parseInt(versionNames[1]);
            int patch = Integer.parseInt(versionNames[2]);

            String majorText = ""+major;
            String minorText = ""+minor;
            String patchText = ""+patch;

            String majorPadded = major < 10 ? "0"+majorText:majorText;
            String minorPadded =  minor < 10 ? "0"+minorText:minorText;
            String patchPadded =  patch < 10 ? "0"+patchText:patchText;
            version = Integer.parseInt(majorPadded+minorPadded+patchPadded);

        }
        return version;
    }
}
