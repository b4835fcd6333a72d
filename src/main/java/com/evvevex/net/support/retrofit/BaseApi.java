package com.evvevex.net.support.retrofit;

import android.content.Context;

import com.evvevex.net.support.retrofit.interceptor.RequestParamsInterceptor;
import com.evvevex.net.support.retrofit.interceptor.ResponseStatusInterceptor;
import com.evvevex.net.support.retrofit.interceptor.RetryRequestInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the api classes.
 */
public class BaseApi {

    /** The application's client, with its connection pool and threads, shared by every call. */
    private static OkHttpClient client;
    private static Context clientContext;

    /**
     * A Retrofit for baseUrl (ending in "/") whose calls return Observables of Gson-read answers.
     * Interceptor order: the request parameters are written first; the status check sits outside
     * the retry, so a business error is not sent again to the other hosts.
     */
    public static Retrofit retrofit(Context context, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client(context.getApplicationContext()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static synchronized OkHttpClient client(Context appContext) {
        if (client == null || clientContext != appContext) {
            clientContext = appContext;
            client = new OkHttpClient.Builder()
                    .addInterceptor(new RequestParamsInterceptor(appContext))
                    .addInterceptor(new ResponseStatusInterceptor(appContext))
                    .addInterceptor(new RetryRequestInterceptor())
                    .build();
        }
        return client;
    }
}
