package com.evvevex.quke.activity;

import android.os.Bundle;
import android.os.Handler;

import com.evvevex.quke.R;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.manager.JumpManager;
import com.evvevex.quke.manager.request.RequestCommonManager;

/**
 * 启动页：请求应用配置，配置缓存后进入广告页、隐私协议页或主页面
 */
public class StartUpActivity extends BusinessActivity {

    // How often the cached config is looked for, and after how many looks it is requested again.
    private static final long CHECK_DELAY = 500;
    private static final int RETRY_CHECKS = 6;

    private Handler handler = new Handler();
    private int checks = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        RequestCommonManager.getInstance().requestGetAppConfig(getApplicationContext());
        handler.postDelayed(checkConfig, CHECK_DELAY);
    }

    /**
     * The screens after this one read the config, so the jump waits until it is stored.
     */
    private Runnable checkConfig = new Runnable() {
        @Override
        public void run() {
            if (MapDBHelper.getInstance().getItemByKey(Keys.MAP_KEY_APP_CONFIG_M2) != null) {
                JumpManager.checkOpenAdJump(StartUpActivity.this);
                return;
            }
            checks++;
            if (checks % RETRY_CHECKS == 0) {
                RequestCommonManager.getInstance().requestGetAppConfig(getApplicationContext());
            }
            handler.postDelayed(this, CHECK_DELAY);
        }
    };

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(checkConfig);
        super.onDestroy();
    }
}
