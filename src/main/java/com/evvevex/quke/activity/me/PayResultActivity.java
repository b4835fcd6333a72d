/*
 * Shows the outcome of a payment, passed as the string extra INTENT_EXTRA_1 with the value
 * "sucess" or "fail". The confirm button reloads the user profile from the server, stores it in
 * CacheCenter and then closes the screen.
 */
package com.evvevex.quke.activity.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.manager.request.RequestUserManager;
import com.evvevex.quke.model.UserModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 支付结果
 */
public class PayResultActivity extends BusinessActivity {

    private TitleView mTitleView;
    private TextView mMainTextView;
    private TextView mInfoTextView;
    private TextView mTipsTextView;
    private TextView mSureBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        initView();

        // Any other value, or no extra at all, leaves the layout's own texts in place.
        String status = getIntent().getStringExtra("INTENT_EXTRA_1");
        if ("sucess".equals(status)) {
            mMainTextView.setText("恭喜您");
            mTipsTextView.setText("你稍后到我的页面查看VIP时长");
        } else if ("fail".equals(status)) {
            mMainTextView.setText("支付失败了");
            mTipsTextView.setText("你稍后重试");
        }
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mMainTextView = (TextView) findViewById(R.id.mainTextView);
        mInfoTextView = (TextView) findViewById(R.id.infoTextView);
        mTipsTextView = (TextView) findViewById(R.id.tipsTextView);
        mSureBtn = (TextView) findViewById(R.id.sureBtn);

        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestUserinfo();
            }
        });
    }

    /**
     * Nothing happens without a cached token, so the button then leaves the screen open. With a
     * token and a network connection, the fresh profile replaces the cached user before closing.
     */
    private void requestUserinfo() {
        String token = CacheCenter.getInstance().getToken();
        if (token == null || token.length() == 0) {
        } else {
            // When offline, a toast is shown and the screen stays open, so the user can tap again.
            if (!NetWorkUtils.isNetConnect(mActivity)) {
                TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
                return;
            }
            RequestUserManager.getInstance()
                    .requestInfo(mContext, token)
                    .subscribe(new Observer<BaseResponseBean<UserModel>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            System.out.println("onSubscribe");
                        }

                        @Override
                        public void onNext(final BaseResponseBean<UserModel> userModelBaseResponseBean) {
                            // The cache update and the close are run on the UI thread. The screen
                            // closes even when the response carries no user, in which case the
                            // cache is left unchanged.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (userModelBaseResponseBean != null && userModelBaseResponseBean.getData() != null) {
                                        UserModel user = userModelBaseResponseBean.getData();
                                        System.out.println("tid:" + user.getTid() + "     name:" + user.getUsername());
                                        CacheCenter.getInstance().updateUserModel(user);
                                    }
                                    closeActivity();
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the screen stays open and nothing is cached.
                            System.out.println("onError");
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            System.out.println("onComplete");
                        }
                    });
        }
    }

}
