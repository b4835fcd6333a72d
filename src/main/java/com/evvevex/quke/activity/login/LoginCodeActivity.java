/*
 * Shows the verification-code login form. The phone input view reports its button press with the
 * entered phone and area, and the verification code screen opens only when the agreement box is
 * checked. The INTENT_EXTRA_1 boolean decides whether the register button shows and is handed on
 * to the password and register screens. The two agreement buttons open the user and privacy terms
 * from the cached app config.
 */
package com.evvevex.quke.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.bean.ViewInputPhoneBean;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.model.AppConfigModel;
import com.evvevex.quke.view.ViewInputPhone;

/**
 * 验证码登陆
 */
public class LoginCodeActivity extends BusinessActivity implements ViewInputPhone.OnEventClickListener {

    ViewInputPhone vInputPhone;
    Button btnRegister;
    CheckBox mAgreeRuleCheckBox;
    TitleView titleView;
    boolean isShowRegisterBtn = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_code);
        mAgreeRuleCheckBox = findViewById(R.id.agreeRuleCheckBox);
        // Defaults to false, which hides the register button, when the caller sends no extra.
        isShowRegisterBtn = getIntent().getBooleanExtra("INTENT_EXTRA_1", false);
        //监听点击事件
        titleView = findViewById(R.id.titleView);
        titleView.setOnTitleViewClickListener(this);
        btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);
        vInputPhone = findViewById(R.id.vInputPhone);
        vInputPhone.setBaseInfo(this, ViewInputPhone.TYPE_LOGIN_CODE, this);
        if (isShowRegisterBtn) {
            btnRegister.setVisibility(View.VISIBLE);
        } else {
            btnRegister.setVisibility(View.GONE);
        }
        //用户协议
        Button userEulaBtn = findViewById(R.id.userEulaBtn);
        userEulaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppConfigModel configModel = CacheCenter.getInstance().getAppConfigModel();
                // Without a cached app config there is no URL, so the tap does nothing.
                if (configModel == null) {
                    return;
                }
                String url = configModel.getWebEulaUrl();
                OpenActivityHandler.OpenCommonWebActivity(mActivity, "用户服务协议", url);
            }
        });
        //隐私协议
        Button privacyBtn = findViewById(R.id.privacyBtn);
        privacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppConfigModel configModel = CacheCenter.getInstance().getAppConfigModel();
                // Same silent return as above when no config is cached.
                if (configModel == null) {
                    return;
                }
                String url = configModel.getWebPrivacyUrl();
                OpenActivityHandler.OpenCommonWebActivity(mActivity, "隐私协议", url);
            }
        });
    }

    @Override
    public void onTvRightClick(View v) {
        // The title's right action switches to password login and passes the register-button flag
        // along.
        OpenActivityHandler.OpenLoginPasswordActivity(mActivity, isShowRegisterBtn);
    }


    @Override
    public void onClickButton(View view, int type, ViewInputPhoneBean model) {

        // Only presses from the code-login type are handled; others are ignored.
        if (type == ViewInputPhone.TYPE_LOGIN_CODE) {
            // The agreement box gates login: when it is unchecked, a toast asks the user to accept
            // both agreements and nothing opens.
            if (mAgreeRuleCheckBox.isChecked()) {
                OpenActivityHandler.OpenVerificationCodeActivity(this, ViewInputPhone.TYPE_LOGIN_CODE,
                        model.phone, model.area);
            } else {
                TUtils.showShort(mContext,
                        "请先同意《用户服务协议》及《隐私协议》");
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnRegister:
                // btnRegister is only visible when the flag is true, and the flag is passed along
                // to the register screen.
                OpenActivityHandler.OpenRegisterActivity(mActivity, isShowRegisterBtn);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed on to the phone input view.
        if (vInputPhone != null) {
            vInputPhone.onActivityResult(requestCode, resultCode, data);
        }
    }
}
