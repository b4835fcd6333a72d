/*
 * Handles the SMS code step for registration, code login and TYPE_FORGET_PASSWORD. onCreate reads
 * the entry type, phone and area from the intent, maps the entry type to a business code and
 * requests an SMS. The confirm button checks that VerifyCodeView holds a complete code. For
 * register and TYPE_FORGET_PASSWORD, smsValidate checks the code and then opens password setup.
 * For code login, requestLogin signs in, caches the user and token and opens the main screen. The
 * business code chosen in onCreate is used by both the send and the validate request.
 */
package com.evvevex.quke.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.manager.request.RequestSmsManager;
import com.evvevex.quke.manager.request.RequestUserManager;
import com.evvevex.quke.model.bo.RegisterBo;
import com.evvevex.quke.view.VerifyCodeView;
import com.evvevex.quke.view.ViewInputPhone;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 验证码页
 */
public class VerificationCodeActivity extends BusinessActivity {

    int entryType; //业务主题代码
    /**
     * Derived from entryType in onCreate; for example TYPE_REGISTER gives
     * Keys.BusinessCodeType.TYPE_REGISTER. It is sent as a string with both the SMS send and the
     * validate requests.
     */
    int businessCode; //业务验证码代码


    TitleView mTitleView;

    String phone;
    String areaCode;

    TextView mTvTitle;
    TextView mTvCodeTip;
    VerifyCodeView mVcCodeView;
    Button mBtnConfirm;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        Intent intent = getIntent();
        // Defaults to code login when the extra is absent.
        entryType = intent.getIntExtra("INTENT_EXTRA_1", ViewInputPhone.TYPE_LOGIN_CODE);
        phone = intent.getStringExtra("INTENT_EXTRA_PHONE");
        areaCode = intent.getStringExtra("INTENT_EXTRA_AREA");
         mTvTitle = (TextView)findViewById(R.id.tvTitle);

        mTitleView = (TitleView) findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);
        mTvCodeTip = (TextView) findViewById(R.id.tvCodeTip);
        mVcCodeView = (VerifyCodeView) findViewById(R.id.vcCodeView);
        // Taps on the code boxes reach onClick, which opens the code input.
        mVcCodeView.setOnClickListener(this);

        mBtnConfirm = (Button) findViewById(R.id.btnConfirm);
        mBtnConfirm.setOnClickListener(this);
        // The tip joins area and phone with a space, so area "86" and phone "5550100" read as "86
        // 5550100" after the prefix.
        mTvCodeTip.setText("已发送4位验证码至 "+areaCode+" " + phone);

        // Each of the three entry types picks its matching business code. Register becomes the
        // register code, code login becomes the login code, and TYPE_FORGET_PASSWORD becomes the
        // forget-password code.
        if (entryType == ViewInputPhone.TYPE_REGISTER) {//注册
            businessCode = Keys.BusinessCodeType.TYPE_REGISTER;
        } else if (entryType == ViewInputPhone.TYPE_LOGIN_CODE) {//验证码登录
            businessCode = Keys.BusinessCodeType.TYPE_LOGIN;
        } else if (entryType == ViewInputPhone.TYPE_FORGET_PASSWORD) {
            businessCode = Keys.BusinessCodeType.TYPE_FORGET_PASSWORD;
        }

        // The SMS is requested as soon as the screen is created, with no button press. Because
        // this runs in onCreate, recreating the activity requests it again. Send failures are
        // logged and shown.
        RequestSmsManager.getInstance().sendSms(this,areaCode,phone,String.valueOf(businessCode))
                .subscribe(new Observer<BaseResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseBean baseResponseBean) {
                        
                    }

                    @Override
                    public void onError(Throwable e) {
                        LUtils.i(e.getMessage());
                        TUtils.showShort(mContext,e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnConfirm) {
            String code = mVcCodeView.getEditContent();
            // An empty input and an input shorter than VerifyCodeView.MAX each get their own
            // toast, and no request is sent.
            if (StringUtils.isNullOrEmpty(code)) {
                TUtils.showShort(this,"请输入验证码");
                return;
            } else if (code.length() < VerifyCodeView.MAX){
                TUtils.showShort(this,"请输入完整的验证码");
                return;
            }
            // Register and entry type 4 validate the code and move on to password setup, while
            // code login signs in directly.
            if (entryType == ViewInputPhone.TYPE_REGISTER || entryType == ViewInputPhone.TYPE_FORGET_PASSWORD) {//注册
                smsValidate(code);
            } else if (entryType == ViewInputPhone.TYPE_LOGIN_CODE){//验证码登录
                requestLogin(areaCode,phone,code);
            }
        } else if (v.getId() == R.id.vcCodeView) {
            // A tap on the code view itself, rather than the confirm button, opens its input.
            mVcCodeView.showInput();
        }
    }


    /**
     * Code login mirrors password login with the arguments swapped: the password argument is
     * empty, the typed code fills the code argument, and the login type is the code constant.
     */
    public void requestLogin(String areaCode, String phone, String code){
        // With no connection a toast shows the network-off string and no request is made.
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity,getResources().getString(R.string.network_off));
            return;
        }
        RequestUserManager.getInstance().requestLogin(this, String.valueOf(Keys.LoginType.CODE),areaCode,phone,"",code)
                .subscribe(new Observer<BaseResponseBean<RegisterBo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseBean<RegisterBo> bean) {
                        // A null response is ignored. Otherwise user and token are cached before
                        // the main screen opens.
                        if (bean != null) {
                            RegisterBo registerBo = bean.getData();
                            CacheCenter.getInstance().updateUserModel(registerBo.getUser());
                            CacheCenter.getInstance().updateTokenModel(registerBo.getToken());
                            OpenActivityHandler.OpenMainActivity(mActivity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is logged and shown as a toast, and the user stays here to
                        // enter the code again.
                        LUtils.e(e);
                        TUtils.showShort(mContext,e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void smsValidate(String code){
        // Validates the typed code against this screen's area, phone and business code.
        RequestSmsManager.getInstance().smsValidate(this,areaCode,phone,code,String.valueOf(businessCode))
                .subscribe(new Observer<BaseResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseBean baseResponseBean) {
                        // Any value from the validate stream counts as success. The entry type,
                        // phone, area and validated code are handed to the password screen, which
                        // sends the code again when it registers.
                        OpenActivityHandler.OpenSetPasswordActivity(mActivity, entryType, phone, areaCode, code);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A rejected code or failed request shows the error message and leaves the
                        // user on this screen.
                        TUtils.showShort(mContext,e.getMessage());

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
