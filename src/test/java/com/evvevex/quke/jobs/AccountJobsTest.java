/*
 * Drives the login, registration, area-code, questionnaire, password, logout and account-cancel
 * screens through Robolectric against a local backend server. Each screen is followed to the next
 * one through the intents it starts. Server effects are checked through entries in server.log(),
 * and session state through the CacheCenter singleton, which is cleared before each test. Private
 * helpers fill the phone and password fields, type a verification code, tap a row by its text,
 * pass a finished screen's result back to the screen that opened it, and wait for the next started
 * intent.
 */
package com.evvevex.quke.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import com.evvevex.net.data.Constants;
import com.evvevex.quke.AppTestSupport;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.MainActivity;
import com.evvevex.quke.activity.UserCallActivity;
import com.evvevex.quke.activity.UserDownActivity;
import com.evvevex.quke.activity.login.AreaSearchActivity;
import com.evvevex.quke.activity.login.LoginCodeActivity;
import com.evvevex.quke.activity.login.LoginPasswordActivity;
import com.evvevex.quke.activity.login.RegisterActivity;
import com.evvevex.quke.activity.login.SetPasswordActivity;
import com.evvevex.quke.activity.login.VerificationCodeActivity;
import com.evvevex.quke.activity.me.CancelUserActivity;
import com.evvevex.quke.activity.me.LearRecordActivity;
import com.evvevex.quke.activity.me.UserInfoActivity;
import com.evvevex.quke.activity.me.UserPasswordActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.service.CommonService;

import java.time.Duration;

