/*
 * Opens album 1 and checks its list of acts, the playback of a tapped act, the VIP gate on acts,
 * the share board's poster, and the video's seek bar. A media-info provider makes every shadow
 * media player report a one-minute clip and records each data source it gets, so playback is
 * checked through the played list. Logins go straight through the user request manager and not the
 * login screen, storing the user and token in the cache, so a test can switch accounts partway
 * through.
 */
package com.evvevex.quke.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvevex.quke.AppTestSupport;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.course.AlbumActivity;
import com.evvevex.quke.activity.course.PosterActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.manager.request.RequestUserManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** An album: its acts, playing one, the VIP check, and sharing an act as a poster. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest extends AppTestSupport {

    /**
     * The account most tests log in with before opening the album.
     */
    static final String VIP_MOBILE = "13900000000";

    private final Context app = RuntimeEnvironment.getApplication();
    /** What the media players were given to play. */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void mediaPlays() {
        // Each player that gets a data source adds it to played and reports 60000 ms with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    /** Logs in with the password, as the login screen does, and keeps the server's user data. */
    private void login(String mobile) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // Sends the same request the login screen sends, with area 86 and password 123456. The
        // response arrives asynchronously, so an AtomicBoolean marks when the cache has been
        // updated, and the test waits for it.
        Observable.wrap(RequestUserManager.getInstance().requestLogin(app, "1", "86", mobile, "123456", "")).subscribe(bean -> {
            CacheCenter.getInstance().updateUserModel(bean.getData().getUser());
            CacheCenter.getInstance().updateTokenModel(bean.getData().getToken());
            done.set(true);
        });
        assertTrue(waitFor(done::get));
    }

    /** Album 1, with its acts listed and laid out. */
    private AlbumActivity album() throws Exception {
        AlbumActivity album = (AlbumActivity) open(new Intent(app, AlbumActivity.class).putExtra("INTENT_EXTRA_1", 1L));
        // Album 1 has six rows, two unit headers and four acts. Their views exist only after the
        // layout call that follows.
        assertTrue(waitFor(() -> acts(album).getAdapter().getItemCount() == 6));
        ClassroomJobsTest.layout(acts(album));
        return album;
    }

    private static RecyclerView acts(AlbumActivity album) {
        return album.findViewById(R.id.can_content_view);
    }

    /** Taps an act's row; the title of the dialog it brought up, if any. */
    private static String tap(AlbumActivity album, int row) throws Exception {
        // Resets first so an older dialog is not mistaken for one this tap brought up.
        ShadowAlertDialog.reset();
        ClassroomJobsTest.rows(acts(album)).get(row).itemView.performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getTitle().toString();
    }

    private String media() {
        // The file the act should play, served on the same local port as the API.
        return "http://127.0.0.1:" + ClassroomJobsTest.port() + "/files/silence.wav";
    }

    @Test
    public void anAlbumListsItsActsByCatalogueAndPlaysTheTappedAct() throws Exception {
        login(VIP_MOBILE);
        AlbumActivity album = album();
        assertEquals(Arrays.asList("第一单元 认识情绪", "情绪是什么颜色", "生气的时候怎么办", "第二单元 管理情绪", "深呼吸的魔法", "我不怕黑"),
                texts(acts(album)).stream().filter(text -> !text.matches("[\\d:播放量]*")).collect(java.util.stream.Collectors.toList()));

        // Row 5 is the last act; no dialog comes up, so this account may play it.
        assertNull(tap(album, 5));
        assertEquals("我不怕黑", ((TextView) album.findViewById(R.id.nameTextView)).getText().toString());
        assertTrue(waitFor(() -> played.contains(DataSource.toDataSource(media()))));
        // The play report and the opening and finishing of the learning record can come after
        // playback starts, hence the wait.
        assertTrue(waitFor(() -> server.log().containsAll(Arrays.asList("api/act/play 0", "api/album/addLearningRecrod 0",
                "api/album/finishLearningRecrod 0"))));
    }

    @Test
    public void theVipCheckGatesTheTappedAct() throws Exception {
        // Logged out: row 2, an act, asks the user to claim a trial, while row 1 plays without any
        // dialog.
        AlbumActivity album = album();
        assertEquals("新用户可领取7天VIP，解锁所有课程", tap(album, 2));
        assertNull(tap(album, 1));
        assertEquals(1, played.size());

        // The catalogue's users: a lapsed VIP, role 1 and role 4 with a future end date, and a valid VIP.
        for (String mobile : new String[]{"13900000001", "13900000002", "13900000003"}) {
            login(mobile);
            // The mobile number is the assertion message, so a failure names the account.
            assertEquals(mobile, "开通VIP, 解锁所有课程", tap(album, 2));
        }
        // None of these three accounts played anything.
        assertEquals(1, played.size());

        login("13900000004");
        // The last account plays row 2 without a dialog, adding a second source to played.
        assertNull(tap(album, 2));
        assertEquals(2, played.size());
    }

    @Test
    public void anActIsSharedAsAPosterWithItsQrCode() throws Exception {
        login(VIP_MOBILE);
        AlbumActivity album = album();
        tap(album, 1);
        // ivRight opens the share board; item 4 is the poster entry.
        album.findViewById(R.id.ivRight).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("生成海报", shadowOf(board).getItems()[4].toString());
        shadowOf(board).clickOnItem(4);

        Intent started = shadowOf(album).getNextStartedActivity();
        assertEquals(PosterActivity.class.getName(), started.getComponent().getClassName());
        // The poster receives the act's image URL in the post extra.
        assertTrue(started.getStringExtra("post").endsWith("files/gray.png"));
        PosterActivity poster = (PosterActivity) open(started);
        // The poster requests an invite QR code and then shows it, so the test waits for both
        // together.
        assertTrue(waitFor(() -> server.log().contains("api/qrCode/inviteCode 0")
                && ((ImageView) poster.findViewById(R.id.poster_qrCodeImageView)).getDrawable() != null));
        assertEquals("趣刻小助手", ((TextView) poster.findViewById(R.id.poster_nameTextView)).getText().toString());
        // The poster opens its own share board.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != board));

        // A poster closed at once, before its QR code arrives, loads nothing after it is gone.
        Robolectric.buildActivity(PosterActivity.class, started).create().start().stop().destroy();
        // settle runs the pending work, so a late QR response reaches the destroyed poster within
        // this test.
        settle();
    }

    @Test
    public void theVideoKeepsOneSurfaceAndItsSeekBarFollowsTheFingerOnTheIntroTab() throws Exception {
        login(VIP_MOBILE);
        AlbumActivity album = album();
        tap(album, 1);
        tap(album, 5);
        // After two acts have been played, the player view still has exactly one child.
        assertEquals(1, ((ViewGroup) album.findViewById(R.id.mediaPlayer)).getChildCount());

        // On the intro tab a finger holds the seek bar at its middle while the progress ticks on.
        SeekBar bar = album.findViewById(R.id.seekBarWindowed);
        // The max follows the 60000 ms duration from the media-info provider.
        assertTrue(waitFor(() -> bar.getMax() == 60000));
        album.findViewById(R.id.infoBtn).performClick();
        long down = SystemClock.uptimeMillis();
        // A down at mid-width and then a move of 1 pixel make a drag held at 50%, so progress
        // should stay near 30000 of 60000.
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f + 1, 5, 0));
        // Gives the player's progress ticks time to run while the finger is down; the tolerance of
        // 1000 below allows for rounding of the touch position.
        Thread.sleep(1500);
        idle();
        assertTrue(album.findViewById(R.id.progress_dialog).isShown());
        assertEquals(30000, bar.getProgress(), 1000);
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f + 1, 5, 0));
        // Lifting the finger hides the progress dialog.
        assertFalse(album.findViewById(R.id.progress_dialog).isShown());
    }
}
