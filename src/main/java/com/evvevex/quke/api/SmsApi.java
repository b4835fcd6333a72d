/*
 * Sends and validates SMS codes. sendSms posts an area code, a mobile number and a businessCode,
 * and smsValidate posts the same values plus the code to check. Both wrappers create an Sms proxy
 * from the inherited static retrofit(context, HOST) and return an Observable whose request runs
 * once subscribed.
 */
package com.evvevex.quke.api;

import android.content.Context;

import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.net.data.Constants;
import com.evvevex.net.support.retrofit.BaseApi;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 短信相关api
 */

public class SmsApi extends BaseApi {

    public static final String HOST = Constants.NetOnlineUrl.API_BASE_URL;

    interface Sms {
        @FormUrlEncoded
        @POST("api/sms/send")
        Observable<BaseResponseBean> smsSend(@Field("areaCode") String areaCode,
                                             @Field("mobile") String mobile,
                                             @Field("businessCode") String businessCode);

        @FormUrlEncoded
        @POST("api/sms/validate")
        Observable<BaseResponseBean> smsValidate(@Field("areaCode") String areaCode,
                                                 @Field("mobile") String mobile,
                                                 @Field("code") String code,
                                                 @Field("businessCode") String businessCode);
    }


    /**
     * AppApi.retrofit is the static method inherited from BaseApi, reached through the AppApi
     * name. The wrapper is named sendSms, while the interface method is smsSend.
     */
    public static Observable<BaseResponseBean> sendSms(Context context, String areaCode, String mobile, String businessCode) {
        return AppApi.retrofit(context, HOST).create(Sms.class)
                .smsSend(areaCode, mobile, businessCode);
    }

    /**
     * code comes before businessCode in both signatures. All four parameters are Strings, so an
     * ordering mistake compiles and sends the values under the wrong field names.
     */
    public static Observable<BaseResponseBean> smsValidate(Context context, String areaCode, String mobile, String code,
                                                           String businessCode) {
        return AppApi.retrofit(context, HOST).create(Sms.class)
                .smsValidate(areaCode, mobile, code, businessCode);
    }
}