import okhttp3.HttpUrl;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs (issue 8) from their screens, against the backend stand-in's user 13900000000 / 123456. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {

    /**
     * An account the server already knows. The SMS login and the "already registered" test rely on
     * this number having an account.
     */
    private static final String USER = "13900000000", PASSWORD = "123456";

    /**
     * Robolectric's application, used as the context for every screen intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOut() {
        // The cache is a process singleton: start each test on a device nobody is logged in on.
        CacheCenter.getInstance().clearnCacheData();
    }

    @Test
    public void logInWithSmsCode() throws Exception {
        // The SMS flow needs only the phone number and the ticked agreement to reach the code
        // screen.
        Activity login = open(new Intent(app, LoginCodeActivity.class));
        enter(login, USER, null);
        ((CheckBox) login.findViewById(R.id.agreeRuleCheckBox)).setChecked(true);
        login.findViewById(R.id.btnNext).performClick();
        Activity code = next(login);
        assertEquals(VerificationCodeActivity.class, code.getClass());
        // The code is sent asynchronously, so the test polls smsCode for this number before typing
        // it.
        assertTrue(waitFor(() -> smsCode(USER) != null));
        typeCode(code, smsCode(USER));
        // Only the intent is checked; the main screen is never opened.
        assertEquals(MainActivity.class.getName(), startedBy(code).getComponent().getClassName());
        assertTrue(CacheCenter.getInstance().isLogin());
        // The cached user model comes from the login response, so it holds the server account's
        // username.
        assertEquals("趣刻小助手", CacheCenter.getInstance().getUserModel().getUsername());
    }

    @Test
    public void logInWithPassword() throws Exception {
        // logIn only taps the button; startedBy waits until the login finishes and the main
        // screen's intent appears.
        Activity login = logIn(USER, PASSWORD);
        assertEquals(MainActivity.class.getName(), startedBy(login).getComponent().getClassName());
        assertTrue(CacheCenter.getInstance().isLogin());
    }

    @Test
    public void registerWithAChosenAreaCodeOpensTheQuestionnaire() throws Exception {
        Activity register = open(new Intent(app, RegisterActivity.class));
        // The area field opens the area list for a result. click picks a row by its exact text,
        // and giveResult passes that row back, which sets the field to its code.
        register.findViewById(R.id.tvArea).performClick();
        Activity areas = next(register);
        click(areas, "加拿大 +1");
        giveResult(register, areas);
        assertEquals("+1", ((TextView) register.findViewById(R.id.tvArea)).getText().toString());
        // A number with no account yet, so registration is accepted, unlike USER which is already
        // registered.
        String mobile = "13812345678";
        enter(register, mobile, null);
        ((CheckBox) register.findViewById(R.id.agreeRuleCheckBox)).setChecked(true);
        register.findViewById(R.id.btnNext).performClick();

        Activity code = next(register);
        assertTrue(waitFor(() -> smsCode(mobile) != null));
        typeCode(code, smsCode(mobile));
        // In the register flow, a correct code leads to the new-password screen and not to the
        // main screen.
        Activity password = next(code);
        assertEquals(SetPasswordActivity.class, password.getClass());
        enter(password, null, "secret1");
        password.findViewById(R.id.btnNext).performClick();

        // The SMS went to +1 13812345678, so only that area registers the number.
        assertEquals(UserCallActivity.class.getName(), startedBy(password).getComponent().getClassName());
        // The server log records each call as its path followed by a value; these tests look for
        // the form that ends in 0.
        assertTrue(server.log().contains("api/user/register 0"));
        assertTrue(CacheCenter.getInstance().isLogin());
    }

    @Test
    public void chooseTheAreaCodeBySideLetterAndBySearch() throws Exception {
        Activity login = open(new Intent(app, LoginCodeActivity.class));
        login.findViewById(R.id.tvArea).performClick();
        Activity areas = next(login);
        View bar = areas.findViewById(R.id.login_region_list_side_bar_view);
        // The letters share the bar's height equally, so the middle of the 18th slot is at (17 +
        // 0.5) / 26 of the height; at a height of 520 that is y = 350.
        float y = bar.getHeight() * (17 + 0.5f) / 26; // R, the 18th of the bar's 26 letters
        // A down and an up at the same point make a tap. The x of 5 only has to fall inside the
        // bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
        idle();
        ListView list = areas.findViewById(R.id.login_region_list_list_view);
        // After the jump, the R section header is the first visible child, so child 1 is the first
        // region listed under R, whose code is +81.
        assertEquals("R", ((TextView) list.getChildAt(0).findViewById(R.id.login_section_title)).getText().toString());
        list.getChildAt(1).findViewById(R.id.login_region_name).performClick();
        giveResult(login, areas);
        assertEquals("+81", ((TextView) login.findViewById(R.id.tvArea)).getText().toString());

        login.findViewById(R.id.tvArea).performClick();
        areas = next(login);
        // The search opens a third screen. Its result goes back through the area list to the login
        // screen, so the two giveResult calls below must run in that order.
        areas.findViewById(R.id.login_region_list_search).performClick();
        Activity search = next(areas);
        assertEquals(AreaSearchActivity.class, search.getClass());
        TextView searchBox = search.findViewById(R.id.login_region_search_search);
        searchBox.setText("火星");
        // The toast for an unknown country comes only after the search runs, so the test waits for
        // it.
        assertTrue(waitFor(() -> "找不到所搜索的国家".equals(ShadowToast.getTextOfLatestToast())));
        searchBox.setText("瑞士");
        idle();
        click(search, "瑞士 +41");
        giveResult(areas, search);
        giveResult(login, areas);
        assertEquals("+41", ((TextView) login.findViewById(R.id.tvArea)).getText().toString());
    }

    @Test
    public void answerTheQuestionnaire() throws Exception {
        // The questionnaire needs a logged-in session; startedBy waits for the login to finish and
        // the main-screen intent is then ignored.
        startedBy(logIn(USER, PASSWORD));
        Activity step1 = open(new Intent(app, UserCallActivity.class));
        // An answer on the first screen leads straight to the second; the answer there is sent to
        // the server and starts the main screen.
        step1.findViewById(R.id.answer2).performClick();
        Activity step2 = next(step1);
        assertEquals(UserDownActivity.class, step2.getClass());
        step2.findViewById(R.id.answer3).performClick();
        assertEquals(MainActivity.class.getName(), startedBy(step2).getComponent().getClassName());
        assertTrue(server.log().contains("api/user/answer 0"));
    }

    @Test
    public void changePassword() throws Exception {
        startedBy(logIn(USER, PASSWORD));
        Activity info = open(new Intent(app, UserInfoActivity.class));
        info.findViewById(R.id.passwordBtn).performClick();
        Activity change = next(info);
        assertEquals(UserPasswordActivity.class, change.getClass());
        ((TextView) change.findViewById(R.id.oldPassword)).setText(PASSWORD);
        ((TextView) change.findViewById(R.id.newPassword)).setText("654321");
        ((TextView) change.findViewById(R.id.reNewPassword)).setText("654321");
        change.findViewById(R.id.tvRight).performClick();
        // Waiting for the screen to finish covers the asynchronous request before the toast is
        // read.
        assertTrue(waitFor(change::isFinishing));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password shows that the server stored it.
        Activity login = logIn(USER, "654321");
        assertEquals(MainActivity.class.getName(), startedBy(login).getComponent().getClassName());
    }

    @Test
    public void logOut() throws Exception {
        startedBy(logIn(USER, PASSWORD));
        Activity info = open(new Intent(app, UserInfoActivity.class));
        // The info screen shows the cached username, so it reads the user model the login stored.
        assertTrue(texts(info).contains("趣刻小助手"));
        info.findViewById(R.id.logoutBtn).performClick();
        assertTrue(waitFor(info::isFinishing));
        // Logging out clears the local session and also calls the server's logout endpoint.
        assertFalse(CacheCenter.getInstance().isLogin());
        assertTrue(server.log().contains("api/user/logout 0"));
    }

    @Test
    public void cancelTheAccountIsConfirmedLocally() throws Exception {
        // No login happens first, because the whole cancel flow stays on the device.
        Activity info = open(new Intent(app, UserInfoActivity.class));
        info.findViewById(R.id.cancelUserBtn).performClick();
        Activity cancel = next(info);
        assertEquals(CancelUserActivity.class, cancel.getClass());
        // Takes the request count before the tap; an equal count after the dialogs shows that
        // cancelling sent nothing to the server.
        int requests = server.log().size();
        cancel.findViewById(R.id.cancelUserButton).performClick();
        // Picking the first item of the confirmation dialog brings up a second dialog holding the
        // notice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您所申请的账号注销信息已提交，我们将在15个工作日内进行处理", shadowOf(notice).getMessage().toString());
        assertEquals(requests, server.log().size());
    }

    @Test
    public void anExpiredTokenOpensPasswordLogin() throws Exception {
        startedBy(logIn(USER, PASSWORD));
        // The system runs the service MainApplication starts.
        Robolectric.buildService(CommonService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // A restarted server knows no token any more: it answers 600.
        server.stop();
        // Restarted on the port from the configured API base URL, so the app keeps reaching it
        // unchanged.
        server = BackendServer.start(HttpUrl.get(Constants.NetOnlineUrl.API_BASE_URL).port());
        // This screen requests data with the now unknown token, which sets off the expired-token
        // handling.
        Activity records = open(new Intent(app, LearRecordActivity.class));
        Intent login = startedBy(records);
        assertEquals(LoginPasswordActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("INTENT_EXTRA_1", false));
        assertNull(CacheCenter.getInstance().getToken());
    }

    @Test
    public void phoneAndPasswordAreCheckedBeforeAnyRequest() throws Exception {
        Activity login = open(new Intent(app, LoginPasswordActivity.class));
        ((CheckBox) login.findViewById(R.id.agreeRuleCheckBox)).setChecked(true);
        int requests = server.log().size();
        // Each case is a phone number, a password and the toast expected: an empty phone, a number
        // the format check rejects, and an empty password. All three run on one screen, each
        // overwriting the fields.
        String[][] cases = {{"", PASSWORD, "请输入手机号"}, {"12345678901", PASSWORD, "电话号码格式不正确"},
                {USER, "", "请输入密码"}};
        for (String[] c : cases) {
            enter(login, c[0], c[1]);
            login.findViewById(R.id.btnNext).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        idle();
        // The request count has not changed, so all three checks stop before anything goes to the
        // network.
        assertEquals(requests, server.log().size());
    }

    @Test
    public void theAgreementMustBeTicked() throws Exception {
        Activity login = open(new Intent(app, LoginCodeActivity.class));
        enter(login, USER, null);
        // The agreement box is left unticked.
        login.findViewById(R.id.btnNext).performClick();
        assertEquals("请先同意《用户服务协议》及《隐私协议》", ShadowToast.getTextOfLatestToast());
        idle();
        // No screen was started, so the code screen never opened.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theServersRefusalsAreShown() throws Exception {
        // The wrong password is refused with a toast once the response arrives, so the test waits
        // for it.
        Activity login = logIn(USER, "wrong1");
        assertTrue(waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));

        // The code screen is opened directly, with the extras the login screens pass: mode 2, the
        // phone number and the area.
        Intent intent = new Intent(app, VerificationCodeActivity.class).putExtra("INTENT_EXTRA_1", 2)
                .putExtra("INTENT_EXTRA_PHONE", USER).putExtra("INTENT_EXTRA_AREA", "+86");
        Activity code = open(intent);
        assertTrue(waitFor(() -> smsCode(USER) != null));
        // Types a code that is always wrong: 1111 if the real code is 0000, and 0000 otherwise.
        typeCode(code, smsCode(USER).equals("0000") ? "1111" : "0000");
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // The password login screen started nothing, and neither failure left a session behind.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(CacheCenter.getInstance().isLogin());
    }

    @Test
    public void theCodeCursorStopsBlinkingWhenTheScreenIsLeft() throws Exception {
        Intent intent = new Intent(app, VerificationCodeActivity.class).putExtra("INTENT_EXTRA_1", 2)
                .putExtra("INTENT_EXTRA_PHONE", USER).putExtra("INTENT_EXTRA_AREA", "+86");
        // setup runs create, start, resume and the first layout; the controller then lets the test
        // drive the later lifecycle steps by hand.
        ActivityController<VerificationCodeActivity> screen = Robolectric.buildActivity(VerificationCodeActivity.class, intent).setup();
        ((TextView) screen.get().findViewById(R.id.edit_text_view)).setText("12");
        TextView cursor = screen.get().findViewById(R.id.txt_2);
        // The person goes back before the code is complete, and the system destroys the screen.
        screen.get().findViewById(R.id.ivLeft).performClick();
        screen.pause().stop().destroy();
        String shown = cursor.getText().toString();
        // Advances the main looper by 700 ms so any pending blink would fire; text that has not
        // changed shows the blinking ended with the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(shown, cursor.getText().toString());
    }

    @Test
    public void aRegisteredNumberIsToldSoOnTheCodeScreen() throws Exception {
        Activity register = open(new Intent(app, RegisterActivity.class));
        enter(register, USER, null);
        ((CheckBox) register.findViewById(R.id.agreeRuleCheckBox)).setChecked(true);
        register.findViewById(R.id.btnNext).performClick();
        // The code screen is opened only for what it does on start.
        next(register);
        assertTrue(waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aForgottenPasswordsCodeIsCheckedBeforeTheNewPassword() throws Exception {
        // Mode 4 is expected to lead to the new-password screen once the code has been validated.
        Intent intent = new Intent(app, VerificationCodeActivity.class).putExtra("INTENT_EXTRA_1", 4)
                .putExtra("INTENT_EXTRA_PHONE", USER).putExtra("INTENT_EXTRA_AREA", "+86");
        Activity code = open(intent);
        assertTrue(waitFor(() -> smsCode(USER) != null));
        typeCode(code, smsCode(USER));
        Intent password = startedBy(code);
        assertEquals(SetPasswordActivity.class.getName(), password.getComponent().getClassName());
        // The mode is passed on to the password screen.
        assertEquals(4, password.getIntExtra("INTENT_EXTRA_1", 0));
        // The validate call shows the code was checked with the server before any new password is
        // asked for.
        assertTrue(server.log().contains("api/sms/validate 0"));
    }

    /** Fills the password login form and taps its button, agreement ticked. */
    private Activity logIn(String mobile, String password) throws Exception {
        Activity login = open(new Intent(app, LoginPasswordActivity.class));
        enter(login, mobile, password);
        ((CheckBox) login.findViewById(R.id.agreeRuleCheckBox)).setChecked(true);
        login.findViewById(R.id.btnNext).performClick();
        return login;
    }

    /**
     * A null skips that field, so one helper serves both the phone-only screens and the password
     * form, which use the same field ids.
     */
    private static void enter(Activity screen, String mobile, String password) {
        if (mobile != null) {
            ((TextView) screen.findViewById(R.id.etPhone)).setText(mobile);
        }
        if (password != null) {
            ((TextView) screen.findViewById(R.id.etPassword)).setText(password);
        }
    }

    private static void typeCode(Activity screen, String code) {
        ((TextView) screen.findViewById(R.id.edit_text_view)).setText(code);
        screen.findViewById(R.id.btnConfirm).performClick();
    }

    /** Taps the list row that shows this text. */
    private static void click(Activity screen, String text) {
        // Looks only at touchable views in the window and taps the first match. On failure, the
        // message lists every text on the screen.
        for (View row : screen.getWindow().getDecorView().getTouchables()) {
            if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(screen));
    }

    /** Hands a finished screen's result to the screen that opened it for one, as the system does. */
    private static void giveResult(Activity opener, Activity finished) {
        // The finished screen must already have called finish. Its own intent identifies the
        // request, which Robolectric matches against the intent the opener started for a result.
        assertTrue(finished.isFinishing());
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The intent of the next screen this one starts, without opening it. */
    private static Intent startedBy(Activity screen) throws InterruptedException {
        // A one-slot array lets the lambda store the intent it polls, since a lambda cannot assign
        // a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started screen is returned
        // only once.
        assertTrue(waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null));
        return started[0];
    }
}
