/*
 * Exercises the Mine tab and the screens it opens under Robolectric: profile, VIP purchase,
 * invitations, messages, settings, agreements, pushes and app updates. Most tests sign up a new
 * account with a distinct mobile number, open MainActivity on the Mine tab, click through, and
 * check the screens along with what reached the server log, the user cached by CacheCenter, or
 * rows in MapDBHelper's key-value store. Some tests put the app into a given state by writing
 * those singletons directly, such as version bounds in AppConfigModel or a backdated request time.
 * The tests that change a static restore it in a finally block.
 */
package com.evvevex.quke.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevex.quke.AppTestSupport;
import com.evvevex.net.data.Constants;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.MainActivity;
import com.evvevex.quke.activity.common.AppProtocalActivity;
import com.evvevex.quke.activity.common.AppUpdateActivity;
import com.evvevex.quke.activity.common.AppUpdateManager;
import com.evvevex.quke.activity.common.MessageActivity;
import com.evvevex.quke.activity.course.CourseDetailActivity;
import com.evvevex.quke.activity.me.BuyVipActivity;
import com.evvevex.quke.activity.me.CommonWebViewActivity;
import com.evvevex.quke.activity.me.InviteFriendActivity;
import com.evvevex.quke.activity.me.PayResultActivity;
import com.evvevex.quke.activity.me.SettingActivity;
import com.evvevex.quke.activity.me.UpdateUserinfoActivity;
import com.evvevex.quke.activity.me.UserInfoActivity;
import com.evvevex.quke.api.UserApi;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.handler.MessageDbHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.db.model.MessageBean;
import com.evvevex.quke.fragment.MineFragment;
import com.evvevex.quke.model.AppConfigModel;
import com.evvevex.quke.model.UserModel;
import com.evvevex.quke.model.bo.RegisterBo;
import com.evvevex.quke.push.MipushActivity;
import com.evvevex.quke.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab and the screens it leads to, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends AppTestSupport {

    /**
     * The application context from Robolectric, used for intents, API calls and the cache
     * directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void mineTabShowsTheUserAndTipsAndOpensHelpAndFeedback() throws Exception {
        // signUp returns the new user, whose name the tab must show once its data has loaded.
        UserModel user = signUp("13811110001");
        Activity main = mineTab();
        assertTrue(waitFor(() -> texts(main).contains(user.getUsername())));
        assertTrue(texts(main).contains("开通VIP，解锁全部课程"));
        // A new account is no VIP: no end date is shown.
        assertEquals("", ((TextView) main.findViewById(R.id.vipTimeTextView)).getText().toString());

        main.findViewById(R.id.meHelpBtn).performClick();
        // assertPage fetches the URL the web screen loaded and looks for this heading in the page.
        assertPage(next(main), "帮助中心");
        main.findViewById(R.id.meFeedbackBtn).performClick();
        // Feedback starts a dial intent with a tel: Uri instead of opening a screen.
        assertEquals("tel:12345678900", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void buyingVipEndsUnpaidAndTheUserStaysWithoutVip() throws Exception {
        signUp("13811110002");
        Activity main = mineTab();
        main.findViewById(R.id.openVipBtnView1).performClick();
        Activity buy = next(main);
        assertTrue(waitFor(() -> texts(buy).contains("VIP月卡")));

        // The second pay type ends on the result screen with a failure message, so nothing is
        // charged.
        buy.findViewById(R.id.payType2).performClick();
        buy.findViewById(R.id.openVipBuyBtn).performClick();
        Activity result = next(buy);
        assertTrue(result instanceof PayResultActivity);
        assertTrue(texts(result).contains("支付失败了"));
        result.findViewById(R.id.sureBtn).performClick();
        assertTrue(waitFor(result::isFinishing));
        // The cached role is still 1, which vipIsShownOnlyForRoles2And3WithAnEndDateNotPast shows
        // as no VIP.
        assertEquals(1L, (long) CacheCenter.getInstance().getUserModel().getFkUserRoleTid());

        // Even when WeChat answers paid, VIP comes only from the server's user data.
        WXAPIFactory.testErrCode = 0;
        try {
            buy.findViewById(R.id.payType1).performClick();
            buy.findViewById(R.id.openVipBuyBtn).performClick();
            Activity paid = next(buy);
            assertTrue(paid instanceof WXPayEntryActivity);
            assertTrue(texts(paid).contains("恭喜您"));
            paid.findViewById(R.id.sureBtn).performClick();
            assertTrue(waitFor(paid::isFinishing));
            // The success screen alone does not change the cached role. VIP must come from the
            // server's user data.
            assertEquals(1L, (long) CacheCenter.getInstance().getUserModel().getFkUserRoleTid());
        } finally {
            WXAPIFactory.testErrCode = -1;
        }
    }

    @Test
    public void inviteFriendsShowsThePosterWithTheUsersNameAndQrCode() throws Exception {
        UserModel user = signUp("13811110003");
        Activity main = mineTab();
        main.findViewById(R.id.inviteBtnView1).performClick();
        Activity invite = next(main);
        assertTrue(invite instanceof InviteFriendActivity);
        ImageView qr = invite.findViewById(R.id.qrCodeImageView);
        // The poster and its QR code arrive asynchronously, so the test waits for the drawable
        // before reading the name.
        assertTrue(waitFor(() -> qr.getDrawable() != null));
        assertTrue(texts(invite).contains(user.getUsername()));
        // The code a friend scans leads to the invite page with the user's id.
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row. The array is width times height,
        // with the width as the row stride.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // ZXing turns the pixels into luminance, binarizes them and decodes the code to its text.
        String scanned = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The decoded text doubles as the failure message, so a wrong link shows up in the report.
        assertTrue(scanned, scanned.endsWith("/web/invite?uid=" + user.getTid()));
        invite.findViewById(R.id.guideTextView).performClick();
        assertPage(next(invite), "邀请说明");
    }

    @Test
    public void messagesAreSyncedListedMarkedReadAndTheirLinkFollowed() throws Exception {
        UserModel user = signUp("13811110004");
        Activity main = mineTab();
        // The server greets a new account; the sync on resume stores it and sets the unread mark.
        assertTrue(waitFor(() -> "1".equals(value("MessageNewKey_" + user.getTid()))));
        // An older notice whose payload names no link.
        MessageBean notice = new MessageBean();
        // The notice is dated 2000 and its payload names no link. The test relies on it being
        // listed second, below the greeting.
        notice.setTid(999999L);
        notice.setTitle("通知");
        notice.setCreateTime("2000-01-01 00:00:00");
        notice.setExtendField("{}");
        notice.setReceiverUserTid(user.getTid());
        MessageDbHelper.getInstance().insertOrUpdate(notice);
        // The tabs show the mark when they are shown again.
        main.findViewById(R.id.tabFound).performClick();
        idle();
        main.findViewById(R.id.tabMine).performClick();
        idle();
        // ivLeft is the Mine title bar's left icon, the bell. Its drawable's resource id tells
        // which bell is shown.
        ImageView bell = mineView(main).<com.evvevex.base.view.TitleView>findViewById(R.id.titleView).ivLeft;
        assertEquals(R.drawable.new_news_icon2, shadowOf(bell.getDrawable()).getCreatedFromResId());

        bell.performClick();
        Activity messages = next(main);
        assertTrue(messages instanceof MessageActivity);
        // Opening the messages screen resets the mark to "0" at once.
        assertEquals("0", value("MessageNewKey_" + user.getTid()));
        RecyclerView list = messages.findViewById(R.id.can_content_view);
        // Waits for more than one child, so both the greeting and the notice are laid out.
        assertTrue(waitFor(() -> list.getChildCount() > 1));
        assertTrue(texts(list).contains("欢迎来到趣刻"));
        // The greeting's link leads to the VIP purchase screen, and following it marks the stored
        // message read.
        list.getChildAt(0).performClick();
        assertTrue(next(messages) instanceof BuyVipActivity);
        MessageBean stored = (MessageBean) MessageDbHelper.getInstance().getDaoSession().getMessageBeanDao().loadAll().get(0);
        assertTrue(stored.isRead());
        // Tapping the notice opens nothing.
        list.getChildAt(1).performClick();
        idle();
        assertNull(shadowOf(messages).getNextStartedActivity());
    }

    @Test
    public void userInfoChangesTheAvatarNameAndEmail() throws Exception {
        signUp("13811110005");
        Activity main = mineTab();
        main.findViewById(R.id.avatarImageView).performClick();
        Activity info = next(main);
        assertTrue(info instanceof UserInfoActivity);

        // On first use the camera asks for its permission, then takes the photo; the crop screen
        // writes the square it cut.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        info.findViewById(R.id.avatarBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.onRequestPermissionsResult(shadowOf(info).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Here the camera and crop screens are started for result, so
        // getNextStartedActivityForResult is used.
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        Path photo = Paths.get("stubs/backend/files/red.png");
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written where the capture intent's EXTRA_OUTPUT points, under cache/photos.
        Files.copy(photo, new File(app.getCacheDir(), "photos/" + shot.getLastPathSegment()).toPath());
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri cut = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop screen is expected to write its square to the Uri in its own EXTRA_OUTPUT. The
        // test copies the whole photo there.
        Files.copy(photo, new File(cut.getPath()).toPath());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cut));
        String before = CacheCenter.getInstance().getUserModel().getAvatarUrl();
        // The cached avatar URL changes only once the upload and the profile update have both
        // finished.
        assertTrue(waitFor(() -> !before.equals(CacheCenter.getInstance().getUserModel().getAvatarUrl())));
        // Stripping the upload base URL leaves the key the server logs. The logged byte count
        // equals the photo's size, so the file written at the crop's output went up whole.
        String key = CacheCenter.getInstance().getUserModel().getAvatarUrl().substring(Constants.NetOnlineUrl.UPLOAD_FILE_URL.length());
        assertTrue(server.log().contains("upload " + key + " " + Files.size(photo) + " bytes"));

        edit(info, R.id.nameBtn, "趣刻新名字");
        assertEquals("趣刻新名字", CacheCenter.getInstance().getUserModel().getUsername());
        // "Complete the profile" edits the email.
        edit(info, R.id.improveBtn, "me@quke.example");
        assertTrue(waitFor(() -> "me@quke.example".equals(UserApi.info(app, CacheCenter.getInstance().getToken())
                .blockingFirst().getData().getEmail())));
    }

    @Test
    public void settingsShowTheNameAndOpenUserInfoAndAbout() throws Exception {
        UserModel user = signUp("13811110006");
        Activity main = mineTab();
        main.findViewById(R.id.meSettingBtn).performClick();
        Activity settings = next(main);
        assertTrue(settings instanceof SettingActivity);
        assertTrue(texts(settings).contains(user.getUsername()));
        settings.findViewById(R.id.userinfoBtn).performClick();
        assertTrue(next(settings) instanceof UserInfoActivity);
        settings.findViewById(R.id.aboutBtn).performClick();
        assertPage(next(settings), "关于我们");
    }

    @Test
    public void theAgreementScreensLinksOpenTheirPages() throws Exception {
        // signIn(null) runs the screen signed out.
        signIn(null);
        Activity agreement = open(new Intent(app, AppProtocalActivity.class));
        agreement.findViewById(R.id.userEulaBtn).performClick();
        assertPage(next(agreement), "用户协议");
        agreement.findViewById(R.id.privacyBtn).performClick();
        assertPage(next(agreement), "隐私政策");
    }

    @Test
    public void anOptionalUpdateIsDownloadedFromTheServerAndInstalled() throws Exception {
        signUp("13811110007");
        // The server announces a version newer than the app's 1.0.0.
        CacheCenter.getInstance().getAppConfigModel().setVersionAdCurVersion("1.1.0");
        CacheCenter.getInstance().getAppConfigModel().setVersionAdMaxVersion("1.1.0");
        // The download is written to external storage, which needs the write permission and
        // mounted storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = mineTab();
        // Opening the tab runs the version check, which opens the update screen first.
        Activity update = next(main);
        assertTrue(update instanceof AppUpdateActivity);
        assertTrue(texts(update).contains("暂不更新"));

        update.findViewById(R.id.updateBtn).performClick();
        // peek waits without consuming, so getNextStartedActivity can then take the install
        // intent.
        assertTrue(waitFor(() -> shadowOf(update).peekNextStartedActivity() != null));
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is looked up by the install intent's last path segment in external storage.
        File apk = new File(Environment.getExternalStorageDirectory(), install.getData().getLastPathSegment());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/files/quke.apk")), Files.readAllBytes(apk.toPath()));
        // No other app may write the package before it is installed.
        settle();
        assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void aPushMessageOpensTheAppAtItsLink() throws Exception {
        signIn(null);
        // A jump with view "vip" opens MainActivity first, which then opens the VIP purchase
        // screen.
        String body = "{\"body\":{\"title\":\"趣刻\"},\"extra\":{\"op\":\"jump\",\"view\":\"vip\"}}";
        Activity push = open(new Intent(app, MipushActivity.class).putExtra("body", body));
        Activity main = next(push);
        assertTrue(main instanceof MainActivity);
        assertTrue(next(main) instanceof BuyVipActivity);
        // An album link with an empty type opens a single course.
        body = "{\"body\":{\"title\":\"趣刻\"},\"extra\":{\"op\":\"jump\",\"view\":\"album\",\"fkAlbumTid\":\"11\",\"albumType\":\"\"}}";
        main = next(open(new Intent(app, MipushActivity.class).putExtra("body", body)));
        assertTrue(next(main) instanceof CourseDetailActivity);
    }

    @Test
    public void vipIsShownOnlyForRoles2And3WithAnEndDateNotPast() throws Exception {
        signIn(null);
        MineFragment mine = (MineFragment) ((FragmentActivity) mineTab()).getSupportFragmentManager().findFragmentByTag("tab3");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // 86400000 ms is one day, so this is yesterday's date.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        assertEquals("2099-12-31 到期", vipText(mine, 3, "2099-12-31 23:59:59"));
        // Today at 00:00:01 has usually passed when the test runs, yet it still shows, so the end
        // is judged by date. Yesterday at 23:59:59 is hidden.
        assertEquals(today + " 到期", vipText(mine, 2, today + " 00:00:01"));
        assertEquals("", vipText(mine, 2, yesterday + " 23:59:59"));
        // Roles 1 and 4 show nothing even with an end date far ahead.
        assertEquals("", vipText(mine, 1, "2099-12-31 23:59:59"));
        assertEquals("", vipText(mine, 4, "2099-12-31 23:59:59"));
    }

    @Test
    public void anUpdateIsOfferedBetweenMinAndMaxVersionAndForcedOutsideThem() throws Exception {
        signUp("13811110008");
        // A plain Activity hosts the version check so the update screen it starts can be read from
        // its shadow.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Against the app's 1.0.0: a current version equal to it opens nothing. With min 0.9.0 and
        // max 1.1.0 the update is optional (type 2). It is forced (type 1) when the app equals min
        // 1.0.0 or max 1.0.0, so both bounds are exclusive.
        assertNull(updateType(screen, "1.0.0", "0.9.0", "1.0.0"));
        assertEquals(Integer.valueOf(2), updateType(screen, "1.1.0", "0.9.0", "1.1.0"));
        assertEquals(Integer.valueOf(1), updateType(screen, "1.1.0", "1.0.0", "1.1.0"));
        assertEquals(Integer.valueOf(1), updateType(screen, "2.0.0", "0.9.0", "1.0.0"));
        // A forced update can't be skipped.
        Activity forced = open(new Intent(app, AppUpdateActivity.class).putExtra("INTENT_EXTRA_1", 1));
        assertFalse(texts(forced).contains("暂不更新"));
    }

    @Test
    public void aSkippedUpdateIsOfferedAgainOnlyTheNextDay() throws Exception {
        signUp("13811110009");
        Activity update = open(new Intent(app, AppUpdateActivity.class).putExtra("INTENT_EXTRA_1", 2));
        // Skipping stores a time in milliseconds under ShowUpdateVersionDateKey and finishes the
        // screen at once.
        update.findViewById(R.id.skipBtn).performClick();
        assertTrue(update.isFinishing());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(updateType(screen, "1.1.0", "0.9.0", "1.1.0"));
        MapBean skipped = MapDBHelper.getInstance().getItemByKey(CacheCenter.ShowUpdateVersionDateKey);
        // Moving the stored time back one day, 86400000 ms, makes the same update count as offered
        // again.
        skipped.value = String.valueOf(Long.parseLong(skipped.value) - 86400000L);
        MapDBHelper.getInstance().insertOrUpdate(skipped);
        assertEquals(Integer.valueOf(2), updateType(screen, "1.1.0", "0.9.0", "1.1.0"));
    }

    @Test
    public void messagesAreAskedForAtMostOnceAMinute() throws Exception {
        UserModel user = signUp("13811110010");
        CacheCenter.getInstance().updateMessageList(app);
        // The "MessageKey_<tid>" row appears once the first list request has been stored.
        assertTrue(waitFor(() -> value("MessageKey_" + user.getTid()) != null));
        // A second call inside the minute sends no request, so the log still holds one list
        // request.
        CacheCenter.getInstance().updateMessageList(app);
        idle();
        assertEquals(1, server.log().stream().filter(line -> line.startsWith("api/message/list")).count());
        MapBean asked = MapDBHelper.getInstance().getItemByKey("messageReqTimeKey_" + user.getTid());
        // The request time is stored as "yyyy-MM-dd HH:mm:ss". Setting it 61 seconds back lets the
        // third call through.
        asked.value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 61000));
        MapDBHelper.getInstance().insertOrUpdate(asked);
        CacheCenter.getInstance().updateMessageList(app);
        assertTrue(waitFor(() -> server.log().stream().filter(line -> line.startsWith("api/message/list")).count() == 2));
    }

    @Test
    public void theAlbumOpensOnceItsPermissionIsGranted() throws Exception {
        // No account is signed in here. The album path needs only the read permission.
        Activity info = open(new Intent(app, UserInfoActivity.class));
        info.findViewById(R.id.avatarBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        info.onRequestPermissionsResult(shadowOf(info).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(info).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void leavingTheInviteScreenBeforeItsPosterArrivesEndsItsRequest() throws Exception {
        signUp("13811110011");
        // crashes() is taken before the screen starts, so any error thrown while its request ends
        // is collected in the list.
        List<Throwable> crashes = crashes();
        // The screen goes through its whole life before the poster can arrive. settle then lets
        // that request run its course.
        Robolectric.buildActivity(InviteFriendActivity.class).create().start().resume().pause().stop().destroy();
        settle();
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void loggingInFromMineShowsTheLearnTimeAndTheCheckIn() throws Exception {
        signIn(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tabMine).performClick();
        idle();
        tapOn(main, "立即登录");
        Activity login = next(main);
        // The main screen is paused and stopped while the login screen is in front, as it would be
        // on a phone.
        controller.pause().stop();
        ((TextView) login.findViewById(R.id.etPhone)).setText("13900000002");
        ((TextView) login.findViewById(R.id.etPassword)).setText("123456");
        ((CheckBox) login.findViewById(R.id.agreeRuleCheckBox)).setChecked(true);
        login.findViewById(R.id.btnNext).performClick();
        Intent[] back = new Intent[1];
        // The array holds the intent caught inside the lambda. Logging in sends the user back to
        // the main screen through that intent.
        assertTrue(waitFor(() -> (back[0] = shadowOf(login).getNextStartedActivity()) != null));
        // The main screen comes back to the front.
        controller.newIntent(back[0]).restart().resume();
        assertTrue(waitFor(() -> main.findViewById(R.id.learnTextView).isShown()));
        tapOn(main, "签到");
        assertTrue(waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** A new account, signed in as the register screen leaves it. */
    private UserModel signUp(String mobile) {
        // registered() makes the account, and signIn() stores it as the current session.
        RegisterBo account = registered(mobile);
        signIn(account);
        return account.getUser();
    }

    private Activity mineTab() throws Exception {
        // Each call opens a new MainActivity and idles so the Mine tab has drawn.
        Activity main = open(new Intent(app, MainActivity.class));
        main.findViewById(R.id.tabMine).performClick();
        idle();
        return main;
    }

    private static View mineView(Activity main) {
        // The tab is found by its type, not by its "tab3" tag. An AssertionError is thrown when it
        // is absent.
        for (android.support.v4.app.Fragment tab : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (tab instanceof com.evvevex.quke.fragment.MineFragment) {
                return tab.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    private void edit(Activity info, int row, String text) throws Exception {
        info.findViewById(row).performClick();
        Activity edit = next(info);
        assertTrue(edit instanceof UpdateUserinfoActivity);
        ((EditText) edit.findViewById(R.id.editText)).setText(text);
        edit.findViewById(R.id.tvRight).performClick();
        // The edit screen finishes only after the change is saved.
        assertTrue(waitFor(edit::isFinishing));
    }

    private static String vipText(MineFragment mine, int role, String vipEndTime) {
        // Gson builds a user with only the role and the VIP end time. setUserModel draws it into
        // the tab, whose text is then read.
        mine.setUserModel(new Gson().fromJson("{\"fkUserRoleTid\":" + role + ",\"vipEndTime\":\"" + vipEndTime + "\"}", UserModel.class));
        return ((TextView) mine.getView().findViewById(R.id.vipTimeTextView)).getText().toString();
    }

    /** The update screen's type that the version check opens, or null when it opens none. */
    private static Integer updateType(Activity screen, String cur, String min, String max) {
        // The three versions are written into the cached config, so each call replaces the values
        // set by the call before.
        AppConfigModel config = CacheCenter.getInstance().getAppConfigModel();
        config.setVersionAdCurVersion(cur);
        config.setVersionAdMinVersion(min);
        config.setVersionAdMaxVersion(max);
        AppUpdateManager.getInstance().versionCheck(screen);
        // getNextStartedActivity consumes the start, so each call sees only its own update screen.
        // The result is 0 when the extra is missing.
        Intent started = shadowOf(screen).getNextStartedActivity();
        return started == null ? null : started.getIntExtra("INTENT_EXTRA_1", 0);
    }

    private static String value(String key) {
        MapBean bean = MapDBHelper.getInstance().getItemByKey(key);
        // Returns null when no row exists for the key.
        return bean == null ? null : bean.getValue();
    }

    /** The web screen loads the page, and the server answers it with the text a person reads. */
    private static void assertPage(Activity screen, String text) throws Exception {
        assertTrue(screen instanceof CommonWebViewActivity);
        String url = shadowOf((WebView) screen.findViewById(R.id.commonWebView)).getLastLoadedUrl();
        // The page is fetched with a plain URL stream and read as UTF-8. The HTML becomes the
        // failure message.
        try (InputStream page = new URL(url).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains(text));
        }
    }
}
