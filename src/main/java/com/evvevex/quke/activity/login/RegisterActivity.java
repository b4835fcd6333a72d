/*
 * Starts registration by phone number. onCreate sets up the ViewInputPhone form in register mode,
 * an optional login button, and two buttons that open agreement pages from the cached app config.
 * When the form reports a press of the register type and the agreement box is ticked,
 * onClickButton opens the verification code screen with the phone and area. Nothing is sent to the
 * server from this screen. The login button goes to password login and forwards the same
 * show-login flag.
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
 * 注册页
 */
public class RegisterActivity extends BusinessActivity implements ViewInputPhone.OnEventClickListener {


    TitleView titleView;
    ViewInputPhone vInputPhone;
    Button btnLogin;

    CheckBox mAgreeRuleCheckBox;
    /**
     * Read from "INTENT_EXTRA_1" and false when absent. It shows or hides the login button and is
     * passed on to the password login screen.
     */
    boolean isShowLoginBtn = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.activity_register);
        mAgreeRuleCheckBox = findViewById(R.id.agreeRuleCheckBox);
        isShowLoginBtn = getIntent().getBooleanExtra("INTENT_EXTRA_1", false);
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setOnTitleViewClickListener(this);
        vInputPhone = (ViewInputPhone) findViewById(R.id.vInputPhone);
        // Register mode is the action type the form reports back, and onClickButton acts only on
        // that type.
        vInputPhone.setBaseInfo(this, ViewInputPhone.TYPE_REGISTER, this);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        if (isShowLoginBtn) {
            btnLogin.setVisibility(View.VISIBLE);
        } else {
            btnLogin.setVisibility(View.GONE);
        }

        Button userEulaBtn = (Button)findViewById(R.id.userEulaBtn);
        userEulaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the app config has been cached the tap does nothing.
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

    /**
     * onClickButton回调
     * @param view       事件表示换
     * @param actionType 事件类型 类似来源
     * @param data       携带数据
     */
    @Override
    public void onClickButton(View view, int actionType, ViewInputPhoneBean data) {
        if (actionType != ViewInputPhone.TYPE_REGISTER){
            return;
        }
        // Without the agreement box ticked a toast asks for consent and no next screen opens.
        if (mAgreeRuleCheckBox.isChecked()){
            // The register type tells the verification screen to request a register-purpose SMS,
            // and a valid code there leads on to password setup.
            OpenActivityHandler.OpenVerificationCodeActivity(this, ViewInputPhone.TYPE_REGISTER, data.phone,data.area);
        }else{
            TUtils.showShort(mContext,"请先同意《用户服务协议》及《隐私协议》");
        }

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnLogin) {
            // Opens password login with the same flag, so that screen shows its register button
            // exactly when this one shows its login button.
            OpenActivityHandler.OpenLoginPasswordActivity(mActivity, isShowLoginBtn);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed to the form as well, after the base class.
        if (vInputPhone != null) {
            vInputPhone.onActivityResult(requestCode, resultCode, data);
        }
    }
}
