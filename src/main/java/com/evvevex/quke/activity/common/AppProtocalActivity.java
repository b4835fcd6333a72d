/*
 * Shows an agreement screen whose body text is the privacy policy from the cached app config, when
 * one is present. Two link buttons open the user agreement and privacy pages in a web activity,
 * using URLs from that config. Every click routed through onClick first stores key "M8" with value
 * "1" via rememberStar. It then opens a page or, for the agree button, opens the main screen and
 * closes this one. The disagree button has its own listener, so it only shows a toast and never
 * reaches rememberStar.
 */
package com.evvevex.quke.activity.common;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvevex.base.support.BaseActivity;
import com.evvevex.base.utils.TUtils;
import com.evvevex.quke.R;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.model.AppConfigModel;

public class AppProtocalActivity extends BaseActivity  implements View.OnClickListener {

    private TextView mTitleTextView, mUnAgreeBtn, mAgreeBtn;
    private TextView mContentTextView;
    private Button mUserEulaBtn, mPrivacyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_protocal);
        initView();
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mContentTextView = (TextView) findViewById(R.id.contentTextView);
        // Lets the policy text scroll inside the TextView itself.
        mContentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        mUserEulaBtn = (Button) findViewById(R.id.userEulaBtn);
        mUserEulaBtn.setOnClickListener(this);
        mPrivacyBtn = (Button) findViewById(R.id.privacyBtn);
        mPrivacyBtn.setOnClickListener(this);

        mUnAgreeBtn = (TextView) findViewById(R.id.unAgreeBtn);
        mAgreeBtn = (TextView) findViewById(R.id.agreeBtn);
        mAgreeBtn.setOnClickListener(this);

        AppConfigModel model = CacheCenter.getInstance().getAppConfigModel();
        String privacyPolicy = model == null ? null : model.getPrivacyPolicy();
        // A missing config or an empty policy leaves the layout's own text in place.
        if (privacyPolicy != null && privacyPolicy.length() > 0) {
            mContentTextView.setText(privacyPolicy);
        }

        mUnAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TUtils.showShort(mContext, "您需要同意本协议，方可使用本软件");
            }
        });

    }


    @Override
    public void onClick(View view) {
        // Runs before the switch, so even a link tap with no cached config, which then returns
        // early, still stores the flag.
        rememberStar();
        AppConfigModel model = CacheCenter.getInstance().getAppConfigModel();
        switch (view.getId()) {
            case R.id.userEulaBtn:
                // With no config there is no URL to open, so the click does nothing beyond storing
                // the flag.
                if (model == null) return;
                OpenActivityHandler.OpenCommonWebActivity(mActivity, "用户服务协议", model.getWebEulaUrl());
                break;
            case R.id.privacyBtn:
                if (model == null) return;
                OpenActivityHandler.OpenCommonWebActivity(mActivity,"隐私协议",model.getWebPrivacyUrl());
                break;
            case R.id.agreeBtn:
                 // 结束本页面，打开主页面
                OpenActivityHandler.OpenMainActivity(mActivity);
                closeActivity();
                break;
        }
    }

    /**
     * 接受星星
     */
    public void rememberStar(){
        // The existing row is looked up first so an update reuses it; a new MapBean is made only
        // when the key is absent, and its value is set to "1" either way.
        MapDBHelper mapDBHelper = MapDBHelper.getInstance();
        MapBean mapBean = mapDBHelper.getItemByKey("M8");
        if(mapBean == null){
            mapBean = new MapBean();
        }
        mapBean.key = "M8";
        mapBean.value = String.valueOf(1);
        mapDBHelper.insertOrUpdate(mapBean);
    }

}
