/*
 * Declares user-account, message-list and other form-encoded POST endpoints as a Retrofit
 * interface, and exposes one static wrapper per endpoint. Each wrapper asks BaseApi.retrofit for a
 * Retrofit instance bound to HOST, creates a User proxy and returns the Observable that proxy
 * gives back. With the RxJava adapter, no request is sent until the caller subscribes, and each
 * new subscription sends the request again. Every reply is parsed into BaseResponseBean, carrying
 * the payload type named in the method signature.
 */
package com.evvevex.quke.api;

import android.content.Context;

import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.net.bean.PageListBean;
import com.evvevex.net.data.Constants;
import com.evvevex.net.support.retrofit.BaseApi;
import com.evvevex.quke.db.model.MessageBean;
import com.evvevex.quke.model.QrCodeModel;
import com.evvevex.quke.model.UserModel;
import com.evvevex.quke.model.bo.RegisterBo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class UserApi extends BaseApi {

    /**
     * Base URL handed to BaseApi.retrofit by every wrapper below; the relative paths in User are
     * resolved against it.
     */
    public static final String HOST = Constants.NetOnlineUrl.API_BASE_URL;

    interface User {
        /**
         * Sends area code, mobile, password and SMS code together; the reply carries a RegisterBo,
         * the same payload type login returns.
         */
        @FormUrlEncoded
        @POST("api/user/register")
        Observable<BaseResponseBean<RegisterBo>> register(@Field("areaCode") String areaCode,
                                                          @Field("mobile") String mobile,
                                                          @Field("password") String password,
                                                          @Field("smsCode") String smsCode);

        /**
         * Takes the same fields as register plus a leading type field; a null password or smsCode
         * is left out of the body rather than sent empty.
         */
        @FormUrlEncoded
        @POST("api/user/login")
        Observable<BaseResponseBean<RegisterBo>> login(@Field("type") String type,
                                                       @Field("areaCode") String areaCode,
                                                       @Field("mobile") String mobile,
                                                       @Field("password") String password,
                                                       @Field("smsCode") String smsCode);

        @FormUrlEncoded
        @POST("api/user/forgetPassword")
        Observable<BaseResponseBean<UserModel>> forgetPassword(@Field("areaCode") String areaCode,
                                                               @Field("mobile") String mobile,
                                                               @Field("password") String password,
                                                               @Field("smsCode") String smsCode);

        /**
         * gender and marryStatus are primitive ints, so they are always sent, while any null
         * String among the other fields is left out of the form.
         */
        @FormUrlEncoded
        @POST("api/user/update")
        Observable<BaseResponseBean<UserModel>> update(@Field("token") String token,
                                                       @Field("gender") int gender,
                                                       @Field("username") String username,
                                                       @Field("nickname") String nickname,
                                                       @Field("country") String country,
                                                       @Field("city") String city,
                                                       @Field("avatarUrl") String avatarUrl,
                                                       @Field("birthday") String birthday,
                                                       @Field("marryStatus") int marryStatus,
                                                       @Field("email") String email);

        @FormUrlEncoded
        @POST("api/user/resetPassword")
        Observable<BaseResponseBean<UserModel>> resetPassword(@Field("token") String token,
                                                              @Field("password") String password,
                                                              @Field("newPassword") String newPassword);

        @FormUrlEncoded
        @POST("api/user/answer")
        Observable<BaseResponseBean<UserModel>> answer(@Field("token") String token,
                                                       @Field("answerList") List<String> answerList);

        @FormUrlEncoded
        @POST("api/user/logout")
        Observable<BaseResponseBean> logout(@Field("token") String token);

        /**
         * Takes only a bucket name and no token; the payload is a plain String.
         */
        @FormUrlEncoded
        @POST("api/qiniu/token")
        Observable<BaseResponseBean<String>> qiniuToken(@Field("bucketName") String bucketName);

        @FormUrlEncoded
        @POST("api/user/info")
        Observable<BaseResponseBean<UserModel>> info(@Field("token") String token);

        @FormUrlEncoded
        @POST("api/qrCode/inviteCode")
        Observable<BaseResponseBean<QrCodeModel>> inviteCode(@Field("token") String token);

        /**
         * synTime and lastTid may be null: CacheCenter passes null for lastTid, and for synTime
         * before the first sync, and a null field is simply omitted.
         */
        @FormUrlEncoded
        @POST("api/message/list")
        Observable<BaseResponseBean<PageListBean<MessageBean>>> messageList(@Field("token") String token,
                                                                            @Field("synTime") String synTime,
                                                                            @Field("lastTid") String lastTid);

    }

    /**
     * Each wrapper maps one-to-one onto the User method of the same name and passes its arguments
     * through unchanged; context is used only to obtain the Retrofit instance.
     */
    public static Observable<BaseResponseBean<RegisterBo>> register(Context context, String areaCode, String
            mobile, String password, String smsCode) {

        return retrofit(context, HOST).create(User.class).register(areaCode, mobile, password, smsCode);
    }

    public static Observable<BaseResponseBean<UserModel>> info(Context context, String token) {

        return retrofit(context, HOST).create(User.class).info(token);
    }

    public static Observable<BaseResponseBean<RegisterBo>> login(Context context, String type, String areaCode, String mobile, String password, String smsCode) {

        return retrofit(context, HOST).create(User.class).login(type, areaCode, mobile, password, smsCode);
    }

    public static Observable<BaseResponseBean<UserModel>> forgetPassword(Context context, String areaCode, String mobile, String password, String smsCode) {

        return retrofit(context, HOST).create(User.class).forgetPassword(areaCode, mobile, password, smsCode);
    }

    public static Observable<BaseResponseBean<UserModel>> update(Context context, String token, int gender, String username, String nickname, String country, String city, String avatarUrl, String birthday, int marryStatus, String email) {

        return retrofit(context, HOST).create(User.class).update(token, gender, username, nickname, country, city, avatarUrl, birthday, marryStatus, email);
    }

    public static Observable<BaseResponseBean<UserModel>> resetPassword(Context context, String token, String password, String newPassword) {

        return retrofit(context, HOST).create(User.class).resetPassword(token, password, newPassword);
    }

    public static Observable<BaseResponseBean<UserModel>> answer(Context context, String token, List<String> answerList) {

        return retrofit(context, HOST).create(User.class).answer(token, answerList);
    }

    public static Observable<BaseResponseBean> logout(Context context, String token) {

        return retrofit(context, HOST).create(User.class).logout(token);
    }

    public static Observable<BaseResponseBean<String>> qiniuToken(Context context, String bucketName) {

        return retrofit(context, HOST).create(User.class).qiniuToken(bucketName);
    }

    public static Observable<BaseResponseBean<QrCodeModel>> inviteCode(Context context, String token) {

        return retrofit(context, HOST).create(User.class).inviteCode(token);
    }

    public static Observable<BaseResponseBean<PageListBean<MessageBean>>> messageList(Context context, String token, String synTime, String lastTid) {

        return retrofit(context, HOST).create(User.class).messageList(token, synTime, lastTid);
    }
}
