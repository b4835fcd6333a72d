/*
 * Robolectric tests of the Discover tab in MainActivity against the test server: its group,
 * article and ranking sections and their refresh, the banner link, the full ranking, and applying
 * to a group. Some tests change the server's data directly through the app's API classes, blocking
 * on each call, and then check that the screens show the change after a refresh. One test swaps
 * the server for a bare HttpServer on the same port that answers without data, and then restarts
 * BackendServer there. foundTab opens the main screen on Discover and waits until its content has
 * loaded.
 */
package com.evvevex.quke.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import backend.BackendServer;
import com.evvevex.net.data.Constants;
import com.evvevex.quke.AppTestSupport;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.MainActivity;
import com.evvevex.quke.activity.found.FantuanApplyInfoActivity;
import com.evvevex.quke.activity.found.RankActivity;
import com.evvevex.quke.activity.login.LoginPasswordActivity;
import com.evvevex.quke.activity.me.CommonWebViewActivity;
import com.evvevex.quke.api.ArticleApi;
import com.evvevex.quke.api.FantuanApi;
import com.evvevex.quke.api.UserApi;
import com.sun.net.httpserver.HttpServer;
import com.youth.banner.Banner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Discover tab: its sections and their refresh, a banner's link, the ranking, and applying to a group. */
@RunWith(RobolectricTestRunner.class)
public class FoundJobsTest extends AppTestSupport {

