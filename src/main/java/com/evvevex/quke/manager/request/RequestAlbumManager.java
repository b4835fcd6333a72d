/*
 * Builds RxJava observables for the album, learning, home, audio and check-in endpoints, and holds
 * a small cache writer for home data. Every request method defers its AppApi call into a flatMap
 * on Observable.just(1) after subscribeOn(Schedulers.io()), so nothing is sent until a caller
 * subscribes, and the call then runs on an io thread. Most methods then switch delivery to the
 * Android main thread; the first two home methods do not, and they read the token from CacheCenter
 * themselves. saveHomeInfo stores a home response as JSON in MapDBHelper under a key built by
 * getHomeKey.
 */
package com.evvevex.quke.manager.request;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.api.AppApi;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.model.AlbumInfoModel;
import com.evvevex.quke.model.AlbumModel;
import com.evvevex.quke.model.AlbumTestModel;
import com.evvevex.quke.model.HomeModel;
import com.evvevex.quke.model.HomeV101Model;
import com.evvevex.quke.model.StartLearningModel;
import com.evvevex.quke.model.TestResultModel;
import com.evvevex.quke.model.bo.AlbumActBo;
import com.evvevex.quke.model.bo.AudioBo;
import com.evvevex.quke.model.bo.HomeBo;
import com.evvevex.quke.model.bo.LearnAlbumBo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Album 相关接口管理
 */
public class RequestAlbumManager {

    /**
     * Created lazily by getInstance; the manager holds no other state, so every caller shares one
     * stateless object.
     */
    private static RequestAlbumManager instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static RequestAlbumManager getInstance() {
        if (instance == null) {
            instance = new RequestAlbumManager();
        }
        return instance;
    }


