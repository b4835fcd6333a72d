/*
 * Lists the user's learning records in a RecyclerView with pull-to-refresh and load-more.
 * requestLearnRecord fetches page mPage with Keys.DEFAULT_PAGE items per page. Page 1 replaces
 * mList and later pages are appended. A full page advances mPage and enables load-more, while a
 * short or missing page disables it and marks the adapter as holding all data. onRefresh resets
 * mPage to 1 before requesting; onLoadMore requests the current mPage, which the last full page
 * already advanced.
 */
package com.evvevex.quke.activity.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.google.GoogleCircleHookRefreshView;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.ScreenUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.fragment.classroom.adapter.LearnRecordAdapter;
import com.evvevex.quke.manager.request.RequestAlbumManager;
import com.evvevex.quke.model.bo.LearnAlbumBo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class LearRecordActivity extends BusinessActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    private CanRefreshLayout mRefresh;
    private TitleView mTitleView;
    private GoogleCircleHookRefreshView mCanRefreshHeader;
    private GoogleCircleHookRefreshView mCanRefreshFooter;
    private RecyclerView mCanContentView;

    private static final int SDK_PAY_FLAG = 1;

    private LearnRecordAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * The next page to request, counting from 1.
     */
    int mPage = 1;
    /**
     * The same list instance is given to the adapter, so it must be changed in place and never
     * replaced.
     */
    private List<LearnAlbumBo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lear_record);

        initView();

        requestLearnRecord();
    }

    private void initView() {
        System.out.println("加载布局");
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);

        mCanRefreshHeader = (GoogleCircleHookRefreshView) findViewById(R.id.can_refresh_header);
        mCanRefreshFooter = (GoogleCircleHookRefreshView) findViewById(R.id.can_refresh_footer);
        mCanContentView = (RecyclerView) findViewById(R.id.can_content_view);
        mRefresh = (CanRefreshLayout) findViewById(R.id.refresh);

        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCanContentView.setLayoutManager(mLayoutManager);
        // The adapter receives the screen width along with the shared list.
        mAdapter = new LearnRecordAdapter(mActivity, mList, ScreenUtils.getScreenWidth(mContext));
        mCanContentView.setAdapter(mAdapter);
        mRefresh.setOnLoadMoreListener(this);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setStyle(1, 1);
    }

    /**
     * 获取学习记录
     */
    private void requestLearnRecord() {
        System.out.println("获取学习记录方法");
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            // Both indicators are stopped, because either a pull or a load-more may have started
            // this call.
            mRefresh.refreshComplete();
            mRefresh.loadMoreComplete();
            return;
        }
        String token = CacheCenter.getInstance().getToken();
        final int limit = Keys.DEFAULT_PAGE;

        RequestAlbumManager.getInstance()
                .requestLearningRecord(mContext, token, "" + limit, "" + mPage)
                .subscribe(new Observer<BaseResponseArrayBean<LearnAlbumBo>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseResponseArrayBean<LearnAlbumBo> learnAlbumBoBaseResponseArrayBean) {
                        List<LearnAlbumBo> list = learnAlbumBoBaseResponseArrayBean.getData();

                        // Clearing only when a response arrives keeps the old rows visible while a
                        // refresh is still loading.
                        if (mPage == 1) {
                            mList.clear();
                        }

                        if (list != null && list.size() > 0) {
                            mList.addAll(list);
                        }

                        // A page exactly as long as limit means more may follow. With limit 20, a
                        // page of 20 moves mPage from 1 to 2; if the next page returns 7 rows,
                        // load-more is turned off and the list ends at 27.
                        if (list != null && list.size() == limit) {
                            mPage++;
                            mRefresh.setLoadMoreEnabled(true);
                            mAdapter.isAllData = false;
                        } else {
                            mRefresh.setLoadMoreEnabled(false);
                            mAdapter.isAllData = true;
                        }

                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error mPage is unchanged, so the next pull or load retries the
                        // same page.
                        mRefresh.refreshComplete();
                        mRefresh.loadMoreComplete();
                    }

                    @Override
                    public void onComplete() {
                        mRefresh.refreshComplete();
                        mRefresh.loadMoreComplete();
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // isAllData is cleared before the request; onNext sets it back to true if the new page is
        // short.
        mAdapter.isAllData = false;

        requestLearnRecord();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the next response replace the whole list instead of appending to
        // it.
        mPage = 1;
        requestLearnRecord();
    }
}
