/*
 * Lists the members of one group page by page, with pull-to-refresh and load-more driven by the
 * refresh layout. The group comes from the "FantuanModel" intent extra, and its tid is sent with
 * every request together with the page size and the page number in mPage. The adapter holds the
 * same mList object, so each response edits that list in place and a full redraw follows.
 * onRefresh resets paging to page 1, while onLoadMore asks for whatever page mPage currently
 * points at.
 */
package com.evvevex.quke.activity.fantuan;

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
import com.evvevex.quke.activity.fantuan.adapter.FantuanMemberAdapter;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.manager.request.RequestFantuanManager;
import com.evvevex.quke.model.FantuanModel;
import com.evvevex.quke.model.MemberModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FantuanMemberActivity extends BusinessActivity implements
        CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener{
    //header
    private TitleView mTitleView;

    //content
    private RecyclerView mCanContentView;
    private GoogleCircleHookRefreshView mCanRefreshHeader;
    private GoogleCircleHookRefreshView mCanRefreshFooter;
    private FantuanMemberAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    //refresh
    private CanRefreshLayout mRefresh;
    //data
    private List<MemberModel> mList;
    /**
     * Next page to ask for; onRefresh resets it to 1 and it is raised by one only after a full
     * page.
     */
    int mPage;
    FantuanModel mFantuanModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fantuan_member);

        // Must exist before initView hands it to the adapter, since the adapter keeps this exact
        // list.
        mList=new ArrayList<>();
        mFantuanModel=(FantuanModel)getIntent().getSerializableExtra("FantuanModel");
        mPage=1;

        initView();
        // The first page is loaded once here; later loads come from the refresh layout's
        // callbacks.
        requestMemberList();

    }

    private void initView() {

        mTitleView = findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);

        mCanRefreshHeader = findViewById(R.id.can_refresh_header);
        mCanRefreshFooter = findViewById(R.id.can_refresh_footer);
        mCanContentView = findViewById(R.id.can_content_view);
        mLayoutManager = new LinearLayoutManager(this);
        mCanContentView.setLayoutManager(mLayoutManager);
        mAdapter = new FantuanMemberAdapter(this);
        mAdapter.setList(mList);
        mAdapter.setFantuanModel(mFantuanModel);
        mCanContentView.setAdapter(mAdapter);

        //refresh
        mRefresh = findViewById(R.id.refresh);
        mRefresh.setOnLoadMoreListener(this);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setStyle(1, 1);

    }

    private void requestMemberList(){
        // Page 1 or lower turns load-more back on, since an earlier short page may have switched it
        // off, and starts from an empty list when the page comes. Later pages append to what is
        // already shown.
        if (mPage<=1){
            mRefresh.setLoadMoreEnabled(true);
        }

        // Also the full-page test below: a reply of exactly this many members means another page
        // may exist.
        final int limit = Keys.DEFAULT_PAGE;
        String token= CacheCenter.getInstance().getToken();
        String fantuanTid=mFantuanModel.getTid()+"";
        if (!NetWorkUtils.isNetConnect(mActivity)){
            TUtils.showShort(mActivity,getResources().getString(R.string.network_off));
            // Both spinners are stopped, since either a refresh or a load-more may have called
            // this method.
            mRefresh.refreshComplete();
            mRefresh.loadMoreComplete();
            return;
        }
        RequestFantuanManager.getInstance()
                .requestMemberList(mContext,token,fantuanTid,limit+"",mPage+"")
                .subscribe(new Observer<BaseResponseArrayBean<MemberModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseArrayBean<MemberModel> responseBean) {
                        List<MemberModel> memberModels=responseBean.getData();
                        // Clearing waits for the reply, so the shown members stay until the new
                        // first page is in.
                        if (mPage<=1){
                            mList.clear();
                        }
                        if (memberModels!=null && memberModels.size()>0){
                            mList.addAll(memberModels);
                        }

                        // With a limit of 20, for example, 20 members move mPage from 1 to 2; 13
                        // members, none or null data keep mPage, switch load-more off and set
                        // isAllData.
                        if (memberModels!=null && memberModels.size()==limit){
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
                        // mPage stays where it was, so the next load-more asks for the same page
                        // again.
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
        // Reset before each fetch; the reply sets it again from the page size.
        mAdapter.isAllData=false;
        requestMemberList();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes requestMemberList replace the list with the first page.
        mPage=1;
        requestMemberList();
    }
}
