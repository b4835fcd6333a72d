/*
 * Declares the backend's album, home, learning, audio, check-in and common-config endpoints as
 * Retrofit interfaces. Each one is exposed through a static wrapper that takes a Context. Every
 * wrapper calls the inherited static retrofit(context, HOST), asks it for a CommonInfo or Album
 * proxy, and forwards its arguments unchanged to the matching interface method. The result is an
 * RxJava Observable, and Retrofit's RxJava adapter issues the request when it is subscribed, so
 * callers pick threads and handle errors. No state is held here beyond the constant strings.
 */
package com.evvevex.quke.api;

import android.content.Context;

import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.net.data.Constants;
import com.evvevex.net.support.retrofit.BaseApi;
import com.evvevex.quke.model.AlbumInfoModel;
import com.evvevex.quke.model.AlbumModel;
import com.evvevex.quke.model.AlbumTestModel;
import com.evvevex.quke.model.AppConfigModel;
import com.evvevex.quke.model.DictModel;
import com.evvevex.quke.model.HomeModel;
import com.evvevex.quke.model.HomeV101Model;
import com.evvevex.quke.model.StartLearningModel;
import com.evvevex.quke.model.TestResultModel;
import com.evvevex.quke.model.bo.AlbumActBo;
import com.evvevex.quke.model.bo.AudioBo;
import com.evvevex.quke.model.bo.HomeBo;
import com.evvevex.quke.model.bo.LearnAlbumBo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 首页相关api
 */

public class AppApi extends BaseApi {

    public static final String HOST = Constants.NetOnlineUrl.API_BASE_URL;
    public static final String IMG_HOST = "http://img.media-cdn.example/";

    /**
     * These endpoints send no user token. The interface is package-private, so code outside this
     * package reaches it only through the static wrappers below.
     */
    interface CommonInfo {
        @POST("api/common/getAppConfig")
        Observable<BaseResponseBean<AppConfigModel>> getAppConfig();

        /**
         * Retrofit leaves a null fkDictTid out of the form body rather than sending it as text.
         */
        @FormUrlEncoded
        @POST("api/common/getDict")
        Observable<BaseResponseArrayBean<DictModel>> getDict(@Field("fkDictTid") String fkDictTid);

    }

    /**
     * These are the album, learning, audio and check-in routes. Most of them carry the user token
     * as an ordinary form field, not as a header.
     */
    interface Album {
        /**
         * Example: limit 10 and page 2 give a body holding limit=10 and page=2 plus level and
         * token. The ints are written as decimal text.
         */
        @FormUrlEncoded
        @POST("api/album/home")
        Observable<BaseResponseBean<HomeModel>> getHome(@Field("limit") int limit,
                                                        @Field("page") int page,
                                                        @Field("level") String level,
                                                        @Field("token") String token);


        /**
         * Sends the same four fields as getHome, but the data is parsed as an array of AlbumModel
         * instead of a single HomeModel.
         */
        @FormUrlEncoded
        @POST("api/album/homeList")
        Observable<BaseResponseArrayBean<AlbumModel>> getHomeList(@Field("limit") int limit,
                                                                  @Field("page") int page,
                                                                  @Field("level") String level,
                                                                  @Field("token") String token);

        @FormUrlEncoded
        @POST("api/album/list")
        Observable<BaseResponseArrayBean<AlbumModel>> getAlbumList(@Field("limit") int limit,
                                                                   @Field("page") int page,
                                                                   @Field("fkDictTid") String fkDictTid);

        /**
         * Uses the same path and field as getAlbumActInfo. Only the type the response data is
         * parsed into differs, so choose the method by the model the caller reads.
         */
        @FormUrlEncoded
        @POST("api/album/info")
        Observable<BaseResponseBean<AlbumInfoModel>> getAlbumInfo(@Field("fkAlbumTid") long fkAlbumTid);

        @FormUrlEncoded
        @POST("api/album/info")
        Observable<BaseResponseBean<AlbumActBo>> getAlbumActInfo(@Field("fkAlbumTid") long fkAlbumTid);

        /**
         * The raw BaseResponseBean type binds no data type, so the payload is not parsed into a
         * model.
         */
        @FormUrlEncoded
        @POST("api/act/play")
        Observable<BaseResponseBean> getActPay(@Field("fkAlbumTid") long fkAlbumTid,
                                               @Field("fkActTid") long fkActTid,
                                               @Field("token") String token);

