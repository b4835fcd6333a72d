/*
 * Shows the logged-in user's learning records in a vertical list with pull-to-refresh and
 * load-more, paging through the server by page number. onCreateView builds the views and fetches
 * the first page. onRefresh resets mPage to 1 and onLoadMore keeps the current mPage, and both go
 * through requestLearnRecord. mList is the same list the adapter draws from, so the response
 * handler changes it in place and then notifies the adapter. Each response also decides whether
 * load-more stays enabled and sets the adapter's isAllData flag.
 */
package com.evvevex.quke.fragment.classroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.google.GoogleCircleHookRefreshView;
import com.evvevex.base.support.BaseFragment;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.ScreenUtils;
import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.quke.R;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.fragment.classroom.adapter.LearnRecordAdapter;
import com.evvevex.quke.manager.request.RequestAlbumManager;
import com.evvevex.quke.model.bo.LearnAlbumBo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class LearnRecordFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    private GoogleCircleHookRefreshView mCanRefreshHeader;
    private GoogleCircleHookRefreshView mCanRefreshFooter;
    private RecyclerView mCanContentView;
    private LinearLayoutManager mLayoutManager;
    private LearnRecordAdapter mAdapter;
    private CanRefreshLayout mRefresh;
    private View view;
    /**
     * Next page to ask for, starting at 1. It goes up only after a full page arrives and is set
     * back to 1 by onRefresh, so a failed or short load-more asks for the same page again next
     * time.
     */
    int mPage = 1;

    /**
     * This instance is handed to the adapter in initView, so it must be cleared and filled in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private List<LearnAlbumBo> mList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn_record, null);
        initView(view);
        // Must run after initView, because the request path uses mRefresh and mAdapter.
        requestLearnRecord();
        return view;
    }

    private void initView(View view) {
        mCanRefreshHeader = view.findViewById(R.id.can_refresh_header);
        mCanRefreshFooter = view.findViewById(R.id.can_refresh_footer);
        mCanContentView =  view.findViewById(R.id.can_content_view);
        mRefresh = view.findViewById(R.id.refresh);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCanContentView.setLayoutManager(mLayoutManager);
        mAdapter = new LearnRecordAdapter(getActivity(),mList, ScreenUtils.getScreenWidth(getContext()));
        mCanContentView.setAdapter(mAdapter);
        mRefresh.setOnLoadMoreListener(this);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setStyle(1, 1);
    }

    /**
     * Asks the server for page mPage only when the user is logged in. When logged out, nothing is
     * requested, the list is left as it is and a pull's indicators are ended.
     */
    private void requestLearnRecord() {
        final String token = CacheCenter.getInstance().getToken();
        if (!CacheCenter.getInstance().isLogin()) {
            mRefresh.refreshComplete();
            mRefresh.loadMoreComplete();
        }else{
            final int limit = Keys.DEFAULT_PAGE;
            // Limit and page go to the request as decimal strings, for example "10" and "2".
            RequestAlbumManager.getInstance().requestLearningRecord(getContext(),token,limit+"",mPage+"").subscribe(new Observer<BaseResponseArrayBean<LearnAlbumBo>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onNext(BaseResponseArrayBean<LearnAlbumBo> listBaseResponseBean) {
                    List<LearnAlbumBo> list = listBaseResponseBean.getData();
                    // Page 1 means a first load or a refresh. Clearing here, rather than before
                    // the request, keeps the old rows on screen until the new page arrives.
                    if(mPage == 1){
                        mList.clear();
                    }
                    if(list!=null&&list.size()>0){
                        mList.addAll(list);
                    }
                    // A full page means more may follow, so the next page is queued and load-more
                    // is on again. A short or empty page is taken as the end. For example, with a
                    // limit of 10, getting 7 items turns load-more off and marks the adapter as
                    // holding all the data.
                    if(list!=null&&list.size()==limit){
                        mPage++;
                        mRefresh.setLoadMoreEnabled(true);
                        mAdapter.isAllData = false;
                    }else{
                        mRefresh.setLoadMoreEnabled(false);
                        mAdapter.isAllData = true;
                    }
                    mAdapter.notifyDataSetChanged();
                }
                @Override
                public void onError(Throwable e) {
                    // On failure mPage and mList are left unchanged and only the refresh and
                    // load-more indicators are stopped.
                    LUtils.e(e);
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

    }



    @Override
    public void onLoadMore() {
        // Cleared before asking; the response sets it again from the size of the page it returns.
        mAdapter.isAllData = false;
        requestLearnRecord();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the response handler clear mList before adding, so the list
        // is replaced rather than extended.
        mPage = 1;
        requestLearnRecord();
    }
}
