/*
 * Changes the signed-in user's password. The title bar's right button runs onTvRightClick, which
 * checks in order that no field is empty, the new password has at least six characters and matches
 * its repeat, a token is stored and the network is up; the first failed check stops with a toast.
 * Only the old and new passwords go to requestResetPassword, and a reply closes the screen.
 */
package com.evvevex.quke.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvevex.base.utils.KeyBoardUtils;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.StringUtils;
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

public class UserPasswordActivity extends BusinessActivity {

    private TitleView mTitleView;
    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mReNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_password);
        initView();
        // Opens the keyboard on the old-password field; initView must run first so the field is
        // found.
        KeyBoardUtils.openKeybord(mOldPassword,mContext);
        mTitleView.setOnTitleViewClickListener(this);
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mOldPassword = (EditText)findViewById(R.id.oldPassword);
        mNewPassword = (EditText)findViewById(R.id.newPassword);
        mReNewPassword = (EditText)findViewById(R.id.reNewPassword);
    }

    @Override
    public void onTvRightClick(View v) {
        super.onTvRightClick(v);
        // Passwords are not trimmed, so leading or trailing spaces count toward the length and the
        // comparison.
        String oldPassowrd = mOldPassword.getText().toString();
        String newPassowrd = mNewPassword.getText().toString();
        String reNewPassowrd = mReNewPassword.getText().toString();
        if(StringUtils.isEmpty(oldPassowrd) || StringUtils.isEmpty(newPassowrd) || StringUtils.isEmpty(reNewPassowrd)) {
        	TUtils.showShort(mContext, "密码不能为空");
            return;
        }

        // Only the new password's length is checked: "abc12" with 5 characters is rejected,
        // "abc123" with 6 passes. The repeat needs no own check because it must equal the new one.
        if(newPassowrd.length() < 6) {
            TUtils.showShort(mContext, "密码不能少于6位");
            return;
        }

        if(!newPassowrd.equals(reNewPassowrd)) {
            TUtils.showShort(mContext, "两次输入的密码不一致");
            return;
        }

        // Checked after the input rules, so a logged-out user is told only once the form is valid.
        String token = CacheCenter.getInstance().getToken();
        if(StringUtils.isEmpty(token)) {
            TUtils.showShort(mContext,"请先登录");
            return;
        }


        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            return;
        }

        RequestUserManager.getInstance().requestResetPassword(mContext,token,oldPassowrd,newPassowrd).subscribe(new Observer<BaseResponseBean<UserModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseBean<UserModel> userModelBaseResponseBean) {
                // Any reply that arrives through onNext counts as success; the response body is
                // not inspected.
                TUtils.showShort(mContext, "密码修改成功");
                closeActivity();
            }

            @Override
            public void onError(Throwable e) {
                // On error the message is only logged and the form stays filled, so the user can
                // try again.
                LUtils.e(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