        /**
         * The path is used verbatim and must match the server route character for character. It
         * takes the same three fields as finishLearningRecrod.
         */
        @FormUrlEncoded
        @POST("api/album/addLearningRecrod")
        Observable<BaseResponseBean> addLearningRecrod(@Field("fkAlbumTid") long fkAlbumTid,
                                                       @Field("fkActTid") long fkActTid,
                                                       @Field("token") String token);

        @FormUrlEncoded
        @POST("api/album/finishLearningRecrod")
        Observable<BaseResponseBean> finishLearningRecrod(@Field("fkAlbumTid") long fkAlbumTid,
                                                          @Field("fkActTid") long fkActTid,
                                                          @Field("token") String token);

        /**
         * Needs only the album id and token; no act id is sent.
         */
        @FormUrlEncoded
        @POST("api/album/startLearning")
        Observable<BaseResponseBean<StartLearningModel>> startLearning(@Field("fkAlbumTid") long fkAlbumTid,
                                                                       @Field("token") String token);

        /**
         * Returns the exam items for one album as an array of AlbumTestModel.
         */
        @FormUrlEncoded
        @POST("api/album/exam")
        Observable<BaseResponseArrayBean<AlbumTestModel>> exam(@Field("fkAlbumTid") long fkAlbumTid,
                                                               @Field("token") String token);

        /**
         * testResult is a single String field. Whatever text the caller builds is sent as one
         * value, percent-encoded in the form body, so characters like & cannot split it into extra
         * fields.
         */
        @FormUrlEncoded
        @POST("api/album/testLearning")
        Observable<BaseResponseBean<TestResultModel>> testLearning(@Field("fkAlbumTid") long fkAlbumTid,
                                                                   @Field("testResult") String testResult,
                                                                   @Field("token") String token);

        /**
         * limit and page are Strings here, unlike the ints in getHome. Retrofit sends them as
         * given and omits either one if it is null.
         */
        @FormUrlEncoded
        @POST("api/album/learningRecord")
        Observable<BaseResponseArrayBean<LearnAlbumBo>> learningRecord(@Field("token") String token,
                                                                       @Field("limit") String limit,

                                                                       @Field("page") String page);


        @FormUrlEncoded
        @POST("api/audio/list")
        Observable<BaseResponseArrayBean<AudioBo>> audioList(@Field("token") String token,
                                                             @Field("limit") String limit,

                                                             @Field("page") String page);

        /**
         * The token is the only field; no paging is sent.
         */
        @FormUrlEncoded
        @POST("api/album/homeV101")
        Observable<BaseResponseBean<HomeV101Model>> homeV101(@Field("token") String token);

        @FormUrlEncoded
        @POST("api/album/homeListV101")
        Observable<BaseResponseArrayBean<HomeBo>> homeListV101(@Field("token") String token);

        /**
         * checkin and check share the same single field and raw response type; they differ only in
         * path.
         */
        @FormUrlEncoded
        @POST("api/checkin/in")
        Observable<BaseResponseBean> checkin(@Field("token") String token);

        @FormUrlEncoded
        @POST("api/checkin/check")
        Observable<BaseResponseBean> check(@Field("token") String token);

    }


    /**
     * Each call creates a fresh proxy through retrofit(context, HOST). Nothing goes over the
     * network until the returned Observable is subscribed.
     */
    public static Observable<BaseResponseBean<AppConfigModel>> getAppConfig(Context context) {
        return AppApi.retrofit(context, HOST).create(CommonInfo.class)
                .getAppConfig();
    }


    public static Observable<BaseResponseArrayBean<DictModel>> getDict(Context context, String fkDictTid) {
        return AppApi.retrofit(context, HOST).create(CommonInfo.class)
                .getDict(fkDictTid);
    }

    /**
     * The arguments pass through in the same order the interface declares them.
     */
    public static Observable<BaseResponseBean<HomeModel>> getHome(Context context, int limit, int page, String level, String token) {
        return AppApi.retrofit(context, HOST).create(Album.class)
                .getHome(limit, page, level, token);
    }


