package com.evvevex.net.support.retrofit;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * A failed request: the server's code and msg, or an HTTP-like code (408 no answer, 500 unreadable
 * answer). An IOException, so OkHttp and Retrofit hand it on to onError.
 */
public class StatusErrorException extends IOException {

    private final int statusCode;

    public StatusErrorException(int statusCode, String msg) {
        super(msg);
        this.statusCode = statusCode;
    }

    public static StatusErrorException get(int statusCode) {
        return new StatusErrorException(statusCode, statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT ? "网络连接超时，请稍后重试" : "服务器数据异常，请稍后重试");
    }

    public int getStatusCode() {
        return statusCode;
    }
}
