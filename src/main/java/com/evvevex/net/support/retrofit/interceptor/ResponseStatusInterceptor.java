/*
 * Checks JSON answers from the online API base URL for an application-level "code" and turns
 * failures into exceptions. For a matching URL, intercept proceeds down the chain, converts any
 * thrown exception into a StatusErrorException built from HTTP_CLIENT_TIMEOUT, buffers the whole
 * body, checks that it looks like text and parses it as JSON. A code of 0 passes, 600 or 601 sends
 * a "BROADCAST_TOKEN_EXPIRED" broadcast and still returns the response, and any other code throws
 * with the body's "code" and "msg". Other URLs are passed on without inspection.
 */
package com.evvevex.net.support.retrofit.interceptor;

import android.content.Context;
import android.content.Intent;

import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.net.data.Constants;
import com.evvevex.net.support.retrofit.StatusErrorException;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

/**
 * 响应状态码检查拦截器
 */
public class ResponseStatusInterceptor implements Interceptor {


    /**
     * Used only to send the token-expiry broadcast.
     */
    private final Context mContext;

    public ResponseStatusInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String url = request.url().url().toString();

        if (hasProtocolParam(url)) {
            // try the request
            Response response = null;

            try {
                response = chain.proceed(request);
            } catch (Exception e) {

                LUtils.i("Response :[" + url + "]" + String.valueOf(e.getCause()));
                // Every exception from the chain, whatever its kind, reaches the caller as this
                // timeout status.
                throw StatusErrorException.get(HttpsURLConnection.HTTP_CLIENT_TIMEOUT);
            }

            if (response != null) {
                ResponseBody responseBody = response.body();
                if (responseBody == null) return response;

                long contentLength = responseBody.contentLength();
                BufferedSource source = responseBody.source();
                // Buffering the whole body keeps it in the source's buffer, so the response
                // returned below can still be read after the clone is consumed at the parse step.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Charset charset = Charset.forName("UTF-8");

                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    try {
                        // Falls back to UTF-8 when the content type names no charset.
                        charset = contentType.charset(charset);
                    } catch (UnsupportedCharsetException e) {
                        throw StatusErrorException.get(HttpsURLConnection.HTTP_INTERNAL_ERROR);
                    }
                }
                // Bodies that look binary are returned without any code check.
                if (!isPlaintext(buffer)) {
                    return response;
                }

                // contentLength is -1 when the length is unknown, so chunked bodies are still
                // parsed; only an explicit length of 0 skips the check.
                if (contentLength != 0) {

                    String bodyString = buffer.clone().readString(charset);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(bodyString);
                    } catch (Exception e) {
                        throw StatusErrorException.get(HttpsURLConnection.HTTP_INTERNAL_ERROR);
                    }

                    // optInt yields 0 when "code" is missing or not numeric, so such a JSON body
                    // counts as success.
                    switch (jsonObject.optInt("code")) {
                        case 0: {
                            break;
                        }
                        case 600:
                        case 601: {
                            // token 失效，发送广播通知
                            Intent intent = new Intent();
                            intent.setAction("BROADCAST_TOKEN_EXPIRED");
                            mContext.sendBroadcast(intent);
                            break;
                        }
                        default:
                            throw new StatusErrorException(jsonObject.optInt("code"), jsonObject.optString("msg"));
                    }
                }
            }
            return response;
        }

        return chain.proceed(request);

    }

    /**
     * Copies at most the first 64 bytes and reads up to 16 code points from them; any control
     * character other than whitespace marks the body as binary. An empty buffer gives true, and
     * "{\"code\":0}" gives true since no control character appears.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }


    /**
     * Matches by prefix against Constants.NetOnlineUrl.API_BASE_URL alone; a null or empty URL
     * gives false.
     */
    private boolean hasProtocolParam(String url) {
        boolean matched = false;
        if (StringUtils.isNotEmpty(url)) {
            ArrayList<String> baseUrlList = new ArrayList<String>();
            baseUrlList.add(Constants.NetOnlineUrl.API_BASE_URL);
            for (int i = 0; i < baseUrlList.size(); i++) {
                if (url.startsWith(baseUrlList.get(i))) {
                    matched = true;
                    break;
                }
            }
        }
        return matched;
    }
}
