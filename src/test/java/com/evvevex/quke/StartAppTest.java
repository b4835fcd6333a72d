package com.evvevex.quke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evvevex.quke.activity.MainActivity;
import com.evvevex.quke.activity.common.AppProtocalActivity;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app from its manifest's launcher to the main tabs, against the backend stand-in. It is also the
 * README's start command: it prints the text of each screen it reaches and saves a screenshot of it
 * in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestSupport {

    private int shots;

    @Before
    public void deviceTask() {
        // A device always has the task the app runs in; the banner views look it up.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        tasks.add(task);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    @Test
    public void firstRunShowsTheAgreementThenTheMainTabsWithTheServersData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(context, launcher.activityInfo.name);
        Activity screen = show(open(launch));

        // An ad may come first, once its image is cached; it hands on after its time.
        screen = show(next(screen));
        if (!(screen instanceof AppProtocalActivity)) {
            screen = show(next(screen));
        }
        assertTrue(screen instanceof AppProtocalActivity);
        assertTrue(texts(screen).contains(configText("privacy.policy")));
        screen.findViewById(R.id.agreeBtn).performClick();

        screen = next(screen);
        assertEquals(MainActivity.class, screen.getClass());
        Activity main = screen;
        waitFor(() -> texts(main).contains("亲子沟通"));
        assertTrue(texts(show(main)).toString(), texts(main).contains("亲子沟通"));
    }

    /** Prints what a person sees on the screen and saves a picture of it. */
    private Activity show(Activity screen) throws Exception {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, (++shots) + "-" + screen.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return screen;
    }

    private static String configText(String key) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("config").get(key).getAsString();
    }
}
