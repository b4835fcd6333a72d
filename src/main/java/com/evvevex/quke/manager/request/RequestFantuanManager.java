/*
 * Exposes the fantuan calls of FantuanApi as RxJava Observables that call the API on the io
 * scheduler and emit results on the Android main thread. Unlike the other request managers, every
 * request method here is static and returns Observable. Callers can therefore chain further
 * operators directly and don't need getInstance, whose instance holds no state. Each method builds
 * a new chain from Observable.just(1), and flatMap calls the FantuanApi method with the captured
 * arguments only when the chain is subscribed, once per subscription. Single objects arrive in a
 * BaseResponseBean and lists in a BaseResponseArrayBean, while several action calls use the raw
 * BaseResponseBean, which carries no typed data.
 */
package com.evvevex.quke.manager.request;

import android.content.Context;

import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.api.FantuanApi;
import com.evvevex.quke.model.ApplyModel;
import com.evvevex.quke.model.CountFantuanModel;
import com.evvevex.quke.model.FantuanModel;
import com.evvevex.quke.model.HotArticleModel;
import com.evvevex.quke.model.MemberModel;
import com.evvevex.quke.model.RankModel;
import com.evvevex.quke.model.RecommendModel;
import com.evvevex.quke.model.bo.FoundHomeBo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RequestFantuanManager {

    /**
     * Created on the first getInstance call. Since all request methods are static, nothing in this
     * class reads it.
     */
    private static RequestFantuanManager instance;

    public static RequestFantuanManager getInstance() {
        if (instance == null) {
            instance = new RequestFantuanManager();
        }
        return instance;
    }

    /**
     * 创建饭团
     *
     * @param context
     * @param token
     * @param imageUrl
     * @param title
     * @param type
     * @param intro
     * @param fkDictTid
     * @param fkDictName
     * @return
     */
    public static Observable<BaseResponseBean<FantuanModel>> requestCreate(final Context context, final String token, final String imageUrl,
                                                                           final String title, final String type, final String intro, final String fkDictTid,
                                                                           final String fkDictName) {
        // The dummy 1 is emitted on an io thread, so the flatMap below runs FantuanApi.create
        // there. Building the chain does no network work by itself.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseBean<FantuanModel>>>() {
                    // The Integer argument is ignored. The parameters are declared final because
                    // this anonymous class captures them. If the FantuanApi call throws, flatMap
                    // turns the exception into onError, and subscribers receive it on the main
                    // thread instead of the caller receiving it as a thrown exception.
                    @Override
                    public Observable<BaseResponseBean<FantuanModel>> apply(@NonNull Integer integer) throws Exception {
                        // Eight arguments are passed in declaration order, and seven of them are
                        // Strings. Swapping two of them compiles without complaint, so keep the
                        // order exact when editing.
                        return FantuanApi.create(context, token, imageUrl, title, type, intro, fkDictTid, fkDictName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 修改饭团信息
     *
     * @param context
     * @param token
     * @param fkFantuanTid
     * @param imageUrl
     * @param title
     * @param type
     * @param intro
     * @param fkDictTid
     * @param fkDictName
     * @return
     */
    public static Observable<BaseResponseBean<FantuanModel>> requestUpdate(final Context context, final String token, final String fkFantuanTid,
                                                                           final String imageUrl, final String title, final String type, final String intro, final String fkDictTid,
                                                                           final String fkDictName) {
        // Takes the same fields as requestCreate plus fkFantuanTid, which sits right after token
        // both in this signature and in the FantuanApi.update call.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseBean<FantuanModel>>>() {
                    @Override
                    public Observable<BaseResponseBean<FantuanModel>> apply(@NonNull Integer integer) throws Exception {
                        return FantuanApi.update(context, token, fkFantuanTid, imageUrl, title, type, intro, fkDictTid, fkDictName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 饭团信息
     *
     * @param context
     * @param token
     * @param fkFantuanTid
     * @return
     */
    public static Observable<BaseResponseBean<FantuanModel>> requestInfo(final Context context, final String token, final String fkFantuanTid) {
        // A single lookup keyed by fkFantuanTid. The response wraps one FantuanModel.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseBean<FantuanModel>>>() {
                    @Override
                    public Observable<BaseResponseBean<FantuanModel>> apply(@NonNull Integer integer) throws Exception {
                        return FantuanApi.info(context, token, fkFantuanTid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 饭团列表
     *
     * @param context
     * @param token
     * @param limit
     * @param page
     * @return
     */
    public static Observable<BaseResponseArrayBean<FantuanModel>> requestList(final Context context, final String token, final String limit, final String page) {
        // limit and page are strings forwarded unparsed, so a caller asking for the second page of
        // ten passes "10" and "2". No paging state is kept here between calls.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseArrayBean<FantuanModel>>>() {
                    // The second type argument of Function fixes what subscribers receive.
                    // Changing the model type here requires the same change in the method's return
                    // type.
                    @Override
                    public Observable<BaseResponseArrayBean<FantuanModel>> apply(@NonNull Integer integer) throws Exception {
                        return FantuanApi.list(context, token, limit, page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 饭团计数列表
     *
     * @param context
     * @param token
     * @param limit
     * @param page
     * @return
     */
    public static Observable<BaseResponseArrayBean<CountFantuanModel>> requestCountList(final Context context, final String token, final String limit, final String page) {
        // Takes the same paging arguments as requestList, but the items are CountFantuanModel.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseArrayBean<CountFantuanModel>>>() {
                    @Override
                    public Observable<BaseResponseArrayBean<CountFantuanModel>> apply(@NonNull Integer integer) throws Exception {
                        return FantuanApi.countList(context, token, limit, page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 销毁饭团
     *
     * @param context
     * @param token
     * @param fkFantuanTid
     * @return
     */
    public static Observable<BaseResponseBean> requestDestory(final Context context, final String token, final String fkFantuanTid) {
        // Returns a raw BaseResponseBean, so no typed data comes back and subscribers can inspect
        // only the response wrapper.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseBean>>() {
                    @Override
                    public Observable<BaseResponseBean> apply(@NonNull Integer integer) throws Exception {
                        return FantuanApi.destory(context, token, fkFantuanTid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 申请加入饭团
     *
     * @param context
     * @param token
     * @param fkFantuanTid
     * @param mobile
     * @param areaCode
     * @param smsCode
     * @return
     */
    public static Observable<BaseResponseBean> requestApply(final Context context, final String token, final String fkFantuanTid, final String mobile, final String areaCode, final String smsCode) {
        // mobile, areaCode and smsCode reach FantuanApi.apply exactly as given. This method does
        // no validation of the number or the code.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseBean>>() {
                    // This apply override belongs to RxJava's Function interface and is separate
                    // from FantuanApi.apply, which it calls.
                    @Override
                    public Observable<BaseResponseBean> apply(@NonNull Integer integer) throws Exception {
                        return FantuanApi.apply(context, token, fkFantuanTid, mobile, areaCode, smsCode);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 申请处理
     *
     * @param context
     * @param token
     * @param fkApplyTid
     * @param handleStatus
     * @return
     */
    public static Observable<BaseResponseBean> requestHandleApply(final Context context, final String token, final String fkApplyTid, final String handleStatus) {
        // handleStatus is a String passed through as is. No set of allowed values is enforced
        // here.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseBean>>() {
                    @Override
                    public Observable<BaseResponseBean> apply(@NonNull Integer integer) throws Exception {
                        return FantuanApi.handleApply(context, token, fkApplyTid, handleStatus);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 申请列表
     *
     * @param context
     * @param token
     * @param limit
     * @param page
     * @return
     */
    public static Observable<BaseResponseArrayBean<ApplyModel>> requestApplyList(final Context context, final String token, final String limit, final String page) {
        // Paged list of ApplyModel entries. Only token, limit and page are sent, with no fantuan
        // id.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseArrayBean<ApplyModel>>>() {
                    @Override
                    public Observable<BaseResponseArrayBean<ApplyModel>> apply(@NonNull Integer integer) throws Exception {
                        return FantuanApi.applyList(context, token, limit, page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 退出饭团
     *
     * @param context
     * @param token
     * @param fkFantuanTid
     * @return
     */
    public static Observable<BaseResponseBean> requestOut(final Context context, final String token, final String fkFantuanTid) {
        // requestOut and requestRemove have the same shape but forward different ids: fkFantuanTid
        // here, fkMemberTid in requestRemove.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseBean>>() {
                    @Override
                    public Observable<BaseResponseBean> apply(@NonNull Integer integer) throws Exception {
                        return FantuanApi.out(context, token, fkFantuanTid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 移出饭团
     *
     * @param context
     * @param token
     * @param fkMemberTid
     * @return
     */
    public static Observable<BaseResponseBean> requestRemove(final Context context, final String token, final String fkMemberTid) {
        // Keyed by fkMemberTid, and returns a raw BaseResponseBean like requestOut.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseBean>>() {
                    @Override
                    public Observable<BaseResponseBean> apply(@NonNull Integer integer) throws Exception {
                        return FantuanApi.remove(context, token, fkMemberTid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 饭团成员列表
     *
     * @param context
     * @param token
     * @param fkFantuanTid
     * @param limit
     * @param page
     * @return
     */
    public static Observable<BaseResponseArrayBean<MemberModel>> requestMemberList(final Context context, final String token, final String fkFantuanTid, final String limit, final String page) {
        // Combines an id filter with paging: fkFantuanTid comes first, then limit and page as
        // strings.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseArrayBean<MemberModel>>>() {
                    @Override
                    public Observable<BaseResponseArrayBean<MemberModel>> apply(@NonNull Integer integer) throws Exception {
                        return FantuanApi.memberList(context, token, fkFantuanTid, limit, page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 推荐列表
     *
     * @param context
     * @param token
     * @param limit
     * @param page
     * @return
     */
    public static Observable<BaseResponseArrayBean<RecommendModel>> requestRecommend(final Context context, final String token, final String limit, final String page) {
        // Each subscription triggers a new FantuanApi.recommend call, so subscribing again fetches
        // the data again instead of replaying a cached list.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseArrayBean<RecommendModel>>>() {
                    @Override
                    public Observable<BaseResponseArrayBean<RecommendModel>> apply(@NonNull Integer integer) throws Exception {
                        return FantuanApi.recommend(context, token, limit, page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 热门文章
     *
     * @param context
     * @param token
     * @param limit
     * @param page
     * @return
     */
    public static Observable<BaseResponseArrayBean<HotArticleModel>> requestHotArticle(final Context context, final String token, final String limit, final String page) {
        // Returns HotArticleModel items in the same paged shape as the other list calls. Nothing
        // here caches earlier pages.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseArrayBean<HotArticleModel>>>() {
                    @Override
                    public Observable<BaseResponseArrayBean<HotArticleModel>> apply(@NonNull Integer integer) throws Exception {
                        return FantuanApi.hotArticle(context, token, limit, page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 饭团排行
     *
     * @param context
     * @param token
     * @param limit
     * @param page
     * @return
     */
    public static Observable<BaseResponseArrayBean<RankModel>> requestRank(final Context context, final String token, final String limit, final String page) {
        // Returns RankModel items, paged by the same limit and page strings.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseArrayBean<RankModel>>>() {
                    @Override
                    public Observable<BaseResponseArrayBean<RankModel>> apply(@NonNull Integer integer) throws Exception {
                        return FantuanApi.rank(context, token, limit, page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 首页
     *
     * @param context
     * @param token
     * @param limit
     * @param page
     * @return
     */
    public static Observable<BaseResponseBean<FoundHomeBo>> requestHome(final Context context, final String token, final String limit, final String page) {
        // Unlike the other paged calls, the result is a single BaseResponseBean wrapping one
        // FoundHomeBo rather than an array bean, even though limit and page are still sent.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<BaseResponseBean<FoundHomeBo>>>() {
                    @Override
                    public Observable<BaseResponseBean<FoundHomeBo>> apply(@NonNull Integer integer) throws Exception {
                        return FantuanApi.home(context, token, limit, page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


}
