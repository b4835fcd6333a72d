/*
 * Shows the details of one album and lets the user start studying it or open the VIP purchase
 * screen. onCreate reads the album id and entry type from the intent, binds the views and then
 * requests the album info from RequestAlbumManager. The response fills the screen through
 * insertData, which also keeps the model in albumInfoModel. The start button acts only after that
 * model has arrived: a logged-in user goes to Step1VideoPlayerActivity with the id and model,
 * anyone else to the login screen.
 */
package com.evvevex.quke.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.manager.request.RequestAlbumManager;
import com.evvevex.quke.model.AlbumInfoModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 专辑详情
 */
public class CourseDetailActivity extends BusinessActivity implements View.OnClickListener {
    private TitleView mTitleView;
    private Button mBtnStartStudy;
    private Button mBtnOpenVip;

    private ImageView mIvBg;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private TextView mTvTimeValue;
    private TextView mTvDifficultyValue;
    private TextView mTvComplate;
    private TextView mTvStudyNum;
    private TextView mTvExperienceVipTip;
    private TextView mTvCourseDes;
    private TextView mTvContent;

    private long mAlbumId;
    private int mEntryType;

    /**
     * Null until a successful album-info response arrives; startStudy checks it before leaving
     * this screen.
     */
    AlbumInfoModel albumInfoModel;

    /**
     * Entry type values; in this class the entry type read in onCreate is only written to the log.
     */
    public static final int ENTRY_TYPE_RECOMMON_BANNER = 1; //首页轮播图
    public static final int ENTRY_TYPE_RECOMMON_ITEM = 2;   //首页推荐文章
    public static final int ENTRY_TYPE_COMMON_LIST_ITEM = 3;   //列表页推荐文章

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        // Falls back to -1 when the extra is missing, and that value is still sent in the
        // album-info request.
        mAlbumId = getIntent().getLongExtra("INTENT_EXTRA_1", -1);
        mEntryType = getIntent().getIntExtra("INTENT_EXTRA_2", -1);

        LUtils.i("CourseDetail:albumId:" + mAlbumId + "|entryType:" + mEntryType);

        // Views have to be bound before getAlbumInfo, because its response writes into them
        // through insertData.
        initView();

        getAlbumInfo();
    }

    /**
     * 初始view
     */
    private void initView() {
        mIvBg = (ImageView) findViewById(R.id.ivBg);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
        mTvTimeValue = (TextView) findViewById(R.id.tvTimeValue);
        mTvDifficultyValue = (TextView) findViewById(R.id.tvDifficultyValue);
        mTvComplate = (TextView) findViewById(R.id.tvComplate);
        mTvStudyNum = (TextView) findViewById(R.id.tvStudyNum);
        mTvExperienceVipTip = (TextView) findViewById(R.id.tvExperienceVipTip);
        mBtnOpenVip = (Button) findViewById(R.id.btnOpenVip);

        // Both buttons and the title bar report clicks to this activity's onClick; any id other
        // than the two buttons is ignored by its switch.
        mBtnOpenVip.setOnClickListener(this);
        mTvCourseDes = (TextView) findViewById(R.id.tvCourseDes);
        mTvContent = (TextView) findViewById(R.id.tvContent);

        mTitleView = (TitleView) findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);

        mBtnStartStudy = (Button) findViewById(R.id.btnStartStudy);
        mBtnStartStudy.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStartStudy:
                startStudy();
                break;
            case R.id.btnOpenVip:
                OpenActivityHandler.OpenBuyVipActivity(this);
                break;
        }
    }

    //开始学习
    private void startStudy() {
        // Taps made before the album info has loaded do nothing.
        if (albumInfoModel == null)
            return;

        if (CacheCenter.getInstance().isLogin()) {
            Intent intent = new Intent(this, Step1VideoPlayerActivity.class);
            intent.putExtra("INTENT_EXTRA_1", mAlbumId);         //传递专辑id
            intent.putExtra("INTENT_EXTRA_2", albumInfoModel);   //传递专辑model
            startActivity(intent);
        } else {
            OpenActivityHandler.OpenLoginPasswordActivity(this, true);
        }
    }

    private void insertData(AlbumInfoModel model) {
        if (model != null) {
            albumInfoModel = model;
            mTvTitle.setText(model.getTitle());
            mTvSubTitle.setText(model.getSubTitle());

            int duration = model.getDuration();
            // Only duration / 60 is shown, e.g. a duration of 125 gives hh 2 and the text "2 分钟".
            int hh = duration / 60;
            int mm = duration % 60;

            mTvTimeValue.setText(hh + " 分钟");
            mTvDifficultyValue.setText("M" + model.getDifLevel() + "难度");
            mTvComplate.setText(model.getLeaningCount() + "已完成");
            mTvStudyNum.setText(model.getReadCount() + "人进行学习");

            // A null intro becomes an empty string before Html.fromHtml turns the HTML markup into
            // styled text.
            String intro = model.getIntro() == null ? "" : model.getIntro();
            mTvContent.setText(Html.fromHtml(intro));

            //设置背景
            String imageUrl = model.getImageUrl();
            // DiskCacheStrategy.NONE keeps Glide from caching this image on disk, so it is fetched
            // again on each load.
            Glide.with(mContext)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mIvBg);
        }
    }

    public void getAlbumInfo() {
        // Without a network connection no request is made; a short toast shows the network-off
        // string and the screen keeps its empty views.
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            return;
        }

        RequestAlbumManager.getInstance().requestGetAlbumInfo(mContext, mAlbumId)
                .subscribe(new Observer<BaseResponseBean<AlbumInfoModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog appears on subscription and is hidden in onError or
                        // onComplete, whichever ends the stream.
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResponseBean<AlbumInfoModel> baseBean) {
                        // A null wrapper or null data is ignored, which leaves albumInfoModel
                        // unset so the start button stays inert.
                        if (baseBean != null) {
                            AlbumInfoModel bean = baseBean.getData();
                            if (bean != null) {
                                insertData(bean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LUtils.e(e);
                        hideLoadingDialog();
                        // The throwable's message is shown to the user as a short toast.
                        TUtils.showShort(mContext, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoadingDialog();
                    }
                });
    }

}
