/*
 * Robolectric tests that drive a course through the app's own screens against the shared test
 * server: the detail screen, the video player and its exit screen, the exam and its result, the
 * learning record list, and the daily check-in on the main screen. Before each test a freshly
 * registered account is signed in. Each screen is reached by taking the activity the previous one
 * started, and results are handed back by hand through returnResult. Exam answers are real touch
 * sequences built by gesture. Two tests shrink the static Keys.DEFAULT_PAGE to force paging and
 * restore it in finally, because the value outlives the test.
 */
package com.evvevex.quke.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevex.net.data.Constants;
import com.evvevex.quke.AppTestSupport;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.MainActivity;
import com.evvevex.quke.activity.course.CourseDetailActivity;
import com.evvevex.quke.activity.course.CourseExamActivity;
import com.evvevex.quke.activity.me.BuyVipActivity;
import com.evvevex.quke.activity.me.LearRecordActivity;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.db.CacheCenter;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A single course from its detail to the exam result, the learning record, and the daily check-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest extends AppTestSupport {

    /**
     * The Robolectric application, used as the Context for every Intent and for the media data
     * sources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every screen here opens signed in as the account registered for
     * this number.
     */
    @Before
    public void signedIn() {
        signIn(registered("13800000055"));
    }

    /**
     * ShadowMediaPlayer only plays a data source that has registered MediaInfo. Here the source
     * gets a 3000 ms duration and no preparation delay, so the video can prepare and run to its
     * end, which opens the exam.
     */
    @Test
    public void aSingleCourseGoesFromItsDetailThroughTheVideoAndExitScreenToTheExamResult() throws Exception {
        // The player gets the address the server sent encrypted, in plain text.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse(Constants.NetOnlineUrl.API_BASE_URL + "files/silence.wav")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The extras INTENT_EXTRA_1 = 11L and INTENT_EXTRA_2 = 2 select the course; the same pair
        // opens it in every test that starts from the detail screen.
        Activity detail = open(new Intent(app, CourseDetailActivity.class).putExtra("INTENT_EXTRA_1", 11L).putExtra("INTENT_EXTRA_2", 2));
        assertTrue(waitFor(() -> texts(detail).contains("五分钟专注力训练")));
        tapOn(detail, "开通VIP");
        // Reading getNextStartedActivity removes BuyVipActivity from the shadow's queue of started
        // activities, so the next read finds the screen opened by 开始学习.
        assertEquals(BuyVipActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        tapOn(detail, "开始学习");
        Activity video = next(detail);
        assertTrue(waitFor(() -> texts(video).contains("步骤: 1/3")));
        idle(); // the video starts
        // Pausing playback is what should bring up btnExit; waitFor polls because the button does
        // not appear on the same call.
        tapOn(video, "播放/暂停");
        assertTrue(waitFor(() -> video.findViewById(R.id.btnExit).isShown()));
        tapOn(video, "退出学习");
        Activity exit = next(video);
        assertTrue(texts(exit).containsAll(Arrays.asList("赵老师", "小学教师，专注力训练讲师")));
        // The exit screen sets its result when ibGoon is clicked, and returnResult then delivers
        // that result to the video screen. After that, btnExit is expected to hide.
        exit.findViewById(R.id.ibGoon).performClick();
        returnResult(exit, video);
        assertTrue(waitFor(() -> !video.findViewById(R.id.btnExit).isShown()));

        // At the video's end the exam opens; a person taps, swipes left and presses long as asked.
        Activity exam = next(video);
        assertTrue(waitFor(() -> texts(exam).contains("点一点正在看书的小朋友")));
        tapOn(exam, "开始测验");
        // Each answer uses the gesture its page asks for, so all three are right and the result
        // below reads 100分.
        tap(answerArea(exam, "请在此处 点击"));
        nextQuestion(exam, "向左滑，把玩具收起来");
        swipe(answerArea(exam, "请在此处 左滑"), -300, 0);
        nextQuestion(exam, "长按计时器开始专注");
        longPress(answerArea(exam, "请在此处 长按"));
        assertTrue(waitFor(() -> texts(exam).contains("100分")));
        assertTrue(texts(exam).containsAll(Arrays.asList("学霸就是你！", "《五分钟专注力训练》")));
        // The result page must also have drawn its QR image, not only its texts.
        assertNotNull(((ImageView) exam.findViewById(R.id.efQrImageView)).getDrawable());

        tapOn(exam, "完成");
        // Delivering the finished exam's result to the video screen is expected to close that
        // screen too.
        returnResult(exam, video);
        assertTrue(video.isFinishing());
    }

    @Test
    public void aVideoThatCannotBeLoadedIsReported() throws Exception {
        // addException makes the shadow player fail with this IOException when it prepares the
        // source, so the video screen's load-failure toast is what the test waits for.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app,
                Uri.parse(Constants.NetOnlineUrl.API_BASE_URL + "files/silence.wav")), new IOException("unreachable"));
        Activity detail = open(new Intent(app, CourseDetailActivity.class).putExtra("INTENT_EXTRA_1", 11L).putExtra("INTENT_EXTRA_2", 2));
        assertTrue(waitFor(() -> texts(detail).contains("五分钟专注力训练")));
        tapOn(detail, "开始学习");
        next(detail);
        assertTrue(waitFor(() -> "加载视频失败，请稍后再试。".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void examAnswersBuildTheResultStringThatIsScoredAndSent() throws Exception {
        // Opens the exam directly, the way the player does at a video's end, without playing any
        // video.
        Activity exam = openExam(11);
        tapOn(exam, "开始测验");
        // Wrong: a tap beside the answer area; right: the asked swipe; wrong: a tap where a long press was asked.
        ((View) answerArea(exam, "请在此处 点击").getParent()).performClick();
        nextQuestion(exam, "向左滑，把玩具收起来");
        swipe(answerArea(exam, "请在此处 左滑"), -300, 0);
        nextQuestion(exam, "长按计时器开始专注");
        tap(answerArea(exam, "请在此处 长按"));
        // "-0-1-0-": one right of three, both here and on the server.
        assertTrue(waitFor(() -> texts(exam).contains("33分")));
        assertTrue(texts(exam).contains("再接再厉，继续加油！"));
    }

    @Test
    public void anExamTheServerCannotServeOrTakeIsReported() throws Exception {
        Activity exam = openExam(11);
        tapOn(exam, "开始测验");
        tap(answerArea(exam, "请在此处 点击"));
        nextQuestion(exam, "向左滑，把玩具收起来");
        swipe(answerArea(exam, "请在此处 左滑"), -300, 0);
        nextQuestion(exam, "长按计时器开始专注");
        // The server stops just before the last answer, so submitting the result has to fail and
        // show the timeout toast.
        server.stop();
        longPress(answerArea(exam, "请在此处 长按"));
        assertTrue(waitFor(() -> "网络连接超时，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));

        // An exam whose questions cannot be had says so too.
        ShadowToast.reset();
        // Reopening the same Intent while the server is down makes loading the questions fail
        // instead.
        open(exam.getIntent());
        assertTrue(waitFor(() -> "网络连接超时，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theVideoOpenedOfflineTakesTapsOnItsButtonsWithoutFailing() throws Exception {
        Activity detail = open(new Intent(app, CourseDetailActivity.class).putExtra("INTENT_EXTRA_1", 11L).putExtra("INTENT_EXTRA_2", 2));
        assertTrue(waitFor(() -> texts(detail).contains("五分钟专注力训练")));
        // The network goes off only after the detail has loaded, so the video screen is the one
        // that meets it and shows network_off.
        networkOff();
        tapOn(detail, "开始学习");
        Activity video = next(detail);
        assertEquals(app.getString(R.string.network_off), ShadowToast.getTextOfLatestToast());
        // Each control is tapped while no video is loaded; the screen must neither crash nor
        // finish.
        for (String button : new String[]{"播放/暂停", "上一步", "下一步"}) {
            tapOn(video, button);
        }
        assertFalse(video.isFinishing());
    }

    @Test
    public void theLearningRecordPagesAndReopensACourse() throws Exception {
        // Three courses are finished with their exams skipped, so the record holds three entries.
        for (long tid : new long[]{11, 12, 13}) {
            skipExam(tid);
        }
        int pageSize = Keys.DEFAULT_PAGE;
        // With two entries to a page, the first page holds two of the three entries, and 五分钟专注力训练
        // is missing from it. The upward swipe then loads the second page, where that course
        // appears.
        Keys.DEFAULT_PAGE = 2;
        try {
            Activity record = open(new Intent(app, LearRecordActivity.class));
            assertTrue(waitFor(() -> texts(record).containsAll(Arrays.asList("职场沟通第一课", "学会深呼吸"))));
            assertFalse(texts(record).contains("五分钟专注力训练"));
            swipe(record.findViewById(R.id.refresh), 0, -600);
            assertTrue(waitFor(() -> texts(record).contains("五分钟专注力训练")));

            tapOn(record, "五分钟专注力训练");
            Activity detail = next(record);
            assertTrue(detail instanceof CourseDetailActivity);
            assertTrue(waitFor(() -> texts(detail).contains("跟着做，专注力UP")));
        } finally {
            // Restored in finally because DEFAULT_PAGE is static and would otherwise change every
            // later test.
            Keys.DEFAULT_PAGE = pageSize;
        }
    }

    @Test
    public void anExamTakenAgainFromTheLearningRecordLoadsItsQuestions() throws Exception {
        skipExam(12);
        Activity record = open(new Intent(app, LearRecordActivity.class));
        // A skipped exam leaves its record in the 测验中 state with a 去测验 button.
        assertTrue(waitFor(() -> texts(record).contains("测验中")));
        tapOn(record, "去测验");
        Activity exam = next(record);
        assertTrue(waitFor(() -> texts(exam).contains("向上滑，吸气")));
        assertTrue(texts(exam).contains("开始测验"));
    }

    @Test
    public void aDailyCheckInFromMineAndHomeIsShownOnBoth() throws Exception {
        // Built through a controller so the test can later drive pause and resume itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tapOn(main, "我的");
        idle();
        // The check-in button only counts once it is shown on the current tab, so the test polls
        // for a shown view rather than any view.
        assertTrue(waitFor(() -> shown(main.getWindow().getDecorView(), "签到") != null));
        tapOn(main, "签到");
        assertTrue(waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(texts(main).contains("已签到"));

        // Back on the classroom tab the state comes from the server when the screen shows again.
        tapOn(main, "课堂");
        idle();
        assertTrue(waitFor(() -> shown(main.getWindow().getDecorView(), "签到") != null));
        // Pausing and resuming is what makes the classroom tab ask the server again. The flag in
        // CacheCenter turns true once that answer has arrived, and the image is checked only after
        // that.
        controller.pause().resume();
        assertTrue(waitFor(() -> CacheCenter.getInstance().checkinStatus));
        idle();
        assertEquals(R.drawable.checkin_40_4, shadowOf(main.findViewById(R.id.checkinImageView).getBackground()).getCreatedFromResId());
        tapOn(main, "签到");
        // A second check-in on the same day gets the already-checked-in toast instead of
        // succeeding.
        assertTrue(waitFor(() -> "您今日已签到，请明日再来".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theLearningRecordLoadsMoreAfterARefreshAndStopsSpinningOffline() throws Exception {
        // Starts with a single record, which fits on the first page of two.
        skipExam(11);
        int pageSize = Keys.DEFAULT_PAGE;
        Keys.DEFAULT_PAGE = 2;
        try {
            Activity record = open(new Intent(app, LearRecordActivity.class));
            assertTrue(waitFor(() -> texts(record).contains("五分钟专注力训练")));
            // Two more courses fill the first page again, so after a refresh there is more to load.
            skipExam(12);
            skipExam(13);
            View refresh = record.findViewById(R.id.refresh);
            pull(refresh, true);
            assertTrue(waitFor(() -> !texts(record).contains("五分钟专注力训练")));
            // Lets the refresh finish before the next pull, which pulls the other way to load
            // more.
            settle();
            pull(refresh, false);
            assertTrue(waitFor(() -> texts(record).contains("五分钟专注力训练")));

            settle();
            networkOff();
            // An offline pull must still end with the header hidden, meaning the spinner stopped.
            pull(refresh, true);
            idle();
            assertEquals(View.GONE, record.findViewById(R.id.can_refresh_header).getVisibility());
        } finally {
            Keys.DEFAULT_PAGE = pageSize;
        }
    }

    /** The exam screen as the player opens it at a video's end, with its questions loaded. */
    private Activity openExam(long tid) throws Exception {
        // INTENT_EXTRA_2 is empty and INTENT_EXTRA_3 is 2, matching what the player passes. The
        // wait below ends once the pager has at least one page, meaning the questions have loaded.
        Activity exam = open(new Intent(app, CourseExamActivity.class).putExtra("INTENT_EXTRA_1", tid)
                .putExtra("INTENT_EXTRA_2", "").putExtra("INTENT_EXTRA_3", 2));
        assertTrue(waitFor(() -> ((ViewGroup) exam.findViewById(R.id.viewPage)).getChildCount() > 0));
        return exam;
    }

    /** A course learned to its end, with its exam put off for later. */
    private void skipExam(long tid) throws Exception {
        // Skipping the exam must finish the exam screen at once; skipExam relies on that to leave
        // a record behind.
        Activity exam = openExam(tid);
        tapOn(exam, "跳过测验");
        assertTrue(exam.isFinishing());
    }

    /** Waits for the pager to turn to the next question, drawing it frame by frame as the display does. */
    private static void nextQuestion(Activity exam, String title) throws InterruptedException {
        // Each poll calls computeScroll to step the pager's scroll animation forward, then ends
        // once title is among the screen's texts.
        assertTrue(waitFor(() -> {
            exam.findViewById(R.id.viewPage).computeScroll();
            return texts(exam).contains(title);
        }));
    }

    /** The answer area of the page that asks for this gesture (pages exist next to the current one). */
    private static View answerArea(Activity exam, String ask) {
        // ViewPager keeps the pages beside the current one as children too, so several anserBtn
        // views can exist at once. Matching on the prompt text finds the right one, and an
        // AssertionError is thrown if no page asks for it.
        ViewGroup pager = exam.findViewById(R.id.viewPage);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView area = pager.getChildAt(i).findViewById(R.id.anserBtn);
            if (ask.contentEquals(area.getText())) {
                return area;
            }
        }
        throw new AssertionError("no page asking " + ask);
    }

    private static void returnResult(Activity from, Activity to) {
        // Robolectric finds the request code from the Intent that started from, so
        // from.getIntent() has to be the very Intent that to started.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void tap(View view) throws InterruptedException {
        // No movement and no hold, so the finger goes down, moves in place and lifts within 60 ms.
        gesture(view, 0, 0, 0);
    }

    private static void longPress(View view) throws InterruptedException {
        // Holding 600 ms means three idle calls before the lift.
        gesture(view, 0, 0, 600);
    }

    private static void swipe(View view, float dx, float dy) throws InterruptedException {
        gesture(view, dx, dy, 0);
    }

    /** A finger put on the view's centre, moved by (dx, dy) within 50 ms, held for holdMs, and lifted. */
    private static void gesture(View view, float dx, float dy, int holdMs) throws InterruptedException {
        // Every event shares this down time; only the event times advance.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves, 10 ms apart, reach the full offset by down + 50 ms. For dx = -300 the finger
        // passes x - 60, x - 120, up to x - 300.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        // One idle call for each started 200 ms of holdMs: 600 gives three calls, and 0 gives
        // none.
        for (int held = 0; held < holdMs; held += 200) {
            idle();
        }
        // The lift is set to at least down + 60, so it always comes after the last move at down +
        // 50 even if the clock has not moved.
        long up = Math.max(SystemClock.uptimeMillis(), down + 60);
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Lets whatever the lift posted, such as a click or a page change, run before the caller
        // checks.
        idle();
    }
}
