/*
 * Shows one group's article feed with pull-to-refresh and load-more, where the group model arrives
 * as the "FantuanModel" intent extra. onCreate loads page 1 of articles once, while onResume
 * refetches the group details each time the screen is shown, so changes made on other screens
 * reach the adapter. Paging state lives in mPage and the shared mList, which the adapter holds by
 * reference, so every fetch edits that list in place and then calls notifyDataSetChanged. The
 * manage screen is opened for result with code 1001, and its reply decides whether to reload the
 * feed or close.
 */
package com.evvevex.quke.activity.fantuan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.activity.fantuan.adapter.FantuanInfoAdapter;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.manager.request.RequestArticleManager;
import com.evvevex.quke.manager.request.RequestFantuanManager;
import com.evvevex.quke.model.ArticleModel;
import com.evvevex.quke.model.FantuanModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as both the refresh and the load-more listener, so the refresh layout calls
 * onRefresh and onLoadMore directly.
 */
public class FantuanInfoActivity extends BusinessActivity implements
        CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener{
    //header
    private TitleView mTitleView;

    //content
    private RecyclerView mCanContentView;
    private FantuanInfoAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    //refresh
    private CanRefreshLayout mRefresh;
    //data
    private List<ArticleModel> mList;
    /**
     * Next page to request, starting at 1; onRefresh resets it to 1 and it is raised only after a
     * full page arrives.
     */
    int mPage;
    /**
     * Starts as the intent extra and is replaced by each successful requestFantuanInfo response,
     * so the manage screen is launched with whichever copy is current.
     */
    FantuanModel mFantuanModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fantuan_info);

        // Created before initView because the adapter is given this same list object; requests
        // later fill it rather than replacing it.
        mList=new ArrayList<>();
        mFantuanModel=(FantuanModel)getIntent().getSerializableExtra("FantuanModel");
        mPage=1;

        // initView must run before the first request, since requestArticleList uses mRefresh and
        // mAdapter.
        initView();
        requestArticleList();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first show, so the group is fetched right after onCreate and again
        // whenever the user comes back, for example from the manage screen.
        requestFantuanInfo();
    }

    private void initView() {

        mTitleView = findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);

        mCanContentView = findViewById(R.id.can_content_view);
        mLayoutManager = new LinearLayoutManager(this);
        mCanContentView.setLayoutManager(mLayoutManager);
        mAdapter = new FantuanInfoAdapter(this);
        mAdapter.setList(mList);
        mAdapter.setFantuanModel(mFantuanModel);
        mCanContentView.setAdapter(mAdapter);

        //refresh
        mRefresh = findViewById(R.id.refresh);
        mRefresh.setOnLoadMoreListener(this);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setStyle(1, 1);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 fantuan manage
        if (resultCode==RESULT_OK && requestCode==1001){
            String refreshType=data.getStringExtra("REFRESH_TYPE");
            if (refreshType!=null && refreshType.equals("Refresh")){
                onRefresh();
            }else if(refreshType!=null && refreshType.equals("NavBack")){
                closeActivity();
            }
        }
    }

    @Override
    public void onIvRightClick(View view) {
        super.onIvRightClick(view);

        // Passes the current group model and waits for a result under code 1001, which
        // onActivityResult handles.
        Intent intent=new Intent(mContext,FantuanManagerActivity.class);
        intent.putExtra("FantuanModel",mFantuanModel);
        startActivityForResult(intent,1001);
    }

    public void requestFantuanInfo(){
        String token= CacheCenter.getInstance().getToken();
        String fantuanTid=mFantuanModel.getTid()+"";
        // Without a network it only shows a toast, and the adapter keeps its last group model.
        if (!NetWorkUtils.isNetConnect(mActivity)){
            TUtils.showShort(mActivity,getResources().getString(R.string.network_off));
            return;
        }
        RequestFantuanManager.getInstance()
                .requestInfo(mContext,token,fantuanTid)
                .subscribe(new Observer<BaseResponseBean<FantuanModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseBean<FantuanModel> responseBean) {
                        // The response data replaces the model wholesale and is pushed to the
                        // adapter before the whole list redraws.
                        mFantuanModel=responseBean.getData();
                        mAdapter.setFantuanModel(mFantuanModel);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void requestArticleList(){
        // The page size is also the end-of-data test below: a page exactly this long means more
        // may follow.
        final int limit = Keys.DEFAULT_PAGE;
        // Page 1 means a fresh load. Load-more is turned back on, since an earlier short page may
        // have switched it off, and the list is emptied when the page comes.
        if (mPage == 1) {
            mRefresh.setLoadMoreEnabled(true);
        }

        String token = CacheCenter.getInstance().getToken();
        String fkFantuanTid=mFantuanModel.getTid()+"";
        if (!NetWorkUtils.isNetConnect(mActivity)){
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            // Both completes are called because this method serves both refresh and load-more, and
            // whichever spinner started must stop.
            mRefresh.refreshComplete();
            mRefresh.loadMoreComplete();
            return;
        }
        RequestArticleManager.getInstance()
                .requestList(mContext, token, fkFantuanTid,limit + "", mPage + "")
                .subscribe(new Observer<BaseResponseArrayBean<ArticleModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseArrayBean<ArticleModel> responseBean) {
                        List<ArticleModel> list=responseBean.getData();
                        // Clearing waits for the response, so the old items stay visible while
                        // page 1 is loading.
                        if (mPage == 1) {
                            mList.clear();
                        }
                        if (list!=null && list.size()>0){
                            mList.addAll(list);
                        }

                        // With a limit of 10, for example, 10 items move mPage from 1 to 2 and
                        // keep load-more on; 4 items, no items or null data leave mPage as it is,
                        // switch load-more off and mark the adapter as holding all data.
                        if (list!=null && list.size()==limit){
                            mPage++;
                            mAdapter.isAllData=false;
                        }else{
                            mRefresh.setLoadMoreEnabled(false);
                            mAdapter.isAllData=true;
                        }

                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // mPage is unchanged on failure, so the next load-more asks for the same
                        // page again.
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
        // Cleared before the request; onNext sets it again from the size of the page that comes
        // back.
        mAdapter.isAllData=false;
        requestArticleList();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes requestArticleList re-enable load-more and replace the list
        // with the fresh first page.
        mPage=1;
        requestArticleList();
    }
}
