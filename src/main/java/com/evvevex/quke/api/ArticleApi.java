/*
 * Wraps the article and comment endpoints: sending, deleting and paging articles tied to an
 * fkFantuanTid, and sending, listing and deleting comments on an article. Each static wrapper gets
 * a Fantuan proxy from BaseApi.retrofit(context, HOST) and forwards its arguments in the same
 * order. It returns an Observable whose request runs once subscribed. Every endpoint here sends
 * the token as a form field.
 */
package com.evvevex.quke.api;

import android.content.Context;

import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.net.data.Constants;
import com.evvevex.net.support.retrofit.BaseApi;
import com.evvevex.quke.model.ArticleModel;
import com.evvevex.quke.model.CommentModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ArticleApi extends BaseApi {

    public static final String HOST = Constants.NetOnlineUrl.API_BASE_URL;

    /**
     * This is a package-private nested type. It is separate from the same-named interface in
     * FantuanApi, because each is scoped to its own outer class.
     */
    interface Fantuan {
        /**
         * Because imgArray is a List, Retrofit writes one imgArray field per element; for example,
         * [a.jpg, b.jpg] gives imgArray=a.jpg&imgArray=b.jpg. An empty list adds no imgArray field
         * at all.
         */
        @FormUrlEncoded
        @POST("api/article/send")
        Observable<BaseResponseBean<ArticleModel>> send(@Field("token") String token,
                                                        @Field("fkFantuanTid") String fkFantuanTid,
                                                        @Field("content") String content,
                                                        @Field("imgArray") List<String> imgArray
        );

        @FormUrlEncoded
        @POST("api/article/delete")
        Observable<BaseResponseBean<ArticleModel>> delete(@Field("token") String token,
                                                          @Field("fkArticleTid") String fkArticleTid
        );

        /**
         * A paged listing. limit and page travel as Strings and are omitted when null.
         */
        @FormUrlEncoded
        @POST("api/article/list")
        Observable<BaseResponseArrayBean<ArticleModel>> list(@Field("token") String token,
                                                             @Field("fkFantuanTid") String fkFantuanTid,
                                                             @Field("limit") String limit,
                                                             @Field("page") String page
        );


        /**
         * When fkCommentTid is null, Retrofit leaves it out, so the request carries only the
         * token, article id and content.
         */
        @FormUrlEncoded
        @POST("api/comment/send")
        Observable<BaseResponseBean<CommentModel>> commentSend(@Field("token") String token,
                                                               @Field("fkArticleTid") String fkArticleTid,
                                                               @Field("content") String content,
                                                               @Field("fkCommentTid") String fkCommentTid
        );

        @FormUrlEncoded
        @POST("api/comment/list")
        Observable<BaseResponseArrayBean<CommentModel>> commentList(@Field("token") String token,
                                                                    @Field("fkArticleTid") String fkArticleTid,
                                                                    @Field("limit") String limit,
                                                                    @Field("page") String page
        );

        /**
         * The raw envelope type binds no data type; only the token and comment id are sent.
         */
        @FormUrlEncoded
        @POST("api/comment/delete")
        Observable<BaseResponseBean> commentDelete(@Field("token") String token,
                                                   @Field("fkCommentTid") String fkCommentTid
        );

    }


    /**
     * The list is handed to the interface as is, and its elements become repeated imgArray fields.
     */
    public static Observable<BaseResponseBean<ArticleModel>> send(Context context, String token,
                                                                  String fkFantuanTid, String content, List<String> imgArray) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                send(token, fkFantuanTid, content, imgArray);
    }

    public static Observable<BaseResponseBean<ArticleModel>> delete(Context context, String token,
                                                                    String fkArticleTid) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                delete(token, fkArticleTid);
    }

    public static Observable<BaseResponseArrayBean<ArticleModel>> list(Context context, String token,
                                                                       String fkFantuanTid, String limit, String page) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                list(token, fkFantuanTid, limit, page);
    }

    /**
     * The argument order matches the interface: token, article id, content, comment id. All are
     * Strings, so a misordered call still compiles.
     */
    public static Observable<BaseResponseBean<CommentModel>> commentSend(Context context, String token,
                                                                         String fkArticleTid, String content, String fkCommentTid) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                commentSend(token, fkArticleTid, content, fkCommentTid);
    }


    /**
     * Same paging pattern as list, but keyed by an article id instead of fkFantuanTid.
     */
    public static Observable<BaseResponseArrayBean<CommentModel>> commentList(Context context,
                                                                              String token,
                                                                              String fkArticleTid, String limit, String page) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                commentList(token, fkArticleTid, limit, page);
    }


    /**
     * Only the token and comment id are sent, and the response has no typed data.
     */
    public static Observable<BaseResponseBean> commentDelete(Context context, String token, String fkCommentTid) {
        return BaseApi.retrofit(context, HOST).create(Fantuan.class).
                commentDelete(token, fkCommentTid);
    }
}
