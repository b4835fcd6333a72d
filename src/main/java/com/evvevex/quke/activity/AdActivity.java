/*
 * Splash ad screen: reads the ad settings from AdManager, shows the cached image file when present
 * or else loads the image address, records the show time, then counts down once a second. When the
 * count reaches zero, or on a click of the image or skip label, it hands over to JumpManager's
 * privacy check; a click on the image with a link also opens that link.
 */
package com.evvevex.quke.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvevex.base.utils.ImageUtil;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.quke.R;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.manager.AdManager;
import com.evvevex.quke.manager.JumpManager;
import com.evvevex.quke.model.AppConfigModel;

import java.io.File;

/**
 * 广告页：显示缓存的广告图片，倒计时结束或点击跳过后进入隐私协议页或主页面，点击图片打开广告链接
 */
public class AdActivity extends BusinessActivity {

    private ImageView mAdImageView;
    private TextView mSkipTextView;
    private Handler handler = new Handler();
    /**
     * Default count when the config gives no show time; otherwise replaced by that number.
     */
    private int seconds = 3;
    private String adLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        mAdImageView = (ImageView) findViewById(R.id.adImageView);
        mSkipTextView = (TextView) findViewById(R.id.skipTextView);
        mAdImageView.setOnClickListener(this);
        mSkipTextView.setOnClickListener(this);

        AppConfigModel model = AdManager.getAdInfo();
        adLink = model.getAdLink();
        if (StringUtils.isNotEmpty(model.getAdShowTime())) {
            seconds = Integer.parseInt(model.getAdShowTime());
        }
        // The same file name rule as AdManager.cacheAdImage.
        String adImageUrl = model.getAdImageUrl();
        // The name is the part of the address from its last slash on, for example "/a.jpg" from
        // ".../img/a.jpg", joined under the cache folder.
        File file = new File(ImageUtil.getLocalCacheImagePath(this), adImageUrl.substring(adImageUrl.lastIndexOf("/")));
        Glide.with(this).load(file.exists() ? file : adImageUrl).into(mAdImageView);

        // AdManager reads this show time to keep the ad back for its interval.
        MapDBHelper db = MapDBHelper.getInstance();
        MapBean mapBean = db.getItemByKey(Keys.MAP_KEY_AD_LAST_SHOWTIME_M3);
        if (mapBean == null) {
            mapBean = new MapBean();
        }
        mapBean.setKey(Keys.MAP_KEY_AD_LAST_SHOWTIME_M3);
        mapBean.setValue(String.valueOf(System.currentTimeMillis()));
        db.insertOrUpdate(mapBean);

        // The first run happens at once: with 3 it shows 3, then 2 and 1 a second apart, and the
        // next run at 0 jumps, so the ad shows about three seconds.
        countDown.run();
    }

    private Runnable countDown = new Runnable() {
        @Override
        public void run() {
            if (seconds <= 0) {
                JumpManager.checkPrivacyJump(AdActivity.this);
                return;
            }
            mSkipTextView.setText("跳过 " + seconds);
            seconds--;
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Stops the countdown so it cannot jump a second time after this click.
        handler.removeCallbacks(countDown);
        JumpManager.checkPrivacyJump(this);
        // The link opens above the next screen, so going back from it lands there.
        if (v == mAdImageView && StringUtils.isNotEmpty(adLink)) {
            OpenActivityHandler.OpenCommonWebActivity(this, "趣刻", adLink);
        }
    }

    @Override
    protected void onDestroy() {
        // A pending tick would otherwise run on a closed screen.
        handler.removeCallbacks(countDown);
        super.onDestroy();
    }
}
