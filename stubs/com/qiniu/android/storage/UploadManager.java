package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the Qiniu SDK's UploadManager: Qiniu's storage can't be had, and `new
 * UploadManager()` can't be pointed elsewhere. put sends the file to the backend stand-in
 * (POST http://127.0.0.1:<quke.server.port>/qiniu/upload?key=<key>, header token, the file's bytes
 * as body) on a worker thread, and reports the server's answer on the main thread.
 */
public final class UploadManager {

    /**
     * The options argument is never read, unlike the Qiniu SDK, where UploadOptions can carry a
     * progress handler and a cancellation signal. Here no progress is reported and an upload can't
     * be cancelled.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    int port = Integer.getInteger("quke.server.port", 8989);
                    URL url = new URL("http://127.0.0.1:" + port + "/qiniu/upload?key="
                            + URLEncoder.encode(key, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("token", token);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    connection.setFixedLengthStreamingMode(new File(filePath).length());
                    try (InputStream in = new FileInputStream(filePath);
                         OutputStream out = connection.getOutputStream()) {
                        copy(in, out);
                    }
                    int status = connection.getResponseCode();
                    InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    if (body != null) {
                        try (InputStream in = body) {
                            copy(in, text);
                        }
                    }
                    connection.disconnect();
                    if (status == 200) {
                        response = new JSONObject(text.toString("UTF-8"));
                        info = new ResponseInfo(status, null);
                    } else {
                        info = new ResponseInfo(status, text.toString("UTF-8"));
                    }
                } catch (Exception e) {
                    info = new ResponseInfo(-1, String.valueOf(e));
                }
                final ResponseInfo result = info;
                final JSONObject answer = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, answer);
                    }
                });
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
