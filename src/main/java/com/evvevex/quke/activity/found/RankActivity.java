/*
 * Shows a ranking list of fantuans in a pull-to-refresh RecyclerView. onCreate creates the shared
 * mList, hands it to RankAdapter, then fetches the first page. Each successful response replaces
 * the list's contents and marks the adapter as holding all data, which shows its footer.
 * Pull-to-refresh resets the page to 1 and fetches again, while load-more only closes the
 * indicators. Each request closes the refresh indicator, and requests that complete or fail also
 * close load-more.
 */
package com.evvevex.quke.activity.found;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.google.GoogleCircleHookRefreshView;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.activity.found.adapter.RankAdapter;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.manager.request.RequestFantuanManager;
import com.evvevex.quke.model.RankModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BusinessActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener{
    /**
     * Page number sent with each request; onCreate and onRefresh set it to 1.
     */
    int mPage;
    private TitleView mTitleView;
    private GoogleCircleHookRefreshView mCanRefreshHeader;
    private GoogleCircleHookRefreshView mCanRefreshFooter;
    private RecyclerView mCanContentView;
    private RecyclerView.LayoutManager mLayoutManager;
    private CanRefreshLayout mRefresh;
    private List<RankModel> mList;
    private RankAdapter mAdapter;

    public RankActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        // The list is created before initView so the adapter receives this same instance; later
        // changes to mList are what the adapter draws.
        mList = new ArrayList<>();
        mPage = 1;
        initView();
        requestRank();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);
        mCanRefreshHeader = (GoogleCircleHookRefreshView)findViewById(R.id.can_refresh_header);
        mCanRefreshFooter = (GoogleCircleHookRefreshView)findViewById(R.id.can_refresh_footer);
        mCanContentView = (RecyclerView) findViewById(R.id.can_content_view);
        mRefresh = (CanRefreshLayout)findViewById(R.id.refresh);
        mLayoutManager = new LinearLayoutManager(this);
        mCanContentView.setLayoutManager(mLayoutManager);
        mAdapter = new RankAdapter(this);
        mAdapter.setList(mList);
        mCanContentView.setAdapter(mAdapter);
        mRefresh = (CanRefreshLayout) findViewById(R.id.refresh);
        mRefresh.setOnLoadMoreListener(this);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setStyle(1, 1);
    }

    private void requestRank(){
        String loginToken = CacheCenter.getInstance().getToken();
        // The page goes to the server as a string, together with a fixed page size of "50".
        String page = ""+mPage;
        if (!NetWorkUtils.isNetConnect(mActivity)){
            TUtils.showShort(mActivity,getResources().getString(R.string.network_off));
            // The refresh indicator is closed here too, since no callback will arrive to close it.
            mRefresh.refreshComplete();
            return;
        }
        RequestFantuanManager.getInstance().requestRank(mContext,loginToken,"50",page).subscribe(new Observer<BaseResponseArrayBean<RankModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseArrayBean<RankModel> rankModelBaseResponse) {
                List<RankModel> rankList = rankModelBaseResponse.getData();
                if (rankList != null){
                    // The new rows replace the old ones instead of being appended to them. The
                    // adapter shares mList, so changing it here and notifying is enough to redraw.
                    mList.clear();
                    mList.addAll(rankList);
                    mAdapter.notifyDataSetChanged();
                    // Marks the list complete, so the footer row is shown when the adapter binds
                    // it.
                    mAdapter.isAllData = true;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failure closes both indicators just as completion does, so a failed request does
                // not leave a spinner running.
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
        // Nothing more is fetched; ending both indicators right away makes a load-more gesture
        // finish with the list unchanged.
        mRefresh.refreshComplete();
        mRefresh.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1, and the response then replaces the list.
        mPage = 1;
        requestRank();
    }
}
