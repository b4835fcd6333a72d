/*
 * Process-wide setup: records the application instance for static access, initializes the database
 * manager, registers the notification channel on newer systems and starts the common service.
 */
package com.evvevex.quke;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.evvevex.quke.db.handler.DatabaseManager;
import com.evvevex.quke.service.CommonService;

/**
 * 应用入口：初始化数据库，创建通知渠道，启动公共服务（登录过期时打开密码登录页）
 */
public class MainApplication extends Application {

    private static MainApplication application;

    public static MainApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the database is initialized, so code running during setup can already reach
        // getApplication.
        application = this;
        DatabaseManager.getInstance().initialize(this);
        // CommonService goes to the foreground on this channel from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("commservice", "公共服务", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // From API 26 the started service must call startForeground soon after, so the channel has
        // to exist first; below that this is a plain start.
        ContextCompat.startForegroundService(this, new Intent(this, CommonService.class));
    }
}