    public static Observable<BaseResponseArrayBean<AlbumModel>> getHomeList(Context context, int limit, int page, String level, String token) {
        return AppApi.retrofit(context, HOST).create(Album.class)
                .getHomeList(limit, page, level, token);
    }

    public static Observable<BaseResponseArrayBean<AlbumModel>> getAlbumList(Context context, int limit, int page,
                                                                             String fkDictTid) {
        return AppApi.retrofit(context, HOST).create(Album.class)
                .getAlbumList(limit, page, fkDictTid);
    }

    public static Observable<BaseResponseBean<AlbumInfoModel>> getAlbumInfo(Context context, long fkAlbumTid) {
        return AppApi.retrofit(context, HOST).create(Album.class)
                .getAlbumInfo(fkAlbumTid);
    }

    public static Observable<BaseResponseBean<AlbumActBo>> getAlbumActInfo(Context context, long fkAlbumTid) {
        return AppApi.retrofit(context, HOST).create(Album.class)
                .getAlbumActInfo(fkAlbumTid);
    }


    /**
     * The wrapper keeps the interface's parameter order, album id before act id. Both are longs,
     * so a swapped pair would still compile and send the wrong ids.
     */
    public static Observable<BaseResponseBean> getActPay(Context context, long fkAlbumTid,
                                                         long fkActTid, String token) {
        return AppApi.retrofit(context, HOST).create(Album.class)
                .getActPay(fkAlbumTid, fkActTid, token);
    }

    public static Observable<BaseResponseBean> addLearningRecrod(Context context, long fkAlbumTid,
                                                                 long fkActTid, String token) {
        return AppApi.retrofit(context, HOST).create(Album.class)
                .addLearningRecrod(fkAlbumTid, fkActTid, token);
    }

    public static Observable<BaseResponseBean> finishLearningRecrod(Context context, long fkAlbumTid,
                                                                    long fkActTid, String token) {
        return AppApi.retrofit(context, HOST).create(Album.class)
                .finishLearningRecrod(fkAlbumTid, fkActTid, token);
    }

    public static Observable<BaseResponseBean<StartLearningModel>> startLearning(Context context,
                                                                                 long fkAlbumTid,
                                                                                 String token) {
        return AppApi.retrofit(context, HOST).create(Album.class)
                .startLearning(fkAlbumTid, token);
    }

    public static Observable<BaseResponseArrayBean<AlbumTestModel>> exam(Context context, long fkAlbumTid, String token) {
        return AppApi.retrofit(context, HOST).create(Album.class)
                .exam(fkAlbumTid, token);
    }

    public static Observable<BaseResponseBean<TestResultModel>> testLearning(Context context,
                                                                             long fkAlbumTid, String testResult, String token) {
        return AppApi.retrofit(context, HOST).create(Album.class)
                .testLearning(fkAlbumTid, testResult, token);
    }

    /**
     * The wrapper order is token, limit, page, matching the interface. All three are Strings, so
     * the compiler cannot catch a swap.
     */
    public static Observable<BaseResponseArrayBean<LearnAlbumBo>> learningRecord(Context context, String token, String limit, String page) {
        return AppApi.retrofit(context, HOST).create(Album.class).learningRecord(token, limit, page);

    }

    public static Observable<BaseResponseArrayBean<AudioBo>> audioList(Context context, String token, String limit, String page) {
        return AppApi.retrofit(context, HOST).create(Album.class).audioList(token, limit, page);

    }


    public static Observable<BaseResponseBean<HomeV101Model>> homeV101(Context context, String token) {
        return AppApi.retrofit(context, HOST).create(Album.class).homeV101(token);

    }

    /**
     * The data is parsed as an array of HomeBo, while homeV101 above returns a single
     * HomeV101Model for the same token.
     */
    public static Observable<BaseResponseArrayBean<HomeBo>> homeListV101(Context context, String token) {
        return AppApi.retrofit(context, HOST).create(Album.class).homeListV101(token);

    }

    public static Observable<BaseResponseBean> checkin(Context context, String token) {
        return AppApi.retrofit(context, HOST).create(Album.class).checkin(token);

    }

    /**
     * Posts to the check path, while checkin above posts to the in path. Both send only the token.
     */
    public static Observable<BaseResponseBean> check(Context context, String token) {
        return AppApi.retrofit(context, HOST).create(Album.class).check(token);

    }
}