    /**
     * The application Context used for intents, for direct API calls and for the connectivity
     * service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void discoverShowsGroupsArticlesAndRankingRefreshesEachAndFollowsABanner() throws Exception {
        // Runs with no account, which the last check relies on: tapping a group opens the login
        // screen.
        signIn(null);
        Activity main = foundTab();
        // The list of texts is the failure message, so a failing run shows what the screen held.
        assertTrue(texts(main).toString(), texts(main).containsAll(Arrays.asList("您可能感兴趣", "精华文章", "饭团活跃排名", "第一天打卡！")));
        assertTrue(texts(main).indexOf("绘本共读团") < texts(main).indexOf("亲子运动团"));

        // Someone joins the third group and writes there; each section shows it once it is refreshed.
        String owner = UserApi.login(app, "1", "86", "13900000000", "123456", "").blockingFirst().getData().getToken().getToken();
        String reader = registered("13800000001").getToken().getToken();
        FantuanApi.apply(app, reader, "403", null, null, null).blockingFirst();
        String apply = "" + FantuanApi.applyList(app, owner, "10", "1").blockingFirst().getData().get(0).getTid();
        FantuanApi.handleApply(app, owner, apply, "2").blockingFirst();
        ArticleApi.send(app, reader, "403", "周末去爬山", new ArrayList<>()).blockingFirst();
        // Tapping a section title refreshes that section; after the new member joins, 亲子运动团 moves
        // ahead of 绘本共读团.
        tapOn(main, "您可能感兴趣");
        assertTrue(waitFor(() -> texts(main).indexOf("亲子运动团") < texts(main).indexOf("绘本共读团")));
        assertTrue(texts(main).contains("成员2+"));
        tapOn(main, "精华文章");
        assertTrue(waitFor(() -> texts(main).contains("周末去爬山")));

        // The banner's first page links to the guide page.
        ViewPager pager = (ViewPager) ((ViewGroup) find(main.getWindow().getDecorView(), Banner.class)).getChildAt(0);
        // Jumping without animation keeps scrollX at the first page at once.
        pager.setCurrentItem(0, false);
        idle();
        // ViewPager also keeps neighbouring pages as children, so the page in view is the child
        // whose left edge equals scrollX.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                break;
            }
        }
        Activity web = next(main);
        assertTrue(web instanceof CommonWebViewActivity);
        assertTrue(web.getIntent().getStringExtra("urlString").endsWith("/web/help"));

        // Signed out, a group opens the login.
        tapOn(main, "早起打卡团");
        // Signed out, opening a group leads to the login screen instead.
        assertTrue(next(main) instanceof LoginPasswordActivity);
    }

    @Test
    public void aSignedInPersonAppliesOnceToAGroupFromDiscoverOrTheRanking() throws Exception {
        signIn(registered("13800000002"));
        Activity main = foundTab();
        tapOn(main, "亲子运动团");
        Activity group = next(main);
        assertTrue(group instanceof FantuanApplyInfoActivity);
        // The group screen is ready once its ID line has loaded.
        assertTrue(waitFor(() -> texts(group).contains("饭团ID:403")));
        assertTrue(texts(group).containsAll(Arrays.asList("亲子运动团", "成员:1+", "周末带娃去运动", "趣刻小助手")));

        group.findViewById(R.id.applyBtn).performClick();
        assertTrue(waitFor(() -> "饭团申请成功".equals(ShadowToast.getTextOfLatestToast())));
        // A second application to the same group is refused with the please-wait toast.
        group.findViewById(R.id.applyBtn).performClick();
        assertTrue(waitFor(() -> "您已经申请了饭团，请耐心等待".equals(ShadowToast.getTextOfLatestToast())));

        tapOn(main, "全部排名");
        Activity rank = next(main);
        assertTrue(rank instanceof RankActivity);
        // The rank numbers 1 to 3 and a group name together show that the rows have loaded.
        assertTrue(waitFor(() -> texts(rank).containsAll(Arrays.asList("1", "2", "3", "早起打卡团"))));
        tapOn(rank, "早起打卡团");
        Activity other = next(rank);
        assertTrue(waitFor(() -> texts(other).contains("饭团ID:402")));
    }

    @Test
    public void discoverLeftBeforeItsAnswerOrAnsweredWithoutDataKeepsRunning() throws Exception {
        signIn(null);
        // Collects every throwable raised during the test; it must still be empty at the end.
        List<Throwable> crashes = crashes();
        // The app is left while Discover's data is on its way.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // The Runnable holds back the answer to the Discover request until it is run, which here
        // happens after the screen is destroyed.
        Runnable answer = slowNetwork();
        left.get().findViewById(R.id.tabFound).performClick();
        idle();
        left.pause().stop().destroy();
        answer.run();
        settle();

        // The server has no more articles or groups to offer and sends no data.
        Activity main = foundTab();
        // The replacement server takes the port from API_BASE_URL, so the app's requests reach it.
        int port = HttpUrl.get(Constants.NetOnlineUrl.API_BASE_URL).port();
        server.stop();
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every path gets HTTP 200 with code 0 and a message but no data field.
        empty.createContext("/", exchange -> {
            byte[] body = "{\"code\":0,\"msg\":\"成功\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        try {
            tapOn(main, "精华文章");
            tapOn(main, "您可能感兴趣");
            settle();
        } finally {
            // Restored in finally so later tests find a BackendServer again on the same port.
            empty.stop(0);
            server = BackendServer.start(port);
        }
        assertFalse(texts(main).contains("第一天打卡！"));
        // No group row is left on the screen, since each shows a member count.
        assertFalse(texts(main).toString().contains("成员"));
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void theRankingPulledOfflineKeepsItsRowsAndRefreshesOnceTheNetworkIsBack() throws Exception {
        // Six new groups give the ranking more rows than it shows at first.
        String owner = UserApi.login(app, "1", "86", "13900000000", "123456", "").blockingFirst().getData().getToken().getToken();
        for (int i = 1; i <= 6; i++) {
            FantuanApi.create(app, owner, null, "新团" + i, null, null, null, null).blockingFirst();
        }
        Activity rank = open(new Intent(app, RankActivity.class));
        assertTrue(waitFor(() -> texts(rank).contains("早起打卡团")));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be switched back on later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        RecyclerView rows = rank.findViewById(R.id.can_content_view);
        int count = rows.getAdapter().getItemCount();
        networkOff();
        // Offline, the refresh pull and the scroll to load more must leave the row count as it
        // was.
        pull(rank.findViewById(R.id.refresh), true);
        // The finger then scrolls the list to rows it had not shown yet.
        pull(rows, false);
        idle();
        assertEquals(count, rows.getAdapter().getItemCount());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        rows.scrollToPosition(0);
        idle();
        // Counts the ranking requests already in the server log; the refresh after the network
        // returns must add exactly one.
        long asked = server.log().stream().filter(line -> line.startsWith("api/found/rank")).count();
        pull(rank.findViewById(R.id.refresh), true);
        assertTrue(waitFor(() -> server.log().stream().filter(line -> line.startsWith("api/found/rank")).count() == asked + 1));
    }

    private Activity foundTab() throws Exception {
        Activity main = open(new Intent(app, MainActivity.class));
        main.findViewById(R.id.tabFound).performClick();
        assertTrue(waitFor(() -> texts(main).contains("亲子运动团")));
        return main;
    }

    /** The shown view of this type. */
    private static View find(View view, Class<?> type) {
        // Checks the view itself before its children and searches depth first, returning the first
        // shown instance or null if there is none.
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
