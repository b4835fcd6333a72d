/*
 * Exposes the fantuan endpoints, covering create, info, update, list, countList and destory. It
 * also covers applications through apply, handleApply and applyList, and membership through out,
 * remove and memberList. Finally it covers the found feeds: recommend, hotArticle, rank and home.
 * Each static wrapper gets a Fantuan proxy from BaseApi.retrofit(context, HOST) and forwards its
 * arguments in the interface's order, returning an Observable whose request runs on subscription.
 * Every endpoint posts form-encoded fields and includes the token, and paging values travel as
 * Strings.
 */
package com.evvevex.quke.api;

import android.content.Context;

import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.net.data.Constants;
import com.evvevex.net.support.retrofit.BaseApi;
import com.evvevex.quke.model.ApplyModel;
import com.evvevex.quke.model.CountFantuanModel;
import com.evvevex.quke.model.FantuanModel;
import com.evvevex.quke.model.HotArticleModel;
import com.evvevex.quke.model.MemberModel;
import com.evvevex.quke.model.RankModel;
import com.evvevex.quke.model.RecommendModel;
import com.evvevex.quke.model.bo.FoundHomeBo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class FantuanApi extends BaseApi {

    public static final String HOST = Constants.NetOnlineUrl.API_BASE_URL;

    interface Fantuan {
        /**
         * The seven String fields are all optional as far as Retrofit is concerned: any null one
         * is left out of the body instead of being sent empty.
         */
        @FormUrlEncoded
        @POST("api/fantuan/create")
        Observable<BaseResponseBean<FantuanModel>> create(@Field("token") String token,
                                                          @Field("imageUrl") String imageUrl,
                                                          @Field("title") String title,
                                                          @Field("type") String type,
                                                          @Field("intro") String intro,
                                                          @Field("fkDictTid") String fkDictTid,
                                                          @Field("fkDictName") String fkDictName
        );

        @FormUrlEncoded
        @POST("api/fantuan/info")
        Observable<BaseResponseBean<FantuanModel>> info(@Field("token") String token,
                                                        @Field("fkFantuanTid") String fkFantuanTid
        );

        /**
         * Sends the same field set as create, plus fkFantuanTid after the token. All eight are
         * Strings, so a misordered argument still compiles; keep the wrapper and interface orders
         * aligned.
         */
        @FormUrlEncoded
        @POST("api/fantuan/update")
        Observable<BaseResponseBean<FantuanModel>> update(@Field("token") String token,
                                                          @Field("fkFantuanTid") String fkFantuanTid,
                                                          @Field("imageUrl") String imageUrl,
                                                          @Field("title") String title,
                                                          @Field("type") String type,
                                                          @Field("intro") String intro,
                                                          @Field("fkDictTid") String fkDictTid,
                                                          @Field("fkDictName") String fkDictName
        );

        /**
         * list and countList send identical fields but parse their data into different models.
         */
        @FormUrlEncoded
        @POST("api/fantuan/list")
        Observable<BaseResponseArrayBean<FantuanModel>> list(@Field("token") String token,
                                                             @Field("limit") String limit,
                                                             @Field("page") String page
        );

        @FormUrlEncoded
        @POST("api/fantuan/countList")
        Observable<BaseResponseArrayBean<CountFantuanModel>> countList(@Field("token") String token,
                                                                       @Field("limit") String limit,
                                                                       @Field("page") String page
        );

        /**
         * The path is used verbatim, so its spelling must match the route the server exposes.
         */
        @FormUrlEncoded
        @POST("api/fantuan/destory")
        Observable<BaseResponseBean> destory(@Field("token") String token,
                                             @Field("fkFantuanTid") String fkFantuanTid
        );

        /**
         * The mobile, areaCode and smsCode values are sent as plain form fields, together with the
         * token and the target fantuan id.
         */
        @FormUrlEncoded
        @POST("api/fantuan/apply")
        Observable<BaseResponseBean> apply(@Field("token") String token,
                                           @Field("fkFantuanTid") String fkFantuanTid,
                                           @Field("mobile") String mobile,
                                           @Field("areaCode") String areaCode,
                                           @Field("smsCode") String smsCode
        );


        /**
         * handleStatus is free text at this layer. Nothing here restricts its values, so whatever
         * the caller passes reaches the server.
         */
        @FormUrlEncoded
        @POST("api/fantuan/handleApply")
        Observable<BaseResponseBean> handleApply(@Field("token") String token,
                                                 @Field("fkApplyTid") String fkApplyTid,
                                                 @Field("handleStatus") String handleStatus
        );

        /**
         * Lists applications with String paging and takes no fantuan id; the token is the only
         * other selector.
         */
        @FormUrlEncoded
        @POST("api/fantuan/applyList")
        Observable<BaseResponseArrayBean<ApplyModel>> applyList(@Field("token") String token,
                                                                @Field("limit") String limit,
                                                                @Field("page") String page
        );

        /**
         * Names a fantuan by fkFantuanTid, whereas remove below names a member by fkMemberTid.
         */
        @FormUrlEncoded
        @POST("api/fantuan/out")
        Observable<BaseResponseBean> out(@Field("token") String token,
                                         @Field("fkFantuanTid") String fkFantuanTid
        );

        @FormUrlEncoded
        @POST("api/fantuan/remove")
        Observable<BaseResponseBean> remove(@Field("token") String token,
                                            @Field("fkMemberTid") String fkMemberTid
        );

        /**
         * Of the paged calls in this interface, memberList is the only one that also takes a
         * fantuan id.
         */
        @FormUrlEncoded
        @POST("api/fantuan/memberList")
        Observable<BaseResponseArrayBean<MemberModel>> memberList(@Field("token") String token,
                                                                  @Field("fkFantuanTid") String fkFantuanTid,
                                                                  @Field("limit") String limit,
                                                                  @Field("page") String page
        );

        /**
         * The discovery routes live under api/found but share this interface. Each of them takes
         * token, limit and page.
         */
        @FormUrlEncoded
        @POST("api/found/recommend")
        Observable<BaseResponseArrayBean<RecommendModel>> recommend(@Field("token") String token,
                                                                    @Field("limit") String limit,
                                                                    @Field("page") String page
        );

        @FormUrlEncoded
        @POST("api/found/hotArticle")
        Observable<BaseResponseArrayBean<HotArticleModel>> hotArticle(@Field("token") String token,
                                                                      @Field("limit") String limit,
                                                                      @Field("page") String page
        );


        /**
         * The data is parsed as an array of RankModel, using the same three paging fields as
         * recommend and hotArticle.
         */
        @FormUrlEncoded
        @POST("api/found/rank")
        Observable<BaseResponseArrayBean<RankModel>> rank(@Field("token") String token,
                                                          @Field("limit") String limit,
                                                          @Field("page") String page
        );


        /**
         * Unlike the other found routes, this one returns a single FoundHomeBo rather than an
         * array, yet it still sends paging fields.
         */
        @FormUrlEncoded
        @POST("api/found/home")
        Observable<BaseResponseBean<FoundHomeBo>> home(@Field("token") String token,
                                                          @Field("limit") String limit,
                                                          @Field("page") String page
        );


    }

    /**
     * The argument order mirrors the interface exactly. For example, create(ctx, t, img, title,
     * type, intro, id, name) becomes the fields token, imageUrl, title, type, intro, fkDictTid,
     * fkDictName.
     */
    public static Observable<BaseResponseBean<FantuanModel>> create(Context context, String token,
                                                                    String imageUrl, String title, String type, String intro, String fkDictTid, String fkDictName) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                create(token, imageUrl, title, type, intro, fkDictTid, fkDictName);
    }

    public static Observable<BaseResponseBean<FantuanModel>> info(Context context, String token, String fkFantuanTid) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                info(token, fkFantuanTid);
    }

    /**
     * fkFantuanTid is the second String after the token. Swapping it with imageUrl would compile
     * and send the values under the wrong field names.
     */
    public static Observable<BaseResponseBean<FantuanModel>> update(Context context, String token,
                                                                    String fkFantuanTid, String imageUrl, String title, String type, String intro, String fkDictTid, String fkDictName) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                update(token, fkFantuanTid, imageUrl, title, type, intro, fkDictTid, fkDictName);
    }

    public static Observable<BaseResponseArrayBean<FantuanModel>> list(Context context, String token,
                                                                       String limit, String page) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                list(token, limit, page);
    }

    public static Observable<BaseResponseArrayBean<CountFantuanModel>> countList(Context context, String token,
                                                                                 String limit, String page) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                countList(token, limit, page);
    }

    /**
     * Returns a raw BaseResponseBean, so only the envelope is typed and no data model is bound.
     */
    public static Observable<BaseResponseBean> destory(Context context, String token, String fkFantuanTid) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                destory(token, fkFantuanTid);
    }

    /**
     * Forwards all five values in order. A null areaCode or smsCode is dropped from the body
     * rather than sent as an empty value.
     */
    public static Observable<BaseResponseBean> apply(Context context, String token, String fkFantuanTid,
                                                     String mobile, String areaCode, String smsCode) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                apply(token, fkFantuanTid, mobile, areaCode, smsCode);
    }

    /**
     * Passes handleStatus through untouched as a String.
     */
    public static Observable<BaseResponseBean> handleApply(Context context, String token, String fkApplyTid,
                                                           String handleStatus) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                handleApply(token, fkApplyTid, handleStatus);
    }

    public static Observable<BaseResponseArrayBean<ApplyModel>> applyList(Context context, String token, String limit, String page) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                applyList(token, limit, page);
    }

    public static Observable<BaseResponseBean> out(Context context, String token, String fkFantuanTid) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                out(token, fkFantuanTid);
    }

    /**
     * The id here identifies a member, not a fantuan.
     */
    public static Observable<BaseResponseBean> remove(Context context, String token, String fkMemberTid) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                remove(token, fkMemberTid);
    }

    /**
     * Forwards the fantuan id ahead of limit and page, matching the interface order.
     */
    public static Observable<BaseResponseArrayBean<MemberModel>> memberList(Context context, String token,
                                                                            String fkFantuanTid, String limit, String page) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                memberList(token, fkFantuanTid, limit, page);
    }

    public static Observable<BaseResponseArrayBean<RecommendModel>> recommend(Context context, String token,
                                                                              String limit, String page) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                recommend(token, limit, page);
    }

    public static Observable<BaseResponseArrayBean<HotArticleModel>> hotArticle(Context context, String token,
                                                                                String limit, String page) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                hotArticle(token, limit, page);
    }

    public static Observable<BaseResponseArrayBean<RankModel>> rank(Context context, String token, String limit, String page) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                rank(token, limit, page);
    }


    /**
     * This wrapper follows the same pattern as the rest, creating a new proxy on every call.
     */
    public static Observable<BaseResponseBean<FoundHomeBo>> home(Context context, String token,
                                                                 String limit, String page) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                home(token, limit, page);
    }

}
