/*
 * Shows one article with its comments in a paged list that supports pull to refresh and load more.
 * Comments are fetched page by page. mPage starts at 1 and advances only when a full page arrives,
 * and a short page switches load more off. The comment button opens CommentActivity for request
 * 1001, and a "Refresh" result reloads from page 1. The title bar's right button deletes the
 * article when the logged-in user owns it. It then returns RESULT_OK with the same REFRESH_TYPE
 * extra and finishes.
 */
package com.evvevex.quke.activity.fantuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.activity.fantuan.adapter.ArticleInfoAdapter;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.manager.request.RequestArticleManager;
import com.evvevex.quke.model.ArticleModel;
import com.evvevex.quke.model.CommentModel;
import com.evvevex.quke.model.UserModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ArticleInfoActivity extends BusinessActivity
        implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    private TextView mCommentView;
    private CanRefreshLayout mRefresh;

    private RecyclerView mCanContentView;

    private ArticleInfoAdapter mAdapter;

    private List<CommentModel> mList;

    private RecyclerView.LayoutManager mLayoutManager;

    private TitleView mTitleView;

    /**
     * The 1-based page number of the next request. Only a full response advances it, and refresh
     * resets it to 1.
     */
    int mPage;
    /**
     * Taken from the "ArticleModel" extra. Its tid keys both the comment request and the delete
     * request, and it is passed on to the comment screen.
     */
    ArticleModel mArticleModel;

    /**
     * mList is created before initView because the adapter is handed that same list. initView runs
     * before the first request because the request uses mRefresh.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_info);
        mList = new ArrayList<CommentModel>();
        mArticleModel = (ArticleModel) getIntent().getSerializableExtra("ArticleModel");
        mPage = 1;
        initView();
        requestCommnetList();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);
        mCanContentView = (RecyclerView) findViewById(R.id.can_content_view);
        mCommentView = (TextView) findViewById(R.id.commentBtn);
        mCommentView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                LUtils.i("点击了评论");
                // The article goes along as an extra so that the comment screen knows which
                // article it is posting to.
                Intent intent = new Intent(ArticleInfoActivity.this.mActivity, CommentActivity.class);
                intent.putExtra("ArticleModel", mArticleModel);
                startActivityForResult(intent, 1001);
            }
        });
        mLayoutManager = new LinearLayoutManager(this);
        mCanContentView.setLayoutManager(mLayoutManager);

        mAdapter = new ArticleInfoAdapter(this);
        // The adapter holds this same list instance, so the clear and addAll in the response
        // handler show up after notifyDataSetChanged.
        mAdapter.setmList(mList);
        mAdapter.setmArticleModel(mArticleModel);
        mCanContentView.setAdapter(mAdapter);

        mRefresh = (CanRefreshLayout) findViewById(R.id.refresh);
        mRefresh.setOnLoadMoreListener(this);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setStyle(1, 1);
    }

    /**
     * Request 1001 matches the comment screen launched in initView. Only a RESULT_OK reply
     * carrying "Refresh" reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                String value = data.getStringExtra("REFRESH_TYPE");
                if (value != null && value.equals("Refresh")) {
                    //刷新列表
                    onRefresh();
                }
            }
        }

    }

    /**
     * Deleting needs a logged-in user; without one the click returns with no message.
     */
    @Override
    public void onTvRightClick(View view) {
        super.onTvRightClick(view);
        if (!CacheCenter.getInstance().isLogin()){
            return;
        }
        String token = CacheCenter.getInstance().getToken();
        UserModel userModel = CacheCenter.getInstance().getUserModel();
        // The article's owner id is compared with the current user's tid, so other users' articles
        // are refused with a toast.
        if (mArticleModel.getFkUserTid().longValue() != userModel.getTid()){
            TUtils.showShort(mContext,"只能删除自己发布的文章");
            return;
        }
        String articleTid = mArticleModel.getTid()+"";
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            return;
        }
        // Errors from the delete request are ignored, so the screen stays open with no message.
        RequestArticleManager.getInstance().requestDelete(mContext,token,articleTid)
                .subscribe(new Observer<BaseResponseBean<ArticleModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseBean<ArticleModel> baseResponseBean) {
                        // This sets the same REFRESH_TYPE convention that onActivityResult reads
                        // here, so the screen that opened this one can reload its list.
                        Intent intent = new Intent();
                        intent.putExtra("REFRESH_TYPE","Refresh");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        TUtils.showShort(mContext,"文章删除成功");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * No reset is needed because mPage already points past the last full page, so this requests
     * the next one.
     */
    @Override
    public void onLoadMore() {
        mAdapter.isAllData = false;
        requestCommnetList();
    }

    /**
     * Going back to page 1 also makes requestCommnetList turn load more back on.
     */
    @Override
    public void onRefresh() {
        mPage = 1;
        requestCommnetList();
    }

    private void requestCommnetList() {
        final int limit = Keys.DEFAULT_PAGE;
        // Page 1 is a fresh load. Turn load more back on, since a short page earlier may have
        // disabled it; the old comments are dropped when the new page comes.
        if (mPage == 1) {
            mRefresh.setLoadMoreEnabled(true);
        }
        String token = CacheCenter.getInstance().getToken();

        String articleTid = mArticleModel.getTid()+"";

        // When offline, both indicators are stopped so that neither spinner stays on. mPage is
        // unchanged, so a retry asks for the same page.
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            mRefresh.refreshComplete();
            mRefresh.loadMoreComplete();
            return;
        }
        RequestArticleManager.getInstance().requestCommentList(mContext, token,
                articleTid, limit + "", mPage + "")
                .subscribe(new Observer<BaseResponseArrayBean<CommentModel>>() {
            @Override public void onSubscribe(Disposable d) {

            }

            @Override public void onNext(BaseResponseArrayBean<CommentModel> commentModelBaseResponseBean) {
                List<CommentModel> comments = commentModelBaseResponseBean.getData();
                if (mPage == 1) {
                    mList.clear();
                }
                if (comments != null && comments.size() > 0) {
                    mList.addAll(comments);
                }
                // A page exactly limit long means more may follow, so mPage advances. A shorter
                // page, an empty one or a null list ends paging. If the last page holds exactly
                // limit items, the next load more returns empty and ends paging at that point.
                if (comments != null && comments.size() == limit) {
                    mPage++;
                    mAdapter.isAllData = false;
                } else {
                    mRefresh.setLoadMoreEnabled(false);
                    mAdapter.isAllData = true;
                }
                // The adapter reads isAllData while binding, so that flag is set before this
                // notify.
                mAdapter.notifyDataSetChanged();
            }

            // On failure the list and mPage stay as they were, and only the indicators are stopped
            // so that the user can retry the same page.
            @Override public void onError(Throwable e) {
                LUtils.e(e);
                mRefresh.refreshComplete();
                mRefresh.loadMoreComplete();
            }

            // Indicators are stopped on completion rather than in onNext, which covers every
            // successful response in the same place.
            @Override public void onComplete() {
                mRefresh.refreshComplete();
                mRefresh.loadMoreComplete();
            }
        });

    }
}
