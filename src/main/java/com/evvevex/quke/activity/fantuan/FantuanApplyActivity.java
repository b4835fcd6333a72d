/*
 * Shows the user's application list from the server in a pull-to-refresh list with paging. mPage
 * and mList are shared between the refresh and load-more callbacks and the response handler. A
 * page holding exactly Keys.DEFAULT_PAGE items advances mPage; a shorter, empty or null page turns
 * off load-more and marks the adapter as holding all data.
 */
package com.evvevex.quke.activity.fantuan;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.google.GoogleCircleHookRefreshView;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.activity.fantuan.adapter.FantuanApplyAdapter;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.manager.request.RequestFantuanManager;
import com.evvevex.quke.model.ApplyModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FantuanApplyActivity extends BusinessActivity implements CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener{

    private TitleView mTitleView;
    private GoogleCircleHookRefreshView mCanRefreshHeader;
    private GoogleCircleHookRefreshView mCanRefreshFooter;
    private RecyclerView mCanContentView;
    private CanRefreshLayout mRefresh;

    private RecyclerView.LayoutManager mLayoutManager;
    private FantuanApplyAdapter mAdapter;

    private List<ApplyModel> mList;
    /**
     * Next page to fetch, starting at 1. It advances only after a full page arrives, so a failed
     * load-more asks for the same page again.
     */
    int mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fantuan_apply);

        mList = new ArrayList<>();
        mPage = 1;

        initView();
        requestApplyList();
    }

    private void initView(){
        mTitleView = findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);
        mCanRefreshHeader =  findViewById(R.id.can_refresh_header);
        mCanRefreshFooter =  findViewById(R.id.can_refresh_footer);
        mCanContentView =  findViewById(R.id.can_content_view);
        mRefresh =  findViewById(R.id.refresh);

        mLayoutManager = new LinearLayoutManager(this);
        mCanContentView.setLayoutManager(mLayoutManager);
        // The adapter is given mList itself, so the response handler's in-place changes show after
        // notifyDataSetChanged.
        mAdapter = new FantuanApplyAdapter(this);
        mAdapter.setmList(mList);
        mCanContentView.setAdapter(mAdapter);
        mRefresh =  findViewById(R.id.refresh);
        mRefresh.setOnLoadMoreListener(this);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setStyle(1, 1);
    }

    @Override
    public void onLoadMore() {
        // isAllData is cleared before the request; the response sets it back to true when a short
        // final page arrives.
        mAdapter.isAllData = false;
        requestApplyList();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes requestApplyList re-enable load-more and replace the list with
        // the first page.
        mPage = 1;
        requestApplyList();
    }

    private void requestApplyList() {

        // The list is cleared for page 1 only when the first page comes, so it stays shown offline.
        if (mPage == 1) {
            mRefresh.setLoadMoreEnabled(true);
        }
        final int limit = Keys.DEFAULT_PAGE;
        String token = CacheCenter.getInstance().getToken();

        // Offline, both the refresh and load-more indicators are stopped here, because no request
        // callback will run to end them.
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, this.getResources().getString(R.string.network_off));
            mRefresh.refreshComplete();
            mRefresh.loadMoreComplete();
            return;
        }
        RequestFantuanManager.getInstance().requestApplyList(mContext, token, limit + "", mPage + "")
                .subscribe(new Observer<BaseResponseArrayBean<ApplyModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponseArrayBean<ApplyModel> response) {
                        List<ApplyModel> data = response.getData();
                        // With page size L, a page of L items moves mPage from 1 to 2 and keeps
                        // load-more on. A page with fewer than L items, or null data, turns
                        // load-more off. A last page of exactly L items needs one more, empty,
                        // request before load-more turns off.
                        if (mPage == 1) {
                            mList.clear();
                        }
                        if (data != null && data.size() > 0) {
                            mList.addAll(data);
                        }

                        if (data != null && data.size() == limit) {
                            mPage = mPage + 1;
                            mAdapter.isAllData = false;
                        } else {
                            mRefresh.setLoadMoreEnabled(false);
                            mAdapter.isAllData = true;
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LUtils.e(e);
                        mRefresh.refreshComplete();
                        mRefresh.loadMoreComplete();
                    }

                    // The indicators stop here on success and in onError on failure.
                    @Override
                    public void onComplete() {
                        mRefresh.refreshComplete();
                        mRefresh.loadMoreComplete();
                    }
                });
    }
}