    /**
     * 首页
     */
    public ObservableSource<BaseResponseBean<HomeModel>> requestGetHome(Context context, final int limit, final int page, final String level) {
        // The token is read when this method is called, not when the observable is subscribed, so
        // a token that changes in between is not seen by the request.
        final String token = CacheCenter.getInstance().getToken();
        // The just(1) value only triggers the chain; apply ignores it and returns the AppApi
        // observable, which flatMap flattens into the result. No observeOn follows, so subscribers
        // receive results on whatever thread the AppApi observable emits on.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean<HomeModel>>>() {
            @Override
            public ObservableSource<BaseResponseBean<HomeModel>> apply(@NonNull Integer integer) throws Exception {
                return AppApi.getHome(context, limit, page, level, token);
            }
        });
    }

    /**
     * 首页  获取列表
     */
    public ObservableSource<BaseResponseArrayBean<AlbumModel>> requestGetHomeList(Context context, final int limit, final int page, final String level) {
        // Same token capture as requestGetHome: the value is fixed at call time.
        final String token = CacheCenter.getInstance().getToken();
        // Paged list counterpart of requestGetHome with the same threading: work starts on io, and
        // no switch to the main thread is made.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseArrayBean<AlbumModel>>>() {
            @Override
            public ObservableSource<BaseResponseArrayBean<AlbumModel>> apply(@NonNull Integer integer) throws Exception {
                return AppApi.getHomeList(context, limit, page, level, token);
            }
        });
    }

    /**
     * 获取课程列表
     */
    public ObservableSource<BaseResponseArrayBean<AlbumModel>> requestGetAlbumList(Context context, final int limit, final int page, final String fkDictTid) {
        // From here on each method adds observeOn(mainThread), so onNext and onError reach
        // subscribers on the UI thread. This one sends no token, only the paging values and the
        // fkDictTid filter.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseArrayBean<AlbumModel>>>() {
            @Override
            public ObservableSource<BaseResponseArrayBean<AlbumModel>> apply(@NonNull Integer integer) throws Exception {
                return AppApi.getAlbumList(context, limit, page, fkDictTid);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取课程详情
     */
    public ObservableSource<BaseResponseBean<AlbumInfoModel>> requestGetAlbumInfo(Context context, final long fkAlbumTid) {
        // Looks up the detail for one album by its id; no token is passed.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean<AlbumInfoModel>>>() {
            @Override
            public ObservableSource<BaseResponseBean<AlbumInfoModel>> apply(@NonNull Integer integer) throws Exception {
                return AppApi.getAlbumInfo(context, fkAlbumTid);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取课程关联的活动信息
     */
    public ObservableSource<BaseResponseBean<AlbumActBo>> requestGetAlbumActInfo(Context context, final long fkAlbumTid) {
        // Fetches the activity linked to an album; like requestGetAlbumInfo, it needs only the
        // album id.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean<AlbumActBo>>>() {
            @Override
            public ObservableSource<BaseResponseBean<AlbumActBo>> apply(@NonNull Integer integer) throws Exception {
                return AppApi.getAlbumActInfo(context, fkAlbumTid);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 支付活动
     */
    public ObservableSource<BaseResponseBean> requestGetActPay(Context context, final long fkAlbumTid, final long fkActTid, final String token) {
        // The token is supplied by the caller rather than read from CacheCenter, so the caller
        // must pass the current one. The response type is the raw BaseResponseBean, so callers get
        // no typed payload.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean>>() {
            @Override
            public ObservableSource<BaseResponseBean> apply(@NonNull Integer integer) throws Exception {
                return AppApi.getActPay(context, fkAlbumTid, fkActTid, token);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 添加学习记录
     */
    public ObservableSource<BaseResponseBean> requestAddLearningRecrod(Context context, final long fkAlbumTid, final long fkActTid, final String token) {
        // Takes the album id, the activity id and the caller's token, the same arguments as
        // requestGetActPay and requestFinishLearningRecrod.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean>>() {
            @Override
            public ObservableSource<BaseResponseBean> apply(@NonNull Integer integer) throws Exception {
                return AppApi.addLearningRecrod(context, fkAlbumTid, fkActTid, token);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 完成课程学习
     */
    public ObservableSource<BaseResponseBean> requestFinishLearningRecrod(Context context, final long fkAlbumTid, final long fkActTid, final String token) {
        // Uses the same three identifiers as requestAddLearningRecrod but calls a different
        // endpoint; this class does not enforce any calling order between the two.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean>>() {
            @Override
            public ObservableSource<BaseResponseBean> apply(@NonNull Integer integer) throws Exception {
                return AppApi.finishLearningRecrod(context, fkAlbumTid, fkActTid, token);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 开始学习
     */
    public ObservableSource<BaseResponseBean<StartLearningModel>> requestStartLearning(Context context, final long fkAlbumTid, final String token) {
        // Returns typed StartLearningModel data for the given album.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean<StartLearningModel>>>() {
            @Override
            public ObservableSource<BaseResponseBean<StartLearningModel>> apply(@NonNull Integer integer) throws Exception {
                return AppApi.startLearning(context, fkAlbumTid, token);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 请求闯关题目
     */
    public ObservableSource<BaseResponseArrayBean<AlbumTestModel>> requestExam(Context context, final long fkAlbumTid, final String token) {
        // Returns a list response of AlbumTestModel items for the album.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseArrayBean<AlbumTestModel>>>() {
            @Override
            public ObservableSource<BaseResponseArrayBean<AlbumTestModel>> apply(@NonNull Integer integer) throws Exception {
                return AppApi.exam(context, fkAlbumTid, token);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 提交测试结果
     */
    public ObservableSource<BaseResponseBean<TestResultModel>> requestTestLearning(Context context, final long fkAlbumTid, final String testResult, final String token) {
        // testResult is forwarded exactly as given; this method neither builds nor checks it.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean<TestResultModel>>>() {
            @Override
            public ObservableSource<BaseResponseBean<TestResultModel>> apply(@NonNull Integer integer) throws Exception {
                return AppApi.testLearning(context, fkAlbumTid, testResult, token);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取学习记录列表
     */
    public ObservableSource<BaseResponseArrayBean<LearnAlbumBo>> requestLearningRecord(Context context, final String token, final String limit, final String page) {
        // limit and page arrive as strings here, unlike the int paging of the first two home
        // methods.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseArrayBean<LearnAlbumBo>>>() {
            @Override
            public ObservableSource<BaseResponseArrayBean<LearnAlbumBo>> apply(@NonNull Integer integer) throws Exception {
                AppApi.learningRecord(context, token, limit, page);
                Log.i("学习记录后端接口2", "获取学习记录");

                return AppApi.learningRecord(context, token, limit, page);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取音频列表
     */
    public ObservableSource<BaseResponseArrayBean<AudioBo>> requestAudioList(Context context, final String token, final String limit, final String page) {
        // Uses the same string paging and token arguments as requestLearningRecord.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseArrayBean<AudioBo>>>() {
            @Override
            public ObservableSource<BaseResponseArrayBean<AudioBo>> apply(@NonNull Integer integer) throws Exception {
                AppApi.audioList(context, token, limit, page);

                return AppApi.audioList(context, token, limit, page);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 首页
     */
    public ObservableSource<BaseResponseBean<HomeV101Model>> requestHomeV101(Context context, final String token) {
        // Fetches home data without paging arguments; only the token is sent.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean<HomeV101Model>>>() {
            @Override
            public ObservableSource<BaseResponseBean<HomeV101Model>> apply(@NonNull Integer integer) throws Exception {
                return AppApi.homeV101(context, token);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 首页列表
     */
    public ObservableSource<BaseResponseArrayBean<HomeBo>> requestHomeListV101(Context context, final String token) {
        // List counterpart of requestHomeV101, again without paging.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseArrayBean<HomeBo>>>() {
            @Override
            public ObservableSource<BaseResponseArrayBean<HomeBo>> apply(@NonNull Integer integer) throws Exception {
                return AppApi.homeListV101(context, token);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 签到
     */
    public ObservableSource<BaseResponseBean> requestCheckin(Context context, final String token) {
        // Check-in request; the result is an untyped BaseResponseBean.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean>>() {
            @Override
            public ObservableSource<BaseResponseBean> apply(@NonNull Integer integer) throws Exception {
                return AppApi.checkin(context, token);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 验证课程
     */
    public ObservableSource<BaseResponseBean> requestCheck(Context context, final String token) {
        // Sends only the token; no album id is passed.
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean>>() {
            @Override
            public ObservableSource<BaseResponseBean> apply(@NonNull Integer integer) throws Exception {
                return AppApi.check(context, token);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }



    /*************** 首页课程数据处理  *****************/

    public static String getHomeKey(int limit, int page, String level) {
        // Builds one cache key per limit, page and level triple; e.g. limit 10, page 1 and level
        // "2" give "M6_10_1_2". A null level becomes the text "null" through string concatenation.
        return "M6" + "_" + limit + "_" + page + "_" + level;
    }

    /**
     * 存储首页数据
     */
    public static void saveHomeInfo(int limit, int page, String level, BaseResponseBean<HomeModel> response) {
        // Nothing is written when the response or its data is null, so any entry already cached
        // for the key stays untouched.
        if (response == null) {
            return;
        }
        HomeModel model = response.getData();
        if (model == null) {
            return;
        }

        String key = getHomeKey(limit, page, level);
        // Only the HomeModel payload is serialized, not the response wrapper around it.
        String json = new Gson().toJson(model);
        MapDBHelper mapDBHelper = MapDBHelper.getInstance();
        // Loads the row already stored under this key, if there is one, so the bean handed to
        // insertOrUpdate is that row with a new value; otherwise a fresh bean is filled.
        MapBean bean = mapDBHelper.getItemByKey(key);
        if (bean == null) {
            bean = new MapBean();
        }
        bean.key = key;
        bean.value = json;
        mapDBHelper.insertOrUpdate(bean);
    }




}
