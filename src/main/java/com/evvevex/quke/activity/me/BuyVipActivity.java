/*
 * Shows the signed-in user's name and VIP expiry, lists purchasable products fetched from the
 * server, and lets the user pick one product and one of two payment channels before buying.
 * onCreate inflates one row per product into mProductLayout and preselects the first one, while
 * onResume refreshes the user header from CacheCenter each time the screen returns. Pressing the
 * buy button dispatches on payType: both paths first create an order, then request payment
 * parameters for that order's tid. The WeChat path hands a PayReq to the WeChat SDK. The Alipay
 * path runs PayTask on a worker thread and posts the result to mHandler, which opens
 * PayResultActivity with a success or fail flag.
 */
package com.evvevex.quke.activity.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.manager.request.RequestOrderManager;
import com.evvevex.quke.model.OrderModel;
import com.evvevex.quke.model.PayModel;
import com.evvevex.quke.model.ProductModel;
import com.evvevex.quke.model.UserModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BuyVipActivity extends BusinessActivity{
    private ImageView mImageView16;
    private ImageView mPayIcon1;
    private ImageView mPayIcon2;
    /**
     * Selected payment channel as read by the buy button: 1 leads to toWxPay and 2 to toZfbPay. It
     * starts at 1, so WeChat is used until the second row is tapped.
     */
    private int payType = 1;
    private LinearLayout mProductLayout;


    private List<View> mProductViewArray; // 产品条目视图列表
    private LinearLayout mPayType1;
    private LinearLayout mPayType2;
    private TextView mOpenVipBuyBtn;
    private TextView mTextView43;
    private TextView mTextView44;
    private TextView mTextView45;
    private TextView mTextView46;
    private TextView mUsernameTextView;
    private TextView mVipTimeTextView;
    /**
     * Product the order will be created for. It is null until the product list loads, and the buy
     * button does nothing while it is null. It is set to the first product on load and replaced by
     * each row tap.
     */
    private ProductModel mPelectProductModel;
    private TitleView mTitleView;
    private TextView mTextView15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        mProductViewArray = new ArrayList<>();
        initView();
        // The product list is requested once per creation, while the user header is filled in
        // onResume, which runs after this.
        requestProductList();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reading the cache on every resume, rather than once in onCreate, lets the header update
        // after the user returns from the login screen opened by tapping the username.
        UserModel userModel = CacheCenter.getInstance().getUserModel();
        setUserModel(userModel);
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);
        mUsernameTextView = (TextView) findViewById(R.id.usernameTextView);
        mVipTimeTextView = (TextView) findViewById(R.id.vipTimeTextView);
        mTextView15 = (TextView) findViewById(R.id.textView15);
        mTextView44 = (TextView) findViewById(R.id.textView44);
        mImageView16 = (ImageView) findViewById(R.id.imageView16);
        mTextView43 = (TextView) findViewById(R.id.textView43);
        mPayIcon1 = (ImageView) findViewById(R.id.payIcon1);
        mPayType1 = (LinearLayout) findViewById(R.id.payType1);
        mPayIcon2 = (ImageView) findViewById(R.id.payIcon2);
        mPayType2 = (LinearLayout) findViewById(R.id.payType2);
        mTextView46 = (TextView) findViewById(R.id.textView46);
        mTextView45 = (TextView) findViewById(R.id.textView45);
        mOpenVipBuyBtn = (TextView) findViewById(R.id.openVipBuyBtn);

        mProductLayout = (LinearLayout) findViewById(R.id.productLayout);

        // Both payment rows route to this activity's onClick, which toggles their icons and sets
        // payType.
        mPayType1.setOnClickListener(this);
        mPayType2.setOnClickListener(this);
        mOpenVipBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any payType other than 1 or 2 does nothing; onClick only ever sets those two
                // values.
                if (payType == 1) {
                    toWxPay();
                } else if (payType == 2) {

                    toZfbPay();
                }
            }
        });

        mUsernameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name opens login only when logged out; for a logged-in user the tap
                // is ignored.
                if (!CacheCenter.getInstance().isLogin()) {
                    //去登录
                    OpenActivityHandler.OpenLoginPasswordActivity(mActivity, true);
                }
            }
        });

    }


    /**
     * Handles the two payment-channel rows: it marks the tapped icon selected and the other
     * unselected, then records the choice in payType. Ids other than those two rows fall through
     * with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payType1:
                mPayIcon1.setImageResource(R.drawable.select_icon);
                mPayIcon2.setImageResource(R.drawable.un_select_icon);
                payType = 1;
                break;
            case R.id.payType2:
                mPayIcon2.setImageResource(R.drawable.select_icon);
                mPayIcon1.setImageResource(R.drawable.un_select_icon);
                payType = 2;
                break;

        }
    }


    /**
     * Resets every tracked product row's icon to unselected, so that after a tap marks its own
     * icon only one row shows as selected. Rows without a productIcon are skipped.
     */
    private void clearProductStatus() {
        for (View typeView : mProductViewArray) {
            ImageView iconImageView = (ImageView) typeView.findViewById(R.id.productIcon);
            if (iconImageView != null) {
                iconImageView.setImageResource(R.drawable.un_select_icon);
            }
        }
    }


    /**
     * Fetches the product list with argument "4" and builds one clickable row per product. With no
     * network it shows a toast and returns, leaving no rows and no selected product. An error is
     * only logged, with the same result.
     */
    private void requestProductList() {
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            return;
        }
        RequestOrderManager.getInstance().requestProductList(mContext, "4").subscribe(new Observer<BaseResponseArrayBean<ProductModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponseArrayBean<ProductModel> responseBean) {
                final List<ProductModel> dataList = responseBean.getData();
                LUtils.i("dataList.count:" + dataList.size());
                // Clearing the tracking list makes clearProductStatus walk only the rows built
                // from this response.
                mProductViewArray.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    View productView = LayoutInflater.from(mContext).inflate(R.layout.product_layout, null);
                    mProductViewArray.add(productView);
                    productView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearProductStatus();
                            // Each row's tag holds its position in dataList, set below, so a tap
                            // maps straight back to its model; for example the third row carries
                            // tag 2 and selects dataList.get(2).
                            int index = (int) v.getTag();
                            mPelectProductModel = dataList.get((int) v.getTag());

                            System.out.println("点产品;" + mPelectProductModel.getProductName());
                            ImageView iconImageView = (ImageView) v.findViewById(R.id.productIcon);
                            iconImageView.setImageResource(R.drawable.select_icon);
                        }
                    });
                    // The tag is set before the row is added to the layout, so no tap can reach
                    // the listener while the tag is missing.
                    productView.setTag(i);
                    TextView nameP = (TextView) productView.findViewById(R.id.nameP);
                    TextView promoP = (TextView) productView.findViewById(R.id.promoP);
                    TextView priceP = (TextView) productView.findViewById(R.id.priceP);
                    ImageView productIcon = (ImageView) productView.findViewById(R.id.productIcon);

                    // The remark text is drawn struck through next to the price.
                    promoP.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                    ProductModel productModel = dataList.get(i);
                    nameP.setText(productModel.getProductName());
                    promoP.setText(productModel.getRemark());
                    priceP.setText(productModel.getPrice() + "");
                    productIcon.setImageResource(R.drawable.un_select_icon);
                    // The first product is preselected in both state and icon, so the buy button
                    // works without a tap. An empty list leaves the selection null.
                    if (i == 0) {
                        mPelectProductModel = productModel;
                        productIcon.setImageResource(R.drawable.select_icon);
                    }
                    mProductLayout.addView(productView);
                }
            }

            @Override
            public void onError(Throwable e) {
                LUtils.e(e);
            }

            @Override
            public void onComplete() {

            }
        });

    }


    /**
     * Alipay path: checks for a selected product and for network, then creates an order for the
     * product's tid with 4 and 1 as its numeric arguments. On success it passes the new order's
     * tid, as a string, to requestZfbPayOrder. Failures are only logged and nothing is shown to
     * the user.
     */
    private void toZfbPay() {
        // 尚未选中任何产品（例如产品列表未加载）
        if (mPelectProductModel == null) {
            return;
        }
        long productTid = mPelectProductModel.getTid();
        String token = CacheCenter.getInstance().getToken();
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            return;
        }

        RequestOrderManager.getInstance().requestCreateOrder(mContext, token,
                4,
                "android App zhifubao pay", "安卓APP支付宝支付",
                1, productTid).subscribe(new Observer<BaseResponseBean<OrderModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponseBean<OrderModel> responseBean) {
                OrderModel orderModel = responseBean.getData();
                LUtils.i("订单创建成功");
                // The token is read from the cache again here rather than taken from the enclosing
                // method.
                String token = CacheCenter.getInstance().getToken();
                requestZfbPayOrder(token, "" + orderModel.getTid());
            }

            @Override
            public void onError(Throwable e) {
                LUtils.e(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Fetches the signed Alipay order string for an order tid and runs PayTask.payV2 on a new
     * thread, because that call blocks until the Alipay flow finishes. The result map goes to
     * mHandler, which processes it on the main thread.
     */
    private void requestZfbPayOrder(String token, String tid) {
        RequestOrderManager.getInstance().reqeustPayOrder(mContext, token, tid)
                .subscribe(new Observer<BaseResponseBean<PayModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseBean<PayModel> responseBean) {
                        PayModel payModel = responseBean.getData();
                        final String orderInfo = payModel.getZfbOrderStr();

                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // PayTask needs the activity to present Alipay's payment screens.
                                // Passing true to payV2 shows a loading indicator while it works.
                                PayTask alipay = new PayTask(BuyVipActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                // The result map travels in msg.obj under the SDK_PAY_FLAG code,
                                // which mHandler switches on.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    }

                    @Override
                    public void onError(Throwable e) {
                        LUtils.e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 调起微信支付
     */
    private void toWxPay() {
        // 尚未选中任何产品（例如产品列表未加载）
        if (mPelectProductModel == null) {
            return;
        }
        // Mirrors toZfbPay, but passes 2 instead of 1 when creating the order and continues with
        // requestPayOrder for WeChat.
        long productTid = mPelectProductModel.getTid();
        String token = CacheCenter.getInstance().getToken();
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            return;
        }

        RequestOrderManager.getInstance().requestCreateOrder(mContext, token,
                4,
                "android App weixin pay", "安卓APP微信支付",
                2, productTid).subscribe(new Observer<BaseResponseBean<OrderModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponseBean<OrderModel> responseBean) {
                OrderModel orderModel = responseBean.getData();
                LUtils.i("订单创建成功");
                String token = CacheCenter.getInstance().getToken();
                requestPayOrder(token, "" + orderModel.getTid());
            }

            @Override
            public void onError(Throwable e) {
                LUtils.e(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Fetches WeChat payment parameters for the order tid and copies each one, unchanged, into a
     * PayReq sent to the WeChat app through the SDK.
     */
    private void requestPayOrder(String token, String tid) {
        RequestOrderManager.getInstance().reqeustPayOrder(mContext, token, tid).subscribe(new Observer<BaseResponseBean<PayModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseBean<PayModel> responseBean) {
                PayModel payModel = responseBean.getData();

                // The API object is created without an app id and then registered with the id
                // returned by the server, so the registered id and request.appId are the same
                // value.
                IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, null);
                wxapi.registerApp(payModel.getAppId());
                PayReq request = new PayReq();
                request.appId = payModel.getAppId();
                request.partnerId = payModel.getPartnerid();
                request.prepayId = payModel.getPrepayid();
                request.nonceStr = payModel.getNonceStr();
                request.timeStamp = payModel.getTimeStamp();
                request.packageValue = payModel.getPackageValue();
                request.sign = payModel.getSign();
                // sendReq only hands the request to WeChat; the payment outcome does not come back
                // to this method.
                wxapi.sendReq(request);
            }

            @Override
            public void onError(Throwable e) {
                LUtils.e(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Code that marks Alipay results among the messages sent to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();//同步返回需要验证的信息
                    // Only resultStatus decides the flag; resultInfo is read but not passed on.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Intent intent = new Intent(mActivity, PayResultActivity.class);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        intent.putExtra("INTENT_EXTRA_1", "sucess");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        intent.putExtra("INTENT_EXTRA_1", "fail");
                    }
                    startActivity(intent);

                    break;
                }

                // Other message codes are ignored.
                default:
                    break;
            }
        }
    };

    /**
     * Fills the header. With no cached user it shows a login prompt and clears the expiry line.
     * Otherwise it shows the username and, only for role tids 2 and 3, reformats vipEndTime from
     * the "yyyy-MM-dd HH:mm:ss" pattern to the "yyyy年MM月dd日到期" pattern. Any other role clears the
     * expiry line.
     */
    private void setUserModel(UserModel userModel) {
        if (userModel == null) {
            mUsernameTextView.setText("去登录");
            mVipTimeTextView.setText("");
        } else {
            mUsernameTextView.setText(userModel.getUsername());

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (userModel.getFkUserRoleTid() == 3L
                    || userModel.getFkUserRoleTid() == 2L) {
                //限时VIP
                try {
                    Date vipEndDate = simpleDateFormat.parse(userModel.getVipEndTime());
                    SimpleDateFormat vipEndTimeFormat = new SimpleDateFormat("yyyy年MM月dd日到期");
                    String vipEndTimeText = vipEndTimeFormat.format(vipEndDate);
                    mVipTimeTextView.setText(vipEndTimeText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                //非vip用户
                mVipTimeTextView.setText("");
            }

        }
    }

}
