/*
 * Shows the details of one fantuan, whose id arrives as the "fkFantuanTid" intent extra, and lets
 * the user apply to join it. onCreate binds the views first, then reads the id, then starts the
 * info request. When that response carries a model, loadData copies the model's fields into the
 * views. The apply button sends a separate request for the same id and reports the outcome in a
 * toast. Both requests need a network connection and the cached login token.
 */
package com.evvevex.quke.activity.found;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.net.support.retrofit.StatusErrorException;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.manager.request.RequestFantuanManager;
import com.evvevex.quke.model.FantuanModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FantuanApplyInfoActivity extends BusinessActivity{
    private ImageView mHeadImageView;
    private TextView mFtTitleTextView;
    private TextView mFtIdTextView;
    private TextView mFtMemberTextView;
    private TextView mTextView48;
    private TextView mTextView49;
    private TextView mFtIntroTextView;
    private ImageView mAvatarImageView;
    private TextView mUsernameTextView;
    private TextView mTimeTextView;
    private ScrollView mScrollView3;
    private TextView mApplyBtn;
    /**
     * Set from the info response and read by loadData, so it must be non-null before loadData
     * runs.
     */
    private FantuanModel mFantuanModel;
    /**
     * The fantuan id from the intent; both the info request and the apply request send it.
     */
    private String mFkFantuanTid;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fantuan_apply_info);
        // Views are bound before the request starts so that loadData, called from the response,
        // has them ready.
        initView();
        mFkFantuanTid = getIntent().getStringExtra("fkFantuanTid");
        requestFantianInfo();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);
        mFtTitleTextView = (TextView) findViewById(R.id.ftTitleTextView);
        mFtIdTextView = (TextView) findViewById(R.id.ftIdTextView);
        mFtMemberTextView = (TextView) findViewById(R.id.ftMemberTextView);
        mHeadImageView = (ImageView) findViewById(R.id.headImageView);
        mTextView48 = (TextView) findViewById(R.id.textView48);
        mTextView49 = (TextView) findViewById(R.id.textView49);
        mFtIntroTextView = (TextView) findViewById(R.id.ftIntroTextView);
        mAvatarImageView = (ImageView) findViewById(R.id.avatarImageView);
        mUsernameTextView = (TextView) findViewById(R.id.usernameTextView);
        mTimeTextView = (TextView) findViewById(R.id.timeTextView);
        mScrollView3 = (ScrollView) findViewById(R.id.scrollView3);
        mApplyBtn = (TextView) findViewById(R.id.applyBtn);
        mApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applying does not wait for the info to load; it only needs the id read in
                // onCreate.
                requestFantuanApply();
            }
        });
    }

    /**
     * Fills the views from mFantuanModel. A null member count shows as zero, and the creation time
     * becomes a whole number of days since creation.
     */
    private void loadData(){
        Glide.with(mContext).load(mFantuanModel.getImageUrl()).into(mHeadImageView);
        mFtTitleTextView.setText(mFantuanModel.getTitle());
        mFtIdTextView.setText("饭团ID:"+mFantuanModel.getTid());
        int memberCount = 0;
        if(mFantuanModel.getMemberCount() != null){
            memberCount = mFantuanModel.getMemberCount();
        }
        // The count is shown with a trailing plus sign, so 120 becomes "成员:120+".
        mFtMemberTextView.setText("成员:"+memberCount+"+");
        mFtIntroTextView.setText(mFantuanModel.getIntro());
        Glide.with(mContext).load(mFantuanModel.getFkUserAvatar()).into(mAvatarImageView);
        mUsernameTextView.setText(mFantuanModel.getFkUserName());
        String timeString = mFantuanModel.getCreateTime();
        Date nowDate = new Date();
        int dayDiff = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if(!StringUtils.isEmpty(timeString)){
                Date date = format.parse(timeString);
                // Milliseconds since creation are divided by one day's milliseconds and truncated,
                // so a fantuan created 2 days and 5 hours ago gives 2. A creation time in the
                // future gives zero or less.
                long diff = nowDate.getTime() - date.getTime();
                long day = diff / (24 * 60 * 60 * 1000);
                dayDiff = (int) day;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An empty or unparsable time leaves dayDiff at 0, so the label then reads zero days.
        mTimeTextView.setText("创建"+dayDiff+"天");
    }

    private void requestFantianInfo(){
        String loginToken = CacheCenter.getInstance().getToken();
        // Without a connection the user gets a toast and no request is made, so the views keep
        // their layout defaults.
        if (!NetWorkUtils.isNetConnect(mActivity)){
            TUtils.showShort(mActivity,getResources().getString(R.string.network_off));
            return;
        }
        RequestFantuanManager.getInstance().requestInfo(mContext,loginToken,mFkFantuanTid).subscribe(new Observer<BaseResponseBean<FantuanModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseBean<FantuanModel> fantuanModelBaseResponse) {
                mFantuanModel = fantuanModelBaseResponse.getData();
                // A response without data is ignored and nothing is drawn.
                if (mFantuanModel != null){
                    loadData();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void requestFantuanApply() {
        if (!NetWorkUtils.isNetConnect(mActivity)){
            TUtils.showShort(mActivity,getResources().getString(R.string.network_off));
            return;
        }
        String loginToken = CacheCenter.getInstance().getToken();
        // Only the token and the fantuan id are sent; the remaining three arguments are passed as
        // null.
        RequestFantuanManager.getInstance().requestApply(mContext,loginToken,mFkFantuanTid,null,null, null).subscribe(new Observer<BaseResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseBean response) {
                TUtils.showShort(mContext, "饭团申请成功");

            }

            @Override
            public void onError(Throwable t) {
                // Only a StatusErrorException with status 5001 gets its own toast, telling the
                // user an application is already pending. Every error, including that one, is
                // logged.
                if (t instanceof StatusErrorException) {
                    StatusErrorException exception = (StatusErrorException) t;
                    if (exception.getStatusCode() == 5001) {
                        TUtils.showShort(mContext,"您已经申请了饭团，请耐心等待");
                    }
                }
                LUtils.e(t);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
