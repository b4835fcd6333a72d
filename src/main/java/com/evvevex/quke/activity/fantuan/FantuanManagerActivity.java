/*
 * Offers four actions on one group passed as the "FantuanModel" extra: share, edit, view members
 * and leave. Share and members open other screens through OpenActivityHandler with the same model,
 * while edit first checks that the cached user owns the group. Leave calls the server and then
 * returns RESULT_OK with REFRESH_TYPE "NavBack", so the calling screen closes as well.
 */
package com.evvevex.quke.activity.fantuan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.manager.request.RequestFantuanManager;
import com.evvevex.quke.model.FantuanModel;
import com.evvevex.quke.model.UserModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FantuanManagerActivity extends BusinessActivity {
    //header
    private TitleView mTitleView;

    /**
     * Each of the four rows is a LinearLayout used as a button, and all click handling is set in
     * initView.
     */
    private LinearLayout mShareBtn;
    private LinearLayout mEditBtn;
    private LinearLayout mMemberBtn;
    private LinearLayout mOutBtn;

    //data
    private FantuanModel mFantuanModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fantuan_manager);

        // This same model object is handed unchanged to every screen opened from here and to the
        // leave request.
        mFantuanModel=(FantuanModel) getIntent().getSerializableExtra("FantuanModel");
        initView();

    }

    private void initView() {
        // header
        mTitleView = findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);

        mShareBtn = findViewById(R.id.shareBtn);
        mEditBtn = findViewById(R.id.editBtn);
        mMemberBtn = findViewById(R.id.memberBtn);
        mOutBtn = findViewById(R.id.outBtn);

        mMemberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenActivityHandler.OpenFantuanMemberActivity(mActivity,mFantuanModel);
            }
        });
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenActivityHandler.OpenInviteFantuanActivity(mActivity,mFantuanModel);
            }
        });
        mOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFantuanOut();
            }
        });
        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel=CacheCenter.getInstance().getUserModel();
                // Compares the cached user's tid with the group's owner id, unboxed with
                // longValue; a matching user reaches the edit screen and anyone else only gets a
                // toast.
                if (userModel.getTid()!=mFantuanModel.getFkUserTid().longValue()){
                    TUtils.showShort(mContext,"只有团主能编辑饭团");
                }else {
                    OpenActivityHandler.OpenFantuanEditActivity(mActivity,mFantuanModel);
                }
            }
        });
    }

    private void requestFantuanOut(){
        String token= CacheCenter.getInstance().getToken();
        String fantuanTid=mFantuanModel.getTid()+"";
        // With no network it shows a toast and the screen stays open; nothing is sent.
        if (!NetWorkUtils.isNetConnect(mActivity)){
            TUtils.showShort(mActivity,getResources().getString(R.string.network_off));
            return;
        }
        RequestFantuanManager.getInstance()
                .requestOut(mContext,token,fantuanTid)
                .subscribe(new Observer<BaseResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseBean responseBean) {
                        // Any delivered response is treated as done: the result carries "NavBack",
                        // which FantuanInfoActivity answers by closing, and this screen finishes.
                        Intent intent=new Intent();
                        intent.putExtra("REFRESH_TYPE","NavBack");
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
