/*
 * Settings screen that shows the cached username and two entries. The user-info entry opens the
 * login flow when no token is cached, and UserInfoActivity otherwise. The about entry opens
 * CommonWebViewActivity at the configured about-us URL with the app version name appended. The
 * activity itself is the click listener for both entries and for the title view, and onClick
 * passes each click to the superclass before handling its own ids.
 */
package com.evvevex.quke.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevex.base.utils.AppUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.model.AppConfigModel;
import com.evvevex.quke.model.UserModel;

public class SettingActivity extends BusinessActivity {

    private TitleView mTitleView;
    private LinearLayout mUserinfoBtn;
    private LinearLayout mAboutBtn;
    private TextView mUsernameTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();
        initData();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mUserinfoBtn = (LinearLayout) findViewById(R.id.userinfoBtn);
        mAboutBtn = (LinearLayout) findViewById(R.id.aboutBtn);
        mUsernameTextView = (TextView) findViewById(R.id.usernameTextView);

        mUserinfoBtn.setOnClickListener(this);
        mTitleView.setOnTitleViewClickListener(this);
        mAboutBtn.setOnClickListener(this);
    }

    private void initData() {
        UserModel userModel = CacheCenter.getInstance().getUserModel();
        // With no cached user, the name view keeps its layout text.
        if (userModel != null) {
            mUsernameTextView.setText(userModel.getUsername());
        }
    }

    @Override
    public void onClick(View v) {
        // The superclass sees every click first, including clicks on ids not handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.userinfoBtn:
                // An empty token is treated as logged out and sends the user to the login code
                // screen.
                if (StringUtils.isEmpty(CacheCenter.getInstance().getToken())) {
                    //请求登录界面
                    OpenActivityHandler.OpenLoginCodeActivity(SettingActivity.this,true);
                } else {
                    startActivity(new Intent(this, UserInfoActivity.class));
                }
                break;
            case R.id.aboutBtn:
                AppConfigModel appConfigModel = CacheCenter.getInstance().getAppConfigModel();
                // This returns from onClick, so with no cached config the about page does not
                // open.
                if (appConfigModel == null)
                    return;
                // The version name is appended directly to the configured URL, so that URL must
                // already end where a version value can follow.
                String url = appConfigModel.getWebAboutusUrl() + AppUtils.getVersionName(this);
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("titleName", "关于我们");
                intent.putExtra("urlString", url);
                startActivity(intent);
                break;
        }
    }
}
