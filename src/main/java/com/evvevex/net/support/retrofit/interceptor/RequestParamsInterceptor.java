/*
 * Adds app and device parameters to POST requests sent to the known API base URLs. intercept first
 * checks the URL against the dev, test and online base lists, then builds a fresh system-parameter
 * map and reads any form fields into a second map, grouping repeated names into lists. A "format"
 * value then picks how the body is rebuilt: "Form" re-encodes only the request's own fields,
 * "Json" (the default) merges them into the system map through toProtocolParam and posts JSON, and
 * any other value leaves the request as it was. POST bodies that are not forms are replaced by
 * JSON of the system parameters alone, and other methods or hosts pass through unchanged.
 */
package com.evvevex.net.support.retrofit.interceptor;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evvevex.base.utils.AppUtils;
import com.evvevex.base.utils.DeviceUtil;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.net.data.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 公共参数拦截器,用于拼装请求参数
 */
public class RequestParamsInterceptor implements Interceptor {

    /**
     * Kept for getSystemParams, which reads device and app details from it on each POST.
     */
    private Context mContext;

    /***************** 日志工具 ************************************/

    public final String TAG = LUtils.getTag(getName());

    public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public final static MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    private Gson mGson = new Gson();

    public RequestParamsInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        String urlString = request.url().url().toString();
        if (hasProtocolParam(urlString)) {
            try {
                /* 获取请求URL去掉协议头和域名后的路径*/
                String api = urlString.replace("http://", "");
                api = api.replace("https://", "");
                api = api.substring(api.indexOf("/"));
                if ("POST".equals(method)) {
                    /* 初始化系统级参数,存放数据载体*/
                    HashMap<String, Object> params = getSystemParams(mContext);
                    // Holds the original form fields; a name seen more than once ends up mapped to
                    // a list of its values.
                    HashMap<String, Object> postParamMap = new HashMap<>(); //FormBody中的数据map
                    RequestBody oldBody = request.body();
                    /*将request的body转化为formBody对象*/
                    if (oldBody instanceof FormBody) {

                        /* 获得formBody对象*/
                        FormBody formBody = ((FormBody) oldBody);
                        String contentType = "Json";
                        for (int i = 0; i < formBody.size(); i++) {//获取请求参数，并添加到map中
                            String name = formBody.name(i);
                            // On a repeated name, the first repeat wraps the earlier value and the
                            // new one in an ArrayList, and later repeats append to it, so a=1,
                            // a=2, a=3 becomes a=[1, 2, 3].
                            if (postParamMap.get(name) != null) {
                                Object value = postParamMap.get(name);
                                if (value.getClass().equals(ArrayList.class)) {
                                    ((List) value).add(formBody.value(i));
                                } else {
                                    List<Object> list = new ArrayList<>();
                                    list.add(value);
                                    list.add(formBody.value(i));
                                    postParamMap.put(name, list);
                                }
                            } else {
                                // "imgArray" always starts as a list, so even a single image is
                                // serialised as a JSON array.
                                if ("imgArray".equals(name)) {
                                    List<Object> list = new ArrayList<>();
                                    list.add(formBody.value(i));
                                    postParamMap.put(name, list);
                                } else {
                                    postParamMap.put(formBody.name(i), formBody.value(i));
                                }
                            }
                        }

                        // A "format" field in the form takes precedence over the system map;
                        // getSystemParams as shown sets no "format", so without the field
                        // contentType stays "Json".
                        Object contentTypeObj = postParamMap.get("format");

                        if (contentTypeObj != null) {
                            contentType = contentTypeObj.toString();
                        } else {
                            contentTypeObj = params.get("format");
                            if (contentTypeObj != null) {
                                contentType = contentTypeObj.toString();
                            }
                        }

                        // In the Form branch no system parameters are added, the "format" field
                        // itself is sent back, entries with null values are dropped, and list
                        // values are sent through toString, e.g. "[1, 2]".
                        if ("Form".equals(contentType)) {
                            if (postParamMap != null) {
                                FormBody.Builder newFormBody = new FormBody.Builder();
                                for (Map.Entry<String, Object> entry : postParamMap.entrySet()) {
                                    String key = entry.getKey();
                                    Object val = entry.getValue();
                                    if (val != null)
                                        newFormBody.add(key, val.toString());
                                }
                                request = request.newBuilder().post(newFormBody.build()).build();
                            }
                        } else if ("Json".equals(contentType)) {
                            // The merged map is the system map itself, with request fields
                            // overwriting system keys of the same name.
                            HashMap<String, Object> protocolParam = toProtocolParam(api, postParamMap, params);
                            if (protocolParam != null) {
                                String json = mGson.toJson(protocolParam);
                                // A non-empty token from the merged parameters is also copied into
                                // a "token" header; the JSON body keeps it too.
                                String token = (String) protocolParam.get("token");
                                if (token != null && token.length() > 0) {
                                    request = request.newBuilder()
                                            .addHeader("token", token)
                                            .post(RequestBody.create(JSON, json))
                                            .build();
                                } else {
                                    request = request.newBuilder().post(RequestBody.create(JSON, json)).build();
                                }
                            }
                        }
                    } else {
                        // Any non-form POST body, including a JSON one, is discarded and replaced
                        // by the system parameters as JSON.
                        request = request.newBuilder().post(RequestBody.create(JSON, mGson.toJson(params))).build();
                    }
                }
            } catch (JsonSyntaxException e) {
                // On this exception the chain still proceeds, with whatever request was built
                // before it was thrown.
                e.printStackTrace();
            }
        }
        return chain.proceed(request);
    }

    /**
     * Prefix match against every base URL of the dev, test and online lists; a null or empty URL
     * gives false.
     */
    private boolean hasProtocolParam(String url) {
        boolean matched = false;
        if (StringUtils.isNotEmpty(url)) {
            ArrayList<String> baseUrlList = new ArrayList<String>();
            baseUrlList.addAll(Arrays.asList(Constants.URLS_FOR_DEV.API_BASE_URL));
            baseUrlList.addAll(Arrays.asList(Constants.URLS_FOR_TEST.API_BASE_URL));
            baseUrlList.addAll(Arrays.asList(Constants.URLS_FOR_Online.API_BASE_URL));
            for (int i = 0; i < baseUrlList.size(); i++) {
                if (url.startsWith(baseUrlList.get(i))) {
                    matched = true;
                    break;
                }
            }
        }
        return matched;
    }

    /**
     * Builds a new map on each call, so nothing is shared between requests; "deviceUid" is read
     * through mContext rather than the argument.
     */
    protected HashMap<String, Object> getSystemParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appid", "app0007");
        params.put("platform", "1");
        params.put("deviceUid", DeviceUtil.getDeviceUuid(mContext));
        params.put("v", AppUtils.getAppVersionName(context));
        params.put("c", AppUtils.getUMengChannelId(context));
        params.put("deviceBrand", AppUtils.getOsBrandName());
        // Concatenating with "" turns a null operator result into the text "null".
        params.put("deviceCarrier", AppUtils.getOperators(context) + "");
        params.put("osName", AppUtils.getOsModelName());
        params.put("osVersion", AppUtils.getOsVersion());
        params.put("deviceModel", AppUtils.getOsType());
        params.put("deviceImei", AppUtils.getIMEI(context));
        return params;
    }

    /**
     * 所有参数到合并协议参数
     *
     * @param api API
     * @param requestParams    参数
     * @return 合并参数
     */
    public HashMap<String, Object> toProtocolParam(String api, HashMap<String, Object> requestParams, HashMap<String, Object> systemParams) {
        // Request fields overwrite system parameters that have the same key. The result is the
        // "systemParams" map itself, filled in place. The token is removed from the caller's map but kept
        // in the result.
        if (requestParams != null && requestParams.size() > 0) {
            systemParams.putAll(requestParams);
        }
        String token = (String) requestParams.get("token");
        if (!StringUtils.isEmpty(token)) {
            systemParams.put("token", token);
            requestParams.remove("token");
        }
        return systemParams;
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
     * 获取RequestParamsInterceptor对象名称
     *
     * @return 对象类名
     */
    protected String getName() {
        // Called from the TAG field initializer, so the log tag uses the runtime class's simple
        // name.
        return getClass().getSimpleName();
    }
}
