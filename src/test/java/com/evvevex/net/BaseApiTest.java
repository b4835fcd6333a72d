/*
 * Checks BaseApi's Retrofit setup against a local MockWebServer listening on the port of the app's
 * API base URL. One test checks that form posts to that host leave as JSON with a token header and
 * extra fields, while another host gets plain form encoding. Another test follows response codes
 * through to the caller: data, a token-expiry broadcast, a StatusErrorException, or 408 when the
 * server is gone. The last test shows that a 500 makes the retry go to the host localhost.
 */
package com.evvevex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.net.data.Constants;
import com.evvevex.net.support.retrofit.BaseApi;
import com.evvevex.net.support.retrofit.StatusErrorException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The app's BaseApi with its interceptors, against a local server on the port Constants uses. */
@RunWith(RobolectricTestRunner.class)
public class BaseApiTest {

    /**
     * A form-encoded POST to api/test with a token and two list fields, used to see how BaseApi
     * reshapes a form body.
     */
    interface Service {
        @FormUrlEncoded
        @POST("api/test")
        Observable<BaseResponseBean<Object>> post(@Field("token") String token,
                @Field("imgArray") List<String> imgArray, @Field("answerList") List<String> answerList);
    }

    private static final String API = Constants.NetOnlineUrl.API_BASE_URL;
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        // Binds to the base URL's port so the app's requests, which use that URL, arrive at this
        // server.
        server.start(InetAddress.getByName("127.0.0.1"), HttpUrl.get(API).port());
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Every call sends token tk1, one image and two answers, which the body assertions below
     * compare against.
     */
    private static Observable<BaseResponseBean<Object>> post(String baseUrl) {
        return BaseApi.retrofit(RuntimeEnvironment.getApplication(), baseUrl).create(Service.class)
                .post("tk1", List.of("a.jpg"), List.of("1", "2"));
    }

    private static MockResponse answer(String json) {
        // The JSON content type lets the response body be parsed as a BaseResponseBean.
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json);
    }

    @Test
    public void formPostLeavesAsJsonOnlyForListedHosts() throws Exception {
        server.enqueue(answer("{\"code\":0}"));
        post(API).blockingFirst();
        RecordedRequest request = server.takeRequest();
        assertEquals("tk1", request.getHeader("token"));
        // The form fields arrive as a JSON object, and the token is also copied into a header.
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("tk1", body.get("token").getAsString());
        assertEquals("app0007", body.get("appid").getAsString());
        assertEquals("1", body.get("platform").getAsString());
        assertEquals("1.0.0", body.get("v").getAsString());
        assertTrue(body.has("deviceUid"));
        // Each list becomes a JSON array, even with a single element.
        assertEquals("[\"a.jpg\"]", body.get("imgArray").toString());
        assertEquals("[\"1\",\"2\"]", body.get("answerList").toString());

        MockWebServer outside = new MockWebServer();
        // Port 0 lets the system pick a free port, and this address is not a host that gets JSON
        // bodies.
        outside.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            outside.enqueue(answer("{\"code\":0}"));
            post("http://127.0.0.1:" + outside.getPort() + "/").blockingFirst();
            RecordedRequest plain = outside.takeRequest();
            assertNull(plain.getHeader("token"));
            // In form encoding a list repeats its field name once per element, so answerList
            // appears twice.
            assertEquals("token=tk1&imgArray=a.jpg&answerList=1&answerList=2", plain.getBody().readUtf8());
        } finally {
            outside.shutdown();
        }
    }

    @Test
    public void statusCodesReachTheCaller() throws Exception {
        server.enqueue(answer("{\"code\":0,\"data\":\"7\"}"));
        server.enqueue(answer("{\"code\":600,\"msg\":\"登录已过期\"}"));
        server.enqueue(answer("{\"code\":5001,\"msg\":\"您已经申请了饭团\"}"));
        List<android.content.Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();

        // Code 0 returns the bean with its data and sends no broadcast.
        assertEquals("7", post(API).blockingFirst().getData());
        assertTrue(broadcasts.isEmpty());

        // Code 600 still returns the bean normally but sends the BROADCAST_TOKEN_EXPIRED
        // broadcast.
        assertEquals("600", post(API).blockingFirst().getCode());
        assertEquals("BROADCAST_TOKEN_EXPIRED", broadcasts.get(0).getAction());

        // Code 5001 arrives as an error instead of a bean, carrying the code and the server's msg.
        StatusErrorException error = (StatusErrorException) post(API).test().errors().get(0);
        assertEquals(5001, error.getStatusCode());
        assertEquals("您已经申请了饭团", error.getMessage());

        server.shutdown();
        // With the server shut down no answer comes, and the error carries status 408.
        error = (StatusErrorException) post(API).test().errors().get(0);
        assertEquals(408, error.getStatusCode());
    }

    @Test
    public void retryMovesToTheNextHost() throws Exception {
        // The failed answer has a body, as a server's error page does.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("busy"));
        // This answer is for the retried request that follows the 500.
        server.enqueue(answer("{\"code\":0}"));
        post(API).blockingFirst();
        // The Host header includes the port, so it is parsed as a URL to compare host names only;
        // the first request goes to the API host and the retry goes to localhost.
        assertEquals(HttpUrl.get(API).host(), HttpUrl.get("http://" + server.takeRequest().getHeader("Host")).host());
        assertEquals("localhost", HttpUrl.get("http://" + server.takeRequest().getHeader("Host")).host());
    }
}
