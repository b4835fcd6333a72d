/*
 * Declares the product-list, order-creation and payment-creation endpoints, each wrapped in a
 * static method that builds an Order proxy through BaseApi.retrofit(context, HOST). The id
 * parameters link the calls: createOrder takes a fkProductTid and createPay takes a fkOrderTid.
 * Each wrapper returns an Observable whose request runs on subscription.
 */
package com.evvevex.quke.api;

import android.content.Context;

import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.net.data.Constants;
import com.evvevex.net.support.retrofit.BaseApi;
import com.evvevex.quke.model.OrderModel;
import com.evvevex.quke.model.PayModel;
import com.evvevex.quke.model.ProductModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 订单相关api
 */

public class OrderApi extends BaseApi {

    public static final String HOST = Constants.NetOnlineUrl.API_BASE_URL;

    interface Order {
        /**
         * The only field is productType, and no token is sent.
         */
        @FormUrlEncoded
        @POST("api/product/list")
        Observable<BaseResponseArrayBean<ProductModel>> productList(@Field("productType") String productType);

        /**
         * orderType and payType are ints and fkProductTid is a long. Retrofit writes each as
         * decimal text, so a payType of 2 becomes payType=2.
         */
        @FormUrlEncoded
        @POST("api/order/create")
        Observable<BaseResponseBean<OrderModel>> createOrder(@Field("orderType") int orderType,
                                                             @Field("token") String token,
                                                             @Field("sourceCode") String sourceCode,
                                                             @Field("sourceName") String sourceName,
                                                             @Field("payType") int payType,
                                                             @Field("fkProductTid") long fkProductTid
        );

        @FormUrlEncoded
        @POST("api/pay/create")
        Observable<BaseResponseBean<PayModel>> createPay(@Field("token") String token,
                                                         @Field("fkOrderTid") String fkOrderTid
        );
    }

    public static Observable<BaseResponseArrayBean<ProductModel>> productList(Context context, String productType) {
        return BaseApi.retrofit(context, HOST).create(Order.class).
                productList(productType);
    }

    /**
     * The wrapper takes the token before orderType but passes orderType first, matching the
     * interface. sourceCode and sourceName are both Strings, so swapping them would compile and
     * send the values under the wrong names.
     */
    public static Observable<BaseResponseBean<OrderModel>> createOrder(Context context, String token, int orderType,
                                                                       String sourceCode, String sourceName,
                                                                       int payType, long fkProductTid) {
        return BaseApi.retrofit(context, HOST).create(Order.class).
                createOrder(orderType, token, sourceCode, sourceName, payType, fkProductTid);
    }

    /**
     * Here fkOrderTid is a String, while fkProductTid above is a long.
     */
    public static Observable<BaseResponseBean<PayModel>> createPay(Context context, String token, String fkOrderTid) {
        return BaseApi.retrofit(context, HOST).create(Order.class).
                createPay(token, fkOrderTid);
    }

}
