/*
 * Wraps each ArticleApi call for articles and comments in an RxJava chain that holds the call
 * until someone subscribes, runs it on the io scheduler and delivers the result on the Android
 * main thread. Every public method here builds the same three-step chain: Observable.just(1) emits
 * one dummy item, flatMap turns that item into the ArticleApi observable, and observeOn switches
 * where results are delivered. The returned ObservableSource does nothing until a caller
 * subscribes. Each new subscription calls the ArticleApi method again. The class holds no state
 * except its lazily created single instance.
 */
package com.evvevex.quke.manager.request;

import android.content.Context;

import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.api.ArticleApi;
import com.evvevex.quke.model.ArticleModel;
import com.evvevex.quke.model.CommentModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RequestArticleManager {

    /**
     * Single shared instance, created by the first getInstance call and reused after that.
     */
    private static RequestArticleManager instance;
    public static RequestArticleManager getInstance() {
        if (instance == null) {
            instance = new RequestArticleManager();
        }
        return instance;
    }


    /**
     * 新建文章
     * @param context
     * @param token
     * @param fkFantuanTid
     * @param content
     * @param imgArray
     * @return
     */
    public ObservableSource<BaseResponseBean<ArticleModel>> requestSend(final Context context, final String token, final String fkFantuanTid, final String content,
            final List<String> imgArray) {
        // The value 1 is only a trigger. subscribeOn makes it emit on an io thread, so flatMap
        // calls ArticleApi.send there. Calling send directly while building the chain would
        // instead run it on the caller's thread, at the moment the chain is built.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseBean<ArticleModel>>>() {
                    @Override
                    public Observable<BaseResponseBean<ArticleModel>> apply(@NonNull Integer integer) throws Exception {
                        // Arguments go to ArticleApi.send in its parameter order. Three of them
                        // are Strings, so swapping two of them would still compile.
                        return ArticleApi.send(context, token, fkFantuanTid, content, imgArray);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 删除文章
     * @param context
     * @param token
     * @param fkArticleTid
     * @return
     */
    public ObservableSource<BaseResponseBean<ArticleModel>> requestDelete(final Context context, final String token, final String fkArticleTid) {
        // Uses the same deferred chain as requestSend. The response is typed with ArticleModel, so
        // subscribers read any returned article through getData.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseBean<ArticleModel>>>() {
                    @Override
                    public Observable<BaseResponseBean<ArticleModel>> apply(@NonNull Integer integer) throws Exception {
                        return ArticleApi.delete(context, token, fkArticleTid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 文章列表
     * @param context
     * @param token
     * @return
     */
    public ObservableSource<BaseResponseArrayBean<ArticleModel>> requestList(final Context context, final String token, final String fkFantuanTid, final String limit, final String page) {
        // limit and page are forwarded as strings, with no parsing or range check. Values such as
        // "10" and "2" reach ArticleApi.list exactly as given. The result is an array bean of
        // ArticleModel items.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseArrayBean<ArticleModel>>>() {
                    @Override
                    public Observable<BaseResponseArrayBean<ArticleModel>> apply(@NonNull Integer integer) throws Exception {
                        return ArticleApi.list(context, token, fkFantuanTid, limit, page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 发表评论
     * @param context
     * @param token
     * @param fkArticleTid
     * @param content
     * @param fkCommentTid
     * @return
     */
    public ObservableSource<BaseResponseBean<CommentModel>> requestCommentSend(final Context context, final String token, final String fkArticleTid,
            final String content, final String fkCommentTid) {
        // fkCommentTid is passed through after content without any check, so null or empty values
        // are left for ArticleApi.commentSend to handle.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseBean<CommentModel>>>() {
                    @Override
                    public Observable<BaseResponseBean<CommentModel>> apply(@NonNull Integer integer) throws Exception {
                        return ArticleApi.commentSend(context, token, fkArticleTid, content, fkCommentTid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 评论列表
     * @param context
     * @param token
     * @param fkArticleTid
     * @param limit
     * @param page
     * @return
     */
    public ObservableSource<BaseResponseArrayBean<CommentModel>> requestCommentList(final Context context, final String token, final String fkArticleTid, final String limit, final String page) {
        // Uses the same paging convention as requestList, but the filter argument is fkArticleTid
        // instead of fkFantuanTid.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseArrayBean<CommentModel>>>() {
                    @Override
                    public Observable<BaseResponseArrayBean<CommentModel>> apply(@NonNull Integer integer) throws Exception {
                        return ArticleApi.commentList(context, token, fkArticleTid, limit, page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 删除评论
     * @param context
     * @param token
     * @param fkCommentTid
     * @return
     */
    public ObservableSource<BaseResponseBean> requestCommentDelete(final Context context, final String token, final String fkCommentTid) {
        // Returns the raw BaseResponseBean type, so subscribers get no typed data payload from
        // this call.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseBean>>() {
                    @Override
                    public Observable<BaseResponseBean> apply(@NonNull Integer integer) throws Exception {
                        return ArticleApi.commentDelete(context, token, fkCommentTid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


}
