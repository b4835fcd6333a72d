/*
 * Signs a user in with phone number and password. onCreate wires up several views: the title bar,
 * the ViewInputPhone form in password-login mode, an optional register button, and two buttons
 * that open agreement pages using addresses from the cached app config. When the form reports its
 * button press, onClickButton checks the agreement box and calls requestLoginByPassword. That
 * method checks the network and sends the login request, and on a response caches the returned
 * user and token before opening the main screen. The title bar's right action switches to code
 * login and the register button opens registration, both forwarding the same show-register flag.
 */
package com.evvevex.quke.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.bean.ViewInputPhoneBean;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.manager.request.RequestUserManager;
import com.evvevex.quke.model.AppConfigModel;
import com.evvevex.quke.model.bo.RegisterBo;
import com.evvevex.quke.view.ViewInputPhone;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 登录页
 */
public class LoginPasswordActivity extends BusinessActivity implements ViewInputPhone.OnEventClickListener {


    /**
     * Title bar whose right-hand action reaches onTvRightClick, because this activity is
     * registered as its listener.
     */
    TitleView titleView;
    ViewInputPhone vInputPhone;
    Button btnRegister;

    CheckBox mAgreeRuleCheckBox;
    /**
     * Read from the "INTENT_EXTRA_1" extra and false when absent. It decides whether the register
     * button shows and is forwarded unchanged to the code-login and register screens.
     */
    boolean isShowRegisterBtn = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);
        mAgreeRuleCheckBox = findViewById(R.id.agreeRuleCheckBox);
        isShowRegisterBtn = getIntent().getBooleanExtra("INTENT_EXTRA_1", false);
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setOnTitleViewClickListener(this);
        vInputPhone = (ViewInputPhone) findViewById(R.id.vInputPhone);
        // Password-login mode is also the action type the form passes back to onClickButton, which
        // ignores every other type.
        vInputPhone.setBaseInfo(this, ViewInputPhone.TYPE_LOGIN_PASSWORD, this);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);
        // GONE rather than INVISIBLE, so a hidden register button takes no layout space.
        if (isShowRegisterBtn) {
            btnRegister.setVisibility(View.VISIBLE);
        } else {
            btnRegister.setVisibility(View.GONE);
        }
        Button userEulaBtn = (Button)findViewById(R.id.userEulaBtn);
        userEulaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the app config has been cached the tap is silently ignored and no web page
                // opens.
                AppConfigModel model = CacheCenter.getInstance().getAppConfigModel();
                if (model == null){
                    return;
                }
                String url = model.getWebEulaUrl();
                OpenActivityHandler.OpenCommonWebActivity(mActivity,"用户服务协议",url);
            }
        });
        Button privacyBtn = (Button)findViewById(R.id.privacyBtn);
        privacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfigModel model = CacheCenter.getInstance().getAppConfigModel();
                if (model == null){
                    return;
                }
                String url = model.getWebPrivacyUrl();
                OpenActivityHandler.OpenCommonWebActivity(mActivity,"隐私协议",url);
            }
        });
    }

    @Override
    public void onTvRightClick(View view) {
        // Switches to code login and passes the show-register flag, so the next screen makes the
        // same button choice.
        OpenActivityHandler.OpenLoginCodeActivity(this, isShowRegisterBtn);
    }

    /**
     * onClickButton回调
     * @param view       事件表示换
     * @param actionType 事件类型 类似来源
     * @param data       携带数据
     */
    @Override
    public void onClickButton(View view, int actionType, ViewInputPhoneBean data) {
        if (actionType == ViewInputPhone.TYPE_LOGIN_PASSWORD) {
            // The login request is sent only while the agreement box is ticked; otherwise a toast
            // asks the user to accept both agreements first.
            if (mAgreeRuleCheckBox.isChecked()){
                requestLoginByPassword(data.area,data.phone,data.password);
            }else{
                TUtils.showShort(mContext,"请先同意《用户服务协议》及《隐私协议》");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before the register-button check runs.
        super.onClick(v);
        if (v.getId() == R.id.btnRegister) {
            OpenActivityHandler.OpenRegisterActivity(mActivity, isShowRegisterBtn);
        }
    }


    public void requestLoginByPassword(String areaCode, String phone, String password){
        // With no connection a toast shows the network-off string and no request is made.
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity,getResources().getString(R.string.network_off));
            return;
        }
        // The login type is the password constant as a string. The code argument is an empty
        // string because this path authenticates by password.
        RequestUserManager.getInstance().requestLogin(this, String.valueOf(Keys.LoginType.PASSWORD),areaCode,phone,password,"")
                .subscribe(new Observer<BaseResponseBean<RegisterBo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseBean<RegisterBo> bean) {
                        // A null response leaves the user on this screen with no message.
                        // Otherwise user and token are stored before the main screen opens, so it
                        // starts with the session already cached.
                        if (bean != null) {
                            RegisterBo registerBo = bean.getData();
                            CacheCenter.getInstance().updateUserModel(registerBo.getUser());
                            CacheCenter.getInstance().updateTokenModel(registerBo.getToken());
                            OpenActivityHandler.OpenMainActivity(mActivity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure shows the throwable's message as a toast and the screen stays
                        // open.
                        TUtils.showShort(mContext,e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result also reaches the form, after the base class has handled it.
        if (vInputPhone != null) {
            vInputPhone.onActivityResult(requestCode, resultCode, data);
        }
    }

}
