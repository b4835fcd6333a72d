/*
 * Shows the home recommendation feed, with a banner header when banners exist, filling each page
 * first from a local key-value cache and then from the server. loadData reads the cache and then
 * requests the same page. The server response is saved under the same cache key, and if the cache
 * read had not filled the page, the cache is read again so the fresh data appears. hasGetCache
 * links those two steps. mPage advances only when a response carries recommend items; an empty one
 * adds a footer and turns load-more off.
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
import com.google.gson.Gson;
import com.evvevex.base.support.BaseFragment;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.ScreenUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.fragment.classroom.adapter.RecommondAdapter;
import com.evvevex.quke.manager.request.RequestAlbumManager;
import com.evvevex.quke.model.HomeModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout
        .OnLoadMoreListener {

    private RecyclerView mRvRoot;
    RecommondAdapter recommondAdapter;
    private CanRefreshLayout refresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, null);
        initView(view);
        // The page is reset each time the view is created, so a recreated view starts from page 1.
        mPage = 1;
        loadData(mPage);
        return view;
    }

    private void initView(View view) {
        mRvRoot = view.findViewById(R.id.can_content_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvRoot.setLayoutManager(manager);
        recommondAdapter = new RecommondAdapter(getActivity(), recommondList, ScreenUtils.getScreenWidth
                (getContext()));
        mRvRoot.setAdapter(recommondAdapter);

        refresh = view.findViewById(R.id.refresh);
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setStyle(1, 1);

    }

    int mPage = 1;
    /**
     * Built at construction for page 1; getDataFromCache replaces it with the key of whichever
     * page it reads.
     */
    String cacheKey = RequestAlbumManager.getHomeKey(Keys.DEFAULT_PAGE, mPage, Keys
            .DEFAULT_LEVEL);

    /**
     * Both steps use the field mPage rather than the argument. Every caller here passes mPage, so
     * the two are the same.
     */
    public void loadData(int page) {
        getDataFromCache(mPage);
        getDataFromServer(mPage);
    }

    /**
     * True only when the last cache read got through to the end, meaning a stored HomeModel was
     * parsed and applied to the list.
     */
    boolean hasGetCache = false;

    private void getDataFromCache(int page) {

        // A first page or refresh starts over: rows and footer are dropped and load-more is
        // allowed again.
        if (page == 1) {
            recommondList.clear();
            recommondAdapter.setFooterView(null);
            refresh.setLoadMoreEnabled(true);
        }

        // Reset before the lookup so that any early return below leaves it false, which lets the
        // server path read the cache again after saving.
        hasGetCache = false;
        cacheKey = RequestAlbumManager.getHomeKey(Keys.DEFAULT_PAGE, page, Keys
                .DEFAULT_LEVEL);
        MapBean dbItem = MapDBHelper.getInstance().getItemByKey(cacheKey);
        if (dbItem == null) {
            return;
        }
        String value = dbItem.getValue();
        if (!StringUtils.isNotEmpty(value)) {
            return;
        }
        Gson gson = new Gson();

        HomeModel homeModel = gson.fromJson(value, HomeModel.class);
        if (homeModel == null) {
            return;
        }
        List<HomeModel.BannersBean> banners = homeModel.getBanners();
        // A header row is added only when banners exist, so an empty banner list leaves the feed
        // without a header.
        if (banners != null && banners.size() > 0) {
            recommondAdapter.addBannerData(banners);
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_recommond_head, null);
            recommondAdapter.setHeaderView(headerView);
        }

        // 记录当前的Item数量
        int startPosition = recommondList.size();
        boolean needScroll = false;
        List<HomeModel.RecommondBean> recommond = homeModel.getRecommond();
        if (recommond != null && recommond.size() > 0) {
            recommondList.addAll(recommond);
            needScroll = true;
        }
        recommondAdapter.notifyDataSetChanged();
        if (needScroll) {
            // Scroll only when items were actually added, so an empty cached page leaves the
            // scroll position alone.
            mRvRoot.smoothScrollToPosition(startPosition);
        }
        hasGetCache = true;
    }

    /**
     * Shared with the adapter, which receives this same instance in initView. Field initializers
     * run before onCreateView, so it exists by the time initView uses it.
     */
    List<HomeModel.RecommondBean> recommondList = new ArrayList<>();

    private void getDataFromServer(final int page) {
        // With no network, a message is shown, the indicators end and no request is made. Whatever
        // the cache supplied stays on screen.
        if (!NetWorkUtils.isNetConnect(getActivity())) {
            TUtils.showShort(getActivity(), getResources().getString(R.string.network_off));
            refresh.refreshComplete();
            refresh.loadMoreComplete();
            return;
        }
        RequestAlbumManager.getInstance().requestGetHome(getContext(), Keys.DEFAULT_PAGE, page, Keys
                .DEFAULT_LEVEL).subscribe(new Observer<BaseResponseBean<HomeModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(final BaseResponseBean<HomeModel> homeModelBaseResponseBean) {
                // the fragment may already be detached when the response arrives
                if (getActivity() == null) {
                    return;
                }
                // List and view changes are posted to the UI thread, whatever thread the observer
                // is called on.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (homeModelBaseResponseBean != null) {
                            // Stored first under the page's cache key, so the getDataFromCache
                            // call just below reads this response back.
                            RequestAlbumManager.saveHomeInfo(Keys.DEFAULT_PAGE, page, Keys
                                    .DEFAULT_LEVEL, homeModelBaseResponseBean);
                            // If the cache had already filled this page, the new data is only
                            // stored and does not rebuild the list now.
                            if (!hasGetCache) {
                                getDataFromCache(page);
                            }
                            if (homeModelBaseResponseBean.getData() != null && homeModelBaseResponseBean.getData()
                                    .getRecommond() != null && homeModelBaseResponseBean.getData().getRecommond()
                                    .size() > 0) {
                                // A non-empty page moves on to the next one. A null or empty
                                // recommend list is taken as the end of the feed.
                                mPage++;
                            } else {
                                View footView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_footer,
                                        null);
                                recommondAdapter.setFooterView(footView);
                                // Scrolls to the last position, which is where the footer row now
                                // is.
                                mRvRoot.scrollToPosition(recommondAdapter.getItemCount() - 1);
                                refresh.setLoadMoreEnabled(false);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // mPage stays unchanged on failure, so the next load-more retries the same page.
                refresh.refreshComplete();
                refresh.loadMoreComplete();
            }

            @Override
            public void onComplete() {
                refresh.refreshComplete();
                refresh.loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public void onIvRightClick(View v) {
        super.onIvRightClick(v);
    }

    @Override
    public void onLoadMore() {
        // mPage has already been advanced by the previous successful response, so this asks for
        // the following page.
        loadData(mPage);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(mPage);
    }
}
