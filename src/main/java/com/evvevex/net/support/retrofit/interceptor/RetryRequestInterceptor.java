package com.evvevex.net.support.retrofit.interceptor;

import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.net.data.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求出错自动重试拦截器
 */
public class RetryRequestInterceptor implements Interceptor {

    /*  日志工具  */

    public final String TAG = LUtils.getTag(getName());

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //请求的完整地址
        String oldUrl = request.url().url().toString();
        // This is the host group that the URL belongs to, either the online hosts or the two init
        // URLs; it is null when neither group matches.
        ArrayList<String> baseUrlList = findBaseUrlList(oldUrl);
        if (baseUrlList != null && baseUrlList.size() > 0) {
            String noProtocolUrl = oldUrl.replace("http://", "");
            noProtocolUrl = noProtocolUrl.replace("https://", "");
            String api = noProtocolUrl.substring(noProtocolUrl.indexOf("/"));
            // try the request
            Response response = null;

            // Failures are logged rather than thrown so that the other hosts can still be tried.
            try {
                response = chain.proceed(request);
            } catch (Exception e) {
                addLogE("请求失败 ->" + oldUrl);
                addLogE("intercept-->" + e.getMessage().toString());
            }

            // Each round drops the host that just failed and tries the first remaining one,
            // stopping when one host is left. With 3 hosts, that means the original attempt plus
            // at most 2 retries.
            while ((response == null || !response.isSuccessful()) && baseUrlList.size() > 1) {
                for (int i = 0; i < baseUrlList.size(); i++) {
                    if (oldUrl.startsWith(baseUrlList.get(i))) {
                        baseUrlList.remove(i);
                        break;
                    }
                }
                // Only the host changes; the path and query are kept.
                oldUrl = baseUrlList.get(0) + api;
                Request newRequest = request.newBuilder()
                        .url(oldUrl)
                        .build();
                // The failed answer is closed first: that frees its connection, and OkHttp sends
                // no further request for this call while it is open.
                if (response != null) {
                    response.close();
                    response = null;
                }
                try {
                    addLogE("切换域名后尝试再次请求 ->" + oldUrl);
                    response = chain.proceed(newRequest);
                } catch (Exception e) {
                    addLogE("intercept-->" + e.getMessage().toString());
                }
            }
            if (response != null) {
                return response;
            }
        }
        // If no answer is left (every attempt threw, or the last retry threw after a failed answer
        // was closed), the original request is sent once more and its answer or exception reaches
        // the caller.
        return chain.proceed(request);
    }

    /**
     * Returns a new mutable list, because the retry loop removes entries from it.
     */
    private ArrayList<String> findBaseUrlList(String oldUrl) {
        ArrayList<String> baseUrlList = null;
        if (StringUtils.isNotEmpty(oldUrl)) {
            baseUrlList = new ArrayList<String>();
            baseUrlList.addAll(Arrays.asList(Constants.URLS_FOR_Online.API_BASE_URL));
            for (int i = 0; i < baseUrlList.size(); i++) {
                if (oldUrl.startsWith(baseUrlList.get(i))) {
                    return baseUrlList;
                }
            }
            baseUrlList.clear();

            baseUrlList.add(Constants.getInitUrl1());
            baseUrlList.add(Constants.getInitUrl2());

            for (int i = 0; i < baseUrlList.size(); i++) {
                if (oldUrl.startsWith(baseUrlList.get(i))) {
                    return baseUrlList;
                }
            }
        }
        return null;
    }

    /**
     * 添加info级别日志记录
     *
     * @param msg 内容
     */
    public void addLogI(String msg) {
        LUtils.i(TAG, msg);
    }

    /**
     * 添加error级别日志记录
     *
     * @param msg 内容
     */
    public void addLogE(String msg) {
        LUtils.e(TAG, msg);
    }

    /**
     * 获取对象名称
     *
     * @return 对象类名
     */
    protected String getName() {
        return getClass().getSimpleName();
    }

}
