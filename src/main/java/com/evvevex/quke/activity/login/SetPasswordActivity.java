/*
 * Final step of registration: takes a password and creates the account. onCreate reads the entry
 * type, phone, area and already validated code from the intent and puts the ViewInputPhone form in
 * set-password mode. When the form reports its button press, onClickButton checks the network and
 * sends a register request. That request combines the typed password with the phone, area and code
 * stored from the intent. A response caches the user and token, reports a registration event and
 * opens the next screen.
 */
package com.evvevex.quke.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.bean.ViewInputPhoneBean;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.manager.request.RequestUserManager;
import com.evvevex.quke.model.bo.RegisterBo;
import com.evvevex.quke.ubt.UmengEventSender;
import com.evvevex.quke.view.ViewInputPhone;
import com.meituan.android.walle.WalleChannelReader;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 设置密码页
 */
public class SetPasswordActivity extends BusinessActivity implements ViewInputPhone.OnEventClickListener {

    TitleView titleView;
    ViewInputPhone vInputPhone;
    int entryType;
    /**
     * Phone, area and code come from the verification screen, not the input form, whose phone row
     * is hidden in this mode.
     */
    String phone;
    String areaCode;
    /**
     * The SMS code that the verification screen has already validated; it is sent once more with
     * the register request.
     */
    String code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // Defaults to code login when the extra is absent.
        entryType = getIntent().getIntExtra("INTENT_EXTRA_1", ViewInputPhone.TYPE_LOGIN_CODE);
        phone = getIntent().getStringExtra("INTENT_EXTRA_PHONE");
        areaCode = getIntent().getStringExtra("INTENT_EXTRA_AREA");
        code = getIntent().getStringExtra("INTENT_EXTRA_CODE");
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setOnTitleViewClickListener(this);
        vInputPhone = (ViewInputPhone) findViewById(R.id.vInputPhone);
        vInputPhone.setBaseInfo(this, ViewInputPhone.TYPE_REGISTER_SET_PASSWORD, this);
    }

    /**
     * onClickButton回调
     * @param view       事件表示换
     * @param actionType 事件类型 类似来源
     * @param data       携带数据
     */
    @Override
    public void onClickButton(View view, int actionType, ViewInputPhoneBean data) {
        // Presses reported with any other action type are ignored.
        if (actionType == ViewInputPhone.TYPE_REGISTER_SET_PASSWORD) {
            // With no connection a toast shows the network-off string and nothing is sent.
            if (!NetWorkUtils.isNetConnect(mActivity)) {
                TUtils.showShort(mActivity,getResources().getString(R.string.network_off));
                return;
            }
            // Only the password is taken from the form; phone, area and code all come from the
            // fields set in onCreate.
            RequestUserManager.getInstance().requestRegister(mContext, areaCode, phone,data.password,code)
                    .subscribe(new Observer<BaseResponseBean<RegisterBo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error is logged, shown as a toast and printed, and the screen
                            // stays open.
                            LUtils.e(e);
                            TUtils.showShort(mContext,e.getMessage());
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(BaseResponseBean<RegisterBo> baseResponseBean) {
                            // The whole response is logged before its data is read.
                            LUtils.i(baseResponseBean.toString());
                            RegisterBo registerBo = baseResponseBean.getData();
                            // On success the user and token are cached and the registration event
                            // is reported with the install channel read by Walle. Only then does
                            // the new user's questionnaire open; its last step opens the main screen.
                            CacheCenter.getInstance().updateUserModel(registerBo.getUser());
                            CacheCenter.getInstance().updateTokenModel(registerBo.getToken());
                            UmengEventSender.sendRegisterSuccess(mContext,WalleChannelReader.getChannel(mContext));
                            OpenActivityHandler.OpenUserCallActivity(mActivity);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (vInputPhone != null) {
            // Activity results go to the form as well, after the base class.
            vInputPhone.onActivityResult(requestCode, resultCode, data);
        }
    }
}
