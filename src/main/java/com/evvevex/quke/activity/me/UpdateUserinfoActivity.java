/*
 * Edits one field of the signed-in user's profile, chosen by the "titleName" extra: the name title
 * or the email title. onCreate finds the views, shows the title and prefills the field from the
 * user JSON stored under key "M1". The title bar's right button then checks the trimmed text and
 * sends it through requestUpdate. The title read in onCreate is kept in intentTitle and decides,
 * both when prefilling and when submitting, which field is being edited.
 */
package com.evvevex.quke.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.manager.request.RequestUserManager;
import com.evvevex.quke.model.UserModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class UpdateUserinfoActivity extends BusinessActivity {

    private TitleView mTitleView;
    private EditText mEditText;

    /**
     * Set once in onCreate from the intent, then compared against the two known titles in
     * initViewData and onTvRightClick.
     */
    private String intentTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_userinfo);
        initView();

        // The activity itself listens to the title bar, and its onTvRightClick override below is
        // the submit action; initView must have run first so mTitleView is set.
        mTitleView.setOnTitleViewClickListener(this);

        Intent intent = getIntent();
        intentTitle = intent.getStringExtra("titleName");  //如果不存在返回null
        mTitleView.setTitleText(intentTitle);

        // Runs after intentTitle is stored because it picks the field to prefill by that title.
        initViewData();

    }

    @Override
    public void onTvRightClick(View v) {
        super.onTvRightClick(v);
        String userName = null;
        String userEmain = null;
        // Only the value matching the title is filled in; the other stays null in the
        // requestUpdate call, so for the name title the email argument goes as null and the
        // reverse for the email title. Input is trimmed, so "   " counts as empty and shows the
        // prompt.
        if(intentTitle.equals("姓名")) {
            userName = mEditText.getText().toString().trim();
            if(StringUtils.isEmpty(userName)) {
                TUtils.showShort(this,"请输入名字");
                return;
            }
        }else if(intentTitle.equals("邮箱")) {
            userEmain = mEditText.getText().toString().trim();
            if(StringUtils.isEmpty(userEmain)) {
                TUtils.showShort(this,"请输入邮箱");
                return;
            }
        }

        String token = CacheCenter.getInstance().getToken();
        RequestUserManager.getInstance().requestUpdate(mContext,token,0,userName,null,null,null,null,null,0,userEmain)
                .subscribe(new Observer<BaseResponseBean<UserModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponseBean<UserModel> requestBean) {
                        // The cache is replaced only when the reply carries a user model, but the
                        // screen closes either way.
                        UserModel data = requestBean.getData();
                        if(null != data) {
                            CacheCenter.getInstance().updateUserModel(data);
                        }

                        closeActivity();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the error is only logged; the screen stays open with the
                        // typed text so the user can submit again.
                        LUtils.e(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void initViewData() {
        Gson gson = new Gson();
        // Reads the stored user JSON from the map entry "M1"; if the entry or the parsed model is
        // missing, the field stays empty with its layout hint.
        MapBean mapBean = MapDBHelper.getInstance().getItemByKey("M1");
        if (mapBean != null) {
            UserModel bean = gson.fromJson(mapBean.getValue(), UserModel.class);
            if (null != bean) {
                if(intentTitle.equals("姓名")) {
                    mEditText.setText(bean.getUsername());
                    mEditText.setHint("请输入姓名");
                }else if(intentTitle.equals("邮箱")) {
                    mEditText.setText(bean.getEmail());
                    mEditText.setHint("请输入邮箱");
                }
            }
        }
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mEditText = (EditText)findViewById(R.id.editText);
    }

}
