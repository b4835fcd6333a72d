package com.evvevex.quke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import com.evvevex.net.data.Constants;
import com.evvevex.quke.activity.MainActivity;
import com.evvevex.quke.activity.common.AppProtocalActivity;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app from its manifest's launcher to the main tabs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(HttpUrl.get(Constants.NetOnlineUrl.API_BASE_URL).port());
        // A device always has the task the app runs in; the banner views look it up.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        tasks.add(task);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstRunShowsTheAgreementThenTheMainTabsWithTheServersData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(context, launcher.activityInfo.name);
        Activity screen = open(launch);

        // An ad may come first, once its image is cached; it hands on after its time.
        screen = next(screen);
        if (!(screen instanceof AppProtocalActivity)) {
            screen = next(screen);
        }
        assertTrue(screen instanceof AppProtocalActivity);
        assertTrue(texts(screen).contains(configText("privacy.policy")));
        screen.findViewById(R.id.agreeBtn).performClick();

        screen = next(screen);
        assertEquals(MainActivity.class, screen.getClass());
        for (int i = 0; i < 100 && !texts(screen).contains("亲子沟通"); i++) {
            idle();
        }
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains("亲子沟通"));
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits, as the clock and the server's answers go on, for the screen to start the next one. */
    private static Activity next(Activity screen) throws Exception {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            idle();
            started = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("nothing started after " + screen.getClass().getSimpleName(), started);
        return open(started);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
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

    private static String configText(String key) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("config").get(key).getAsString();
    }
}
