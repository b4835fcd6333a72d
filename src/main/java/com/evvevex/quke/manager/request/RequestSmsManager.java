/*
 * Wraps SmsApi's send and validate calls so they run on the io scheduler and report their results
 * on the Android main thread. Both return a raw BaseResponseBean, which carries no typed data.
 * sendSms and smsValidate share the areaCode, mobile and businessCode arguments, and smsValidate
 * also takes code. Nothing here carries values from one call to the other.
 */
package com.evvevex.quke.manager.request;

import android.content.Context;

import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.api.SmsApi;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RequestSmsManager {

    /**
     * Lazily created shared instance, with no other state.
     */
    private static RequestSmsManager instance;

    public static RequestSmsManager getInstance() {
        if (instance == null) {
            instance = new RequestSmsManager();
        }
        return instance;
    }

    public ObservableSource<BaseResponseBean> sendSms(final Context context, final String areaCode, final String mobile, final String businessCode){
        // Deferred through just(1) and flatMap, so SmsApi.sendSms is called only on subscription,
        // once per subscriber. Subscribing twice sends the request twice.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, ObservableSource<BaseResponseBean>>() {
                    @Override
                    public ObservableSource<BaseResponseBean> apply(@NonNull Integer integer) throws Exception {
                        return SmsApi.sendSms(context, areaCode, mobile, businessCode);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    public ObservableSource<BaseResponseBean> smsValidate(final Context context, final String areaCode, final String mobile, final String code, final String businessCode){
        // code sits between mobile and businessCode. The other four arguments are Strings too, so
        // the compiler won't catch a swapped order.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, ObservableSource<BaseResponseBean>>() {
                    @Override
                    public ObservableSource<BaseResponseBean> apply(@NonNull Integer integer) throws Exception {
                        return SmsApi.smsValidate(context, areaCode, mobile, code, businessCode);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


}
