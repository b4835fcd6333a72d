/*
 * Wraps OrderApi's product-list, order-creation and pay-creation calls in chains that call the API
 * on the io scheduler and deliver results on the Android main thread. requestCreateOrder's
 * response carries an OrderModel, and reqeustPayOrder takes an fkOrderTid. Nothing in this class
 * passes one result to the other call, so any ordering between them is left to the caller. Each
 * returned ObservableSource calls OrderApi again on every subscription.
 */
package com.evvevex.quke.manager.request;

import android.content.Context;

import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.api.OrderApi;
import com.evvevex.quke.model.OrderModel;
import com.evvevex.quke.model.PayModel;
import com.evvevex.quke.model.ProductModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RequestOrderManager {

    /**
     * Lazily created shared instance. The class holds no other state.
     */
    private static RequestOrderManager instance;

    public static RequestOrderManager getInstance() {
        if (instance == null) {
            instance = new RequestOrderManager();
        }
        return instance;
    }

    /**
     * 商品列表
     */
    public ObservableSource<BaseResponseArrayBean<ProductModel>> requestProductList(final Context context, final String productType) {
        // Unlike the other two calls, no token is sent for the product list. productType is
        // forwarded unchanged.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, ObservableSource<BaseResponseArrayBean<ProductModel>>>() {
                    @Override
                    public ObservableSource<BaseResponseArrayBean<ProductModel>> apply(@NonNull Integer integer) throws Exception {
                        return OrderApi.productList(context, productType);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 创建订单
     */
    public ObservableSource<BaseResponseBean<OrderModel>> requestCreateOrder(final Context context, final String token,
                                                                             final int orderType, final String sourceCode, final String sourceName, final int payType, final long fkProductTid) {
        // orderType and payType are ints and fkProductTid is a long, all passed through without
        // range checks. Each subscription sends one more create request, so subscribing twice
        // sends two requests.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, ObservableSource<BaseResponseBean<OrderModel>>>() {
                    @Override
                    public ObservableSource<BaseResponseBean<OrderModel>> apply(@NonNull Integer integer) throws Exception {
                        return OrderApi.createOrder(context, token, orderType, sourceCode, sourceName, payType, fkProductTid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 创建支付ID
     */
    public ObservableSource<BaseResponseBean<PayModel>> reqeustPayOrder(final Context context, final String token,
                                                                        final String fkOrderTid) {
        // Only token and fkOrderTid are sent, and the result comes back as a PayModel wrapper.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, ObservableSource<BaseResponseBean<PayModel>>>() {
                    @Override
                    public ObservableSource<BaseResponseBean<PayModel>> apply(@NonNull Integer integer) throws Exception {
                        return OrderApi.createPay(context, token, fkOrderTid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

}
