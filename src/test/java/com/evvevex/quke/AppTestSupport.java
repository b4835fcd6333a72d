package com.evvevex.quke;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import com.evvevex.net.data.Constants;
import com.evvevex.quke.activity.course.SoundPlayerActivity;
import com.evvevex.quke.api.AppApi;
import com.evvevex.quke.api.SmsApi;
import com.evvevex.quke.api.UserApi;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.handler.MessageDbHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.fragment.classroom.holder.HomeAudioHolder;
import com.evvevex.quke.media.MediaPlayerUtil;
import com.evvevex.quke.model.bo.RegisterBo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Base of the job tests: the backend stand-in on the app's port, and a person's view of the screens. */
public abstract class AppTestSupport {

    /** How long a person waits for the app before deciding it is stuck. */
    private static final long WAIT_NANOS = Duration.ofSeconds(20).toNanos();

    protected BackendServer server;

    /** The app's tasks that RxJava's threads are running now. */
    private static final AtomicInteger runningTasks = new AtomicInteger();
    /** The threads that were there before this test began. */
    private Set<Thread> earlierThreads;

    @Before
    public void startServer() throws Exception {
        forgetEarlierTests();
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            runningTasks.incrementAndGet();
            try {
                task.run();
            } finally {
                runningTasks.decrementAndGet();
            }
        });
        server = BackendServer.start(HttpUrl.get(Constants.NetOnlineUrl.API_BASE_URL).port());
        earlierThreads = Thread.getAllStackTraces().keySet();
    }

    /** A device always has the task the app runs in; the banner views look it up. */
    @Before
    public void runningTask() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), "com.evvevex.quke.activity.MainActivity");
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /**
     * The work this test started on other threads (RxJava's requests, AsyncTasks, plain threads)
     * ends against this test's server, as it would before its process ends; a request still on its
     * way would reach the next test's server with this test's token. Answers still queued for the
     * main thread are dropped with its queue after the test.
     */
    @After
    public void stopServer() throws InterruptedException {
        RxJavaPlugins.setErrorHandler(null);
        RxJavaPlugins.setIoSchedulerHandler(null);
        long end = System.nanoTime() + WAIT_NANOS;
        while (System.nanoTime() < end && (runningTasks.get() > 0
                || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
                || Thread.getAllStackTraces().keySet().stream()
                        .anyMatch(thread -> !earlierThreads.contains(thread) && thread.getName().startsWith("Thread-")))) {
            Thread.sleep(10);
        }
        server.stop();
    }

    /**
     * MainApplication opened this test's database, but the cache helpers are process singletons that
     * keep an earlier test's session and cached user; a new process would start without them.
     */
    public static void forgetEarlierTests() throws Exception {
        for (Class<?> type : new Class<?>[]{MapDBHelper.class, MessageDbHelper.class, CacheCenter.class,
                MediaPlayerUtil.class, SoundPlayerActivity.class, HomeAudioHolder.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // FileProvider keeps each authority's roots, which lie in an earlier test's directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Starts the screen an intent names, as the system would. */
    protected static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits, as the clock and the server's answers go on, for the screen to start the next one. */
    protected static Activity next(Activity screen) throws Exception {
        Intent started = null;
        for (long end = System.nanoTime() + WAIT_NANOS; started == null && System.nanoTime() < end; ) {
            idle();
            started = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("nothing started after " + screen.getClass().getSimpleName(), started);
        return open(started);
    }

    /** Lets the server answer and the main thread run for a moment. */
    protected static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Idles until the condition holds, or 20 seconds have passed, however slow the machine. */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + WAIT_NANOS; System.nanoTime() < end; idle()) {
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }

    /** Idles until the app is quiet for a moment: no request on its way, nothing due on the main thread. */
    protected static void settle() throws InterruptedException {
        long end = System.nanoTime() + WAIT_NANOS;
        for (int quiet = 0; quiet < 3 && System.nanoTime() < end; ) {
            idle();
            quiet = runningTasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** The texts a person sees on the screen. */
    protected static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The last SMS code the stand-in logged for this mobile, as a person reads it off the phone. */
    protected String smsCode(String mobile) {
        String code = null;
        for (String line : server.log()) {
            int at = line.indexOf(" " + mobile + " ");
            if (line.startsWith("SMS ") && at > 0) {
                code = line.substring(line.lastIndexOf(' ') + 1).trim();
            }
        }
        return code;
    }

    /** An account registered through the app's API, as another phone would; its password is 123456. */
    protected RegisterBo registered(String mobile) {
        Context app = RuntimeEnvironment.getApplication();
        SmsApi.sendSms(app, "86", mobile, "1").blockingFirst();
        return UserApi.register(app, "86", mobile, "123456", smsCode(mobile)).blockingFirst().getData();
    }

    /**
     * The app as its first start leaves it (config fetched, login guide seen), then signed in to the
     * account, when one is given, as its login screens do.
     */
    protected static void signIn(RegisterBo account) {
        Context app = RuntimeEnvironment.getApplication();
        CacheCenter.getInstance().updateAppConfigModel(AppApi.getAppConfig(app).blockingFirst().getData());
        MapBean guide = new MapBean();
        guide.key = "M4";
        guide.value = "true";
        MapDBHelper.getInstance().insertOrUpdate(guide);
        if (account != null) {
            CacheCenter.getInstance().updateUserModel(account.getUser());
            CacheCenter.getInstance().updateTokenModel(account.getToken());
        }
    }

    /** The visible text view that shows this text. */
    protected static TextView shown(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text, or the row or card around it that takes the tap. */
    protected static void tapOn(Activity screen, String text) {
        View view = shown(screen.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in " + texts(screen), view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The errors that no code of the app catches, from now until the test ends; each stops the app on a device. */
    protected static List<Throwable> crashes() {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        return crashes;
    }

    /** The network turns slow: the requests made from now on get their answers only once the returned step runs. */
    protected static Runnable slowNetwork() {
        List<Runnable> waiting = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(waiting::add));
        return () -> {
            RxJavaPlugins.setIoSchedulerHandler(null);
            new Thread(() -> waiting.forEach(Runnable::run)).start();
        };
    }

    /** The device loses its network, as in flight mode. */
    protected static void networkOff() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** A finger pulls the refresh layout down from its top (refresh) or up at its end (load more). */
    protected static void pull(View refresh, boolean down) {
        long t = SystemClock.uptimeMillis();
        int[] ys = down ? new int[]{0, 100, 200, 300} : new int[]{300, 200, 100, 0};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, ys[i], 0));
        }
    }
}
