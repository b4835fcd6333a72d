/*
 * Fetches the app configuration and dictionary lists through AppApi and stores each result as JSON
 * text in MapDBHelper under a fixed key. requestGetAppConfig subscribes itself and stores the
 * result in its own consumer. The dictionary path has three steps: requestGetDict returns a
 * main-thread stream, handleRequestGetDict subscribes to it, and the static saveDictInfo does the
 * storing. Both store steps first look up the existing MapBean for their key and reuse it, so
 * repeated calls write the newest JSON under the same key again.
 */
package com.evvevex.quke.manager.request;

import android.content.Context;

import com.google.gson.Gson;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.api.AppApi;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.manager.AdManager;
import com.evvevex.quke.model.AppConfigModel;
import com.evvevex.quke.model.DictModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RequestCommonManager {

    /**
     * Lazily created shared instance. The class holds no other state.
     */
    private static RequestCommonManager instance;

    public static RequestCommonManager getInstance() {
        if (instance == null) {
            instance = new RequestCommonManager();
        }
        return instance;
    }

    public void requestGetAppConfig(final Context context) {
        // There is no observeOn in this chain, so the success and error consumers are not moved to
        // the main thread. They run on whatever thread the observable from AppApi.getAppConfig
        // emits on. They touch only the ad cache, Gson and the database, never views.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, ObservableSource<BaseResponseBean<AppConfigModel>>>() {
                    @Override
                    public ObservableSource<BaseResponseBean<AppConfigModel>> apply(@NonNull Integer integer) throws Exception {
                        return AppApi.getAppConfig(context);
                    }
                })
                .subscribe(new Consumer<BaseResponseBean<AppConfigModel>>() {
                    @Override
                    public void accept(@NonNull BaseResponseBean<AppConfigModel> model) throws Exception {
                        // A null response or null data skips every write, so any previously stored
                        // config stays in place.
                        if (model != null) {
                            AppConfigModel appConfigModel = model.getData();
                            if (appConfigModel != null) {
                                // The ad image is cached only when its URL is non-empty, and this
                                // happens before the config is saved.
                                if (StringUtils.isNotEmpty(appConfigModel.getAdImageUrl())) {
                                    AdManager.cacheAdImage(context, appConfigModel.getAdImageUrl());
                                }

                                // The whole config object, ad URL included, is serialized to JSON
                                // so it can be stored as a single string value.
                                String tempStr = new Gson().toJson(appConfigModel);

                                MapDBHelper mapDBHelper = MapDBHelper.getInstance();

                                // The existing bean is looked up first so it can be reused and
                                // rewritten. A new MapBean is created only when getItemByKey
                                // returns null for M2.
                                MapBean mapBean = mapDBHelper.getItemByKey("M2");
                                if (mapBean == null) {
                                    mapBean = new MapBean();
                                }

                                mapBean.key = "M2";
                                mapBean.value = tempStr;
                                mapDBHelper.insertOrUpdate(mapBean);

                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failure is only logged through LUtils. Nothing is retried, and the
                        // stored config stays as it was.
                        LUtils.i("Test", "fdsafdas" + throwable.toString());
                    }
                });
    }

    /**
     * Like the other managers, results arrive on the main thread, where FantuanAddActivity shows
     * them.
     */
    public ObservableSource<BaseResponseArrayBean<DictModel>> requestGetDict(final Context context, final String fkDictTid) {
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, ObservableSource<BaseResponseArrayBean<DictModel>>>() {
                    @Override
                    public ObservableSource<BaseResponseArrayBean<DictModel>> apply(@NonNull Integer integer) throws Exception {
                        return AppApi.getDict(context, fkDictTid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void handleRequestGetDict(final Context context, final String fkDictTid) {
        // Only onNext does any work. Errors and completion are ignored, so a failed request leaves
        // the stored dictionary unchanged.
        requestGetDict(context, fkDictTid).subscribe(new Observer<BaseResponseArrayBean<DictModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseArrayBean<DictModel> dictModelBaseResponseArrayBean) {
                RequestCommonManager.saveDictInfo(dictModelBaseResponseArrayBean);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Because it is static, it can store any dictionary response, not only one that came through
     * handleRequestGetDict.
     */
    public static void saveDictInfo(BaseResponseArrayBean<DictModel> dictModelBaseResponseArrayBean) {
        if (dictModelBaseResponseArrayBean != null) {
            List<DictModel> dictModelList = dictModelBaseResponseArrayBean.getData();
            // An empty list is treated the same as a missing one, so an earlier non-empty list
            // under M5 survives. Example: data of size 0 skips the write, while size 3 replaces
            // the stored JSON with those three items.
            if (dictModelList != null && dictModelList.size() > 0) {

                String tempStr = new Gson().toJson(dictModelList);

                MapDBHelper mapDBHelper = MapDBHelper.getInstance();

                MapBean mapBean = mapDBHelper.getItemByKey("M5");
                if (mapBean == null) {
                    mapBean = new MapBean();
                }

                mapBean.key = "M5";
                mapBean.value = tempStr;
                mapDBHelper.insertOrUpdate(mapBean);
            }
        }
    }


}
