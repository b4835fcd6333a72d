/*
 * Checks the login flow end to end against the local BackendServer. It sends an SMS code, reads
 * that code back from the server log, registers with it, and logs in with the same password. It
 * then checks that login returns the registered user's id and a non-empty token, and that a wrong
 * password makes the observable fail with StatusErrorException.
 */
package com.evvevex.quke.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import backend.BackendServer;

import com.evvevex.net.data.Constants;
import com.evvevex.net.support.retrofit.StatusErrorException;
import com.evvevex.quke.manager.request.RequestSmsManager;
import com.evvevex.quke.manager.request.RequestUserManager;
import com.evvevex.quke.model.bo.RegisterBo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register, log in and a wrong password, through the request managers and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestUserManagerTest {

    private BackendServer server;

    @Before
    public void startServer() {
        // The server takes its port from the API base URL, so the request managers reach it with
        // their normal configuration.
        server = BackendServer.start(HttpUrl.get(Constants.NetOnlineUrl.API_BASE_URL).port());
        // Results come on the test thread instead of the Android main thread.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clears the trampoline override so it does not carry over into other tests.
        RxAndroidPlugins.reset();
    }

    @Test
    public void loginReturnsUserAndTokenAndAWrongPasswordFails() {
        Context context = RuntimeEnvironment.getApplication();
        String mobile = "13812345678";
        await(RequestSmsManager.getInstance().sendSms(context, "86", mobile, "1"));
        // The code is not sent back to the client, so it is read from the server's "SMS <area>
        // <mobile> business <code> code <digits>" log line. The reduce keeps the last match, which
        // is the code sent just now; get() throws if no line matches.
        String prefix = "SMS 86 " + mobile + " business 1 code ";
        String code = server.log().stream().filter(line -> line.startsWith(prefix))
                .reduce((first, last) -> last).get().substring(prefix.length()).trim();
        // The first emitted value is the response envelope, and getData() unwraps the RegisterBo
        // from it.
        RegisterBo registered = await(RequestUserManager.getInstance()
                .requestRegister(context, "86", mobile, "secret1", code)).values().get(0).getData();

        RegisterBo login = await(RequestUserManager.getInstance()
                .requestLogin(context, "1", "86", mobile, "secret1", "")).values().get(0).getData();
        assertNotNull(login.getUser().getTid());
        assertEquals(registered.getUser().getTid(), login.getUser().getTid());
        assertFalse(login.getToken().getToken().isEmpty());

        await(RequestUserManager.getInstance().requestLogin(context, "1", "86", mobile, "wrong1", ""))
                .assertError(StatusErrorException.class);
    }

    /**
     * Subscribes a TestObserver and blocks the test thread until onComplete or onError, so
     * values() and assertError see the finished stream.
     */
    private static <T> TestObserver<T> await(ObservableSource<T> source) {
        TestObserver<T> observer = Observable.wrap(source).test();
        observer.awaitTerminalEvent();
        return observer;
    }
}
