/*
 * A bound service that pushes countdown ticks to registered callbacks and reacts to token expiry.
 * While it exists, it listens for the BROADCAST_TOKEN_EXPIRED broadcast, which clears cached data
 * and opens the password login screen. Clients bind, get the instance through CommonBinder,
 * register a Callback and call startCountDown. After that, a Timer thread sends every callback an
 * Intent each second with the task type and the remaining seconds, counting from 59 down to 0. On
 * Android O and later, each start command also moves the service to the foreground with a
 * notification.
 */
package com.evvevex.quke.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evvevex.base.utils.LUtils;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.login.LoginPasswordActivity;
import com.evvevex.quke.db.CacheCenter;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

public class CommonService extends Service {
    private final static String TAG = "CommonService";
    /**
     * Written on the main thread and read on the timer thread; a copy-on-write set lets the
     * countdown iterate while callbacks are added or removed.
     */
    private Set<Callback> callbackSet = new CopyOnWriteArraySet<>();
    private CommonBinder mBinder = new CommonBinder();
    /**
     * Remaining seconds of the countdown; it is -1 before any countdown starts and again once one
     * has run out.
     */
    int coundDownSecond = -1;
    /**
     * One Timer is shared by every countdown, and its single background thread runs each tick;
     * cancelling a task leaves the timer usable for the next one.
     */
    Timer timer = new Timer();
    TimerTask timerTask;
    /**
     * Sent as INTENT_EXTRA_1 so callbacks can tell countdown updates from other data.
     */
    public final static int TASK_TYPE_COUNTDOWN_60 = 1;

    /**
     * Returned from onBind, so a client in the same process can call this service's methods
     * directly.
     */
    public class CommonBinder extends Binder {

        public CommonService getService() {
            return CommonService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_TOKEN_EXPIRED");
        // Unregistered in onDestroy, so the receiver lives exactly as long as the service. Only
        // a sender holding the app's signature permission reaches it, so no other app can log
        // the user out.
        registerReceiver(stateReceiver, filter, "com.evvevex.quke.permission.TOKEN_EXPIRED", null);
        LUtils.i(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stateReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LUtils.i(TAG, "onStartCommand");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(this, "commservice")
                    .setContentTitle("Service正在后台运行")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
            // Foreground id 1 with a minimal notification; below O the service is not moved to the
            // foreground here.
            startForeground(1, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LUtils.i(TAG, "onBind");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LUtils.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        LUtils.i(TAG, "onRebind");
        super.onRebind(intent);
    }

    /**
     * 数据回调接口
     */
    public interface Callback {
        void onDataChange(Intent data);
    }

    /**
     * 设置回调接口
     */
    public void setCallback(Callback callback) {
        // Duplicate registrations are ignored, so a callback is notified once per tick however
        // often it is passed in.
        if (!callbackSet.contains(callback)) {
            callbackSet.add(callback);
        }
    }

    /**
     * 移除回调接口
     */
    public void removeCallBack(Callback callback) {
        if (callbackSet.contains(callback)) {
            callbackSet.remove(callback);
        }
    }

    /**
     * 开启倒计时
     */
    public void startCountDown() {
        LUtils.i("startCountDown");
        // Resetting to 60 before scheduling means a second call restarts the countdown from the
        // full minute.
        coundDownSecond = 60;
        // The old task is cancelled first so two tasks never decrement the shared counter
        // together.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Decrementing before sending makes the first tick report 59 and the sixtieth
                // report 0; the sixty-first tick takes the value to -1 and stops.
                coundDownSecond--;
                if (coundDownSecond < 0) {
                    // This cancels the task from inside its own run, so no Intent is ever sent for
                    // -1.
                    removeCountDown();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("INTENT_EXTRA_1", TASK_TYPE_COUNTDOWN_60);
                intent.putExtra("INTENT_EXTRA_2", coundDownSecond);
                // Callbacks run on the Timer thread, so any UI work they do must be posted to the
                // main thread.
                if (callbackSet != null) {
                    for (Callback callback : callbackSet) {
                        if (callback != null) {
                            callback.onDataChange(intent);
                        }
                    }
                }
            }
        };
        // The first tick runs at once, and the following ticks run at a fixed delay of 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 移除倒计时任务
     */
    public void removeCountDown() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Lets a newly bound client show the remaining seconds without waiting for the next tick; -1
     * means no countdown is running.
     */
    public int getCoundDownSecond() {
        return coundDownSecond;
    }

    /**
     * A running task keeps decrementing from the new value, so setting 10 makes the next callback
     * receive 9.
     */
    public void setCoundDownSecond(int coundDownSecond) {
        this.coundDownSecond = coundDownSecond;
    }

    BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LUtils.i(TAG, "CommonService:stateReceiver-->" + intent.getAction());
            try {
                if ("BROADCAST_TOKEN_EXPIRED".equals(intent.getAction())) {
                    CacheCenter.getInstance().clearnCacheData();
                    Intent loginIntent = new Intent(context, LoginPasswordActivity.class);
                    // The receiver's context is not an activity, so the login screen must be
                    // started in a new task.
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    loginIntent.putExtra("INTENT_EXTRA_1", true);
                    context.startActivity(loginIntent);
                }
            } catch (Exception e) {
                LUtils.e(TAG, e.getMessage().toString());
            }
        }
    };
}
