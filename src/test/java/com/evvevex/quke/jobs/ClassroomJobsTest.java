/*
 * Checks the classroom tab of the main screen: its category tabs and their albums, the home feed's
 * rows and what each row opens, paging within a category, the audio headline player and its
 * notification, behaviour with the server stopped or the network off, and HomeAdapter's row types.
 * main() fetches and stores the app config before opening MainActivity. homeList() waits for the
 * home fragment's list and the player's audio list, then lays the list out so every row gets a
 * view holder. layout, rows and port are static so that AlbumJobsTest can reuse them. Tests that
 * stop the server restart it on the same port in a finally block, so later tests can still reach
 * it.
 */
package com.evvevex.quke.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import com.evvevex.net.data.Constants;
import com.evvevex.quke.AppTestSupport;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.MainActivity;
import com.evvevex.quke.activity.course.AlbumActivity;
import com.evvevex.quke.activity.course.CourseDetailActivity;
import com.evvevex.quke.activity.course.CourseListActivity;
import com.evvevex.quke.activity.course.SoundPlayerActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.fragment.classroom.CommonCategoryFragment;
import com.evvevex.quke.fragment.classroom.HomeFragment;
import com.evvevex.quke.fragment.classroom.adapter.HomeAdapter;
import com.evvevex.quke.fragment.classroom.holder.AlbumHeaderHolder;
import com.evvevex.quke.fragment.classroom.holder.AlbumHolder;
import com.evvevex.quke.fragment.classroom.holder.HomeAudioHolder;
import com.evvevex.quke.fragment.classroom.holder.RecommentHolder;
import com.evvevex.quke.manager.request.RequestCommonManager;
import com.evvevex.quke.media.MediaPlayerUtil;
import com.evvevex.quke.model.AlbumModel;
import com.evvevex.quke.model.DictModel;
import com.evvevex.quke.model.bo.HomeAlbumVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The classroom tab: its tabs, the home feed, a category's albums, and the audio headlines. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomJobsTest extends AppTestSupport {

    /**
     * The category test below refers to these titles by index, so their order matters.
     */
    static final String[] ALBUMS = {"宝宝情绪绘本精读", "亲子沟通30讲", "考试不焦虑", "五分钟专注力训练", "学会深呼吸", "职场沟通第一课"};

    private final Context app = RuntimeEnvironment.getApplication();

    /** A device's media player plays whatever it is given, for a minute. */
    @Before
    public void mediaPlays() {
        // A duration of 60000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The main screen, once the app config is stored, as the start screen waits for it. */
    private MainActivity main() throws Exception {
        RequestCommonManager.getInstance().requestGetAppConfig(app);
        assertTrue(waitFor(() -> CacheCenter.getInstance().getAppConfigModel() != null));
        return (MainActivity) open(new Intent(app, MainActivity.class));
    }

    /** The home feed with the server's albums and audio in it, all of its rows laid out. */
    private RecyclerView homeList(MainActivity main) throws Exception {
        // The classroom tab is the fragment tagged tab0; its home feed is one of its child
        // fragments.
        Fragment classroom = main.getSupportFragmentManager().findFragmentByTag("tab0");
        RecyclerView[] list = new RecyclerView[1];
        // The array lets the lambda hand back the list it found. More than two items means albums
        // arrived after the banner and player rows, and the player's audio list must be loaded as
        // well.
        assertTrue(waitFor(() -> classroom.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment && f.getView() != null
                && (list[0] = f.getView().findViewById(R.id.can_content_view)).getAdapter().getItemCount() > 2
                && MediaPlayerUtil.getInstance().getAudioBoList() != null)));
        layout(list[0]);
        return list[0];
    }

    /**
     * Measures at exactly 1080 by 20000 pixels, which is tall enough for the lists used here to
     * bind every row at once.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /**
     * Collects only attached children, in screen order, so call layout first.
     */
    static List<RecyclerView.ViewHolder> rows(RecyclerView list) {
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildViewHolder(list.getChildAt(i)));
        }
        return rows;
    }

    @Test
    public void classroomTabsAreTheHomeFeedThenEachCategoryAndComeAgainFromTheCache() throws Exception {
        MainActivity main = main();
        List<String> tabs = Arrays.asList("推荐", "亲子沟通", "情绪管理", "学习方法", "职场成长");
        // The tab titles appear once the categories have loaded.
        assertTrue(waitFor(() -> texts(main).containsAll(tabs)));
        ViewPager pager = main.getSupportFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.view_pager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(tabs.size(), adapter.getCount());
        assertEquals("推荐", adapter.getPageTitle(0).toString());
        assertTrue(adapter.getItem(0) instanceof HomeFragment);

        // Each category's tab lists its own albums, and no other category's.
        List<List<String>> albums = Arrays.asList(Arrays.asList(ALBUMS[0], ALBUMS[1]), Arrays.asList(ALBUMS[4]),
                Arrays.asList(ALBUMS[2], ALBUMS[3]), Arrays.asList(ALBUMS[5]));
        for (int i = 1; i < tabs.size(); i++) {
            assertEquals(tabs.get(i), adapter.getPageTitle(i).toString());
            pager.setCurrentItem(i);
            Fragment category = adapter.getItem(i);
            int count = albums.get(i - 1).size();
            assertTrue(waitFor(() -> category.getView() != null
                    && ((RecyclerView) category.getView().findViewById(R.id.can_content_view)).getAdapter().getItemCount() == count));
            RecyclerView list = category.getView().findViewById(R.id.can_content_view);
            layout(list);
            // Keeps ALBUMS order and removes the titles not shown; equality with the expected list
            // means no other category's album is on this tab.
            List<String> shown = new ArrayList<>(Arrays.asList(ALBUMS));
            shown.retainAll(texts(list));
            assertEquals(albums.get(i - 1), shown);
        }

        int port = port();
        server.stop();
        try {
            MainActivity again = (MainActivity) open(new Intent(app, MainActivity.class));
            // There is no wait here, because with the server stopped the tabs must come from the
            // cache right away.
            assertTrue(texts(again).containsAll(tabs));
        } finally {
            // Restarted on the same port even if the check fails, so later tests still reach the
            // server.
            server = BackendServer.start(port);
        }
    }

    static int port() {
        return HttpUrl.get(Constants.NetOnlineUrl.API_BASE_URL).port();
    }

    @Test
    public void homeFeedShowsEveryAlbumTheServerSendsAndEachOpens() throws Exception {
        MainActivity main = main();
        RecyclerView list = homeList(main);
        assertTrue(texts(list).containsAll(Arrays.asList(ALBUMS)));

        Map<Long, Class<?>> opened = new HashMap<>();
        for (RecyclerView.ViewHolder row : rows(list)) {
            if (row instanceof AlbumHolder || row instanceof RecommentHolder) {
                (row instanceof AlbumHolder ? row.itemView : row.itemView.findViewById(R.id.showAllBtn)).performClick();
                Intent started = shadowOf(main).getNextStartedActivity();
                opened.put(started.getLongExtra("INTENT_EXTRA_1", -1), Class.forName(started.getComponent().getClassName()));
            }
        }
        Map<Long, Class<?>> expected = new HashMap<>();
        // Albums 1 to 3 open the album screen and 11 to 13 the course detail screen, keyed by the
        // INTENT_EXTRA_1 tid.
        for (long tid : new long[]{1, 2, 3}) {
            expected.put(tid, AlbumActivity.class);
        }
        for (long tid : new long[]{11, 12, 13}) {
            expected.put(tid, CourseDetailActivity.class);
        }
        // Map equality also shows that no other tid was opened.
        assertEquals(expected, opened);
    }

    @Test
    public void aCategorysAlbumsArePagedAndOpen() throws Exception {
        MainActivity main = main();
        for (RecyclerView.ViewHolder row : rows(homeList(main))) {
            if (row instanceof AlbumHeaderHolder && texts(row.itemView).contains("学习方法")) {
                row.itemView.findViewById(R.id.showAllBtn).performClick();
            }
        }
        CourseListActivity courses = (CourseListActivity) next(main);
        // The course list opens on that section's page, at index 2.
        assertEquals(2, ((ViewPager) courses.findViewById(R.id.view_pager)).getCurrentItem());
        CommonCategoryFragment category = (CommonCategoryFragment) courses.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getInt("INTENT_EXTRA_1") == 103).findFirst().get();
        RecyclerView albums = category.getView().findViewById(R.id.can_content_view);
        assertTrue(waitFor(() -> albums.getAdapter().getItemCount() == 2));
        assertTrue(texts(category.getView()).containsAll(Arrays.asList("考试不焦虑", "五分钟专注力训练")));

        // Pulling up at the end of the list asks for page 2, which is the end. The pages beside
        // this one ask for their lists first.
        settle();
        View refresh = category.getView().findViewById(R.id.refresh);
        // Counts the list calls made so far; the pull must add exactly one more.
        long pages = server.log().stream().filter(line -> line.equals("api/album/list 0")).count();
        pull(refresh, false);
        assertTrue(waitFor(() -> albums.getAdapter().getItemCount() == 3));
        assertEquals(pages + 1, server.log().stream().filter(line -> line.equals("api/album/list 0")).count());

        layout(albums);
        rows(albums).get(0).itemView.performClick();
        Intent started = shadowOf(courses).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), started.getComponent().getClassName());
        // The first album in the extended list has tid 3.
        assertEquals(3, started.getLongExtra("INTENT_EXTRA_1", -1));
    }

    @Test
    public void audioHeadlinesPlayFromHomeThePlayerScreenAndTheNotification() throws Exception {
        MainActivity main = main();
        HomeAudioHolder strip = (HomeAudioHolder) rows(homeList(main)).stream().filter(r -> r instanceof HomeAudioHolder).findFirst().get();
        MediaPlayerUtil player = MediaPlayerUtil.getInstance();
        View playButton = strip.itemView.findViewById(R.id.soundplayerbutton);
        // The strip's button starts playback and opens the player screen; the second tap pauses
        // it.
        playButton.performClick();
        assertTrue(player.isplay());
        assertEquals("孩子为什么爱说“不”", player.getTitle());
        SoundPlayerActivity screen = (SoundPlayerActivity) next(main);
        playButton.performClick();
        assertFalse(player.isplay());

        // The player screen lists the headlines and plays the one tapped.
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        layout(list);
        assertTrue(texts(list).contains("育儿问答 | 怎样夸孩子更有效"));
        // Taps row 2 of the player screen's list.
        rows(list).get(2).itemView.performClick();
        assertTrue(player.isplay());
        assertEquals("怎样夸孩子更有效", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        // The notification's buttons: next, stop, then close.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Action index 2 is next, 1 is stop and 3 is close; idle runs the broadcast that each send
        // triggers.
        shown.actions[2].actionIntent.send();
        idle();
        assertEquals("假期作息怎么安排", player.getTitle());
        assertTrue(player.isplay());
        shadowOf(notifications).getAllNotifications().get(0).actions[1].actionIntent.send();
        idle();
        assertFalse(player.isplay());
        shadowOf(notifications).getAllNotifications().get(0).actions[3].actionIntent.send();
        idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** A page left before its answer, the server gone and then the network: the classroom ends its pulls and goes on. */
    @Test
    public void withoutItsServerOrNetworkTheClassroomEndsItsPullsAndKeepsRunning() throws Exception {
        signIn(null);
        MainActivity main = main();
        View refresh = (View) homeList(main).getParent();
        // All courses is opened and left before its albums come.
        List<Throwable> crashes = crashes();
        // The returned runnable releases the held answer, which is only done after the course list
        // is gone.
        Runnable answer = slowNetwork();
        Robolectric.buildActivity(CourseListActivity.class, new Intent(app, CourseListActivity.class)).setup().pause().stop().destroy();
        answer.run();
        settle();
        // No crash was recorded while the late answer was handled.
        assertEquals("[]", crashes.toString());

        int port = port();
        server.stop();
        try {
            // Pulling the home feed down while the server can't be reached ends its spinner.
            pull(refresh, true);
            settle();
            // A header that is GONE shows the failed refresh has ended.
            assertEquals(View.GONE, refresh.findViewById(R.id.can_refresh_header).getVisibility());

            // The app starts again, still without its server: the tabs come from the cache, there
            // is no check-in yet and no headline to play.
            forgetEarlierTests();
            MainActivity again = (MainActivity) open(new Intent(app, MainActivity.class));
            settle();
            // The check-in icon is still the not-checked-in drawable.
            assertEquals(R.drawable.uncheckin_40_40, shadowOf(again.findViewById(R.id.checkinImageView).getBackground()).getCreatedFromResId());
            again.findViewById(R.id.soundplayerbutton).performClick();
            tapOn(again, "点击收听");
            // Neither the player button nor the listen text opens the player screen when there is
            // nothing to play.
            assertNull(shadowOf(again).getNextStartedActivity());

            // Offline, a category's pulls end too.
            networkOff();
            ViewPager pager = again.getSupportFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.view_pager);
            pager.setCurrentItem(1);
            settle();
            View category = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.refresh);
            pull(category, true);
            // Pulls down and then up; both the header and the footer must be hidden afterwards.
            pull(category, false);
            assertEquals(View.GONE, category.findViewById(R.id.can_refresh_header).getVisibility());
            assertEquals(View.GONE, category.findViewById(R.id.can_refresh_footer).getVisibility());
        } finally {
            server = BackendServer.start(port);
        }
    }

    /** Rows: banner, player, the featured album, then each section's header and albums. */
    @Test
    public void homeAdapterMapsRowsAfterTheBannerAndPlayer() {
        // Four entries: a dict with an album, a dict alone, and two albums alone. The expected
        // types show the first entry becomes the featured album, the dict alone a section header,
        // and each album alone a normal row, all after the banner and player rows.
        List<HomeAlbumVo> list = new ArrayList<>();
        list.add(vo(new DictModel(), new AlbumModel()));
        list.add(vo(new DictModel(), null));
        list.add(vo(null, new AlbumModel()));
        list.add(vo(null, new AlbumModel()));
        // An empty audio list and a width of 1080. A null context is enough to count the rows and
        // give their types.
        HomeAdapter adapter = new HomeAdapter(null, list, new ArrayList<>(), 1080);
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        assertEquals(Arrays.toString(new int[]{HomeAdapter.TYPE_BANNER, HomeAdapter.TYPE_PLAYER, HomeAdapter.TYPE_RECOMMENT,
                HomeAdapter.TYPE_HEADER, HomeAdapter.TYPE_NORMAL, HomeAdapter.TYPE_NORMAL}), Arrays.toString(types));
    }

    private static HomeAlbumVo vo(DictModel dict, AlbumModel album) {
        HomeAlbumVo vo = new HomeAlbumVo();
        vo.setDictModel(dict);
        vo.setAlbumModel(album);
        return vo;
    }
}
