/*
 * Shows a paged, vertically scrolling album list for one category inside the classroom pager, with
 * pull-to-refresh and load-more. newInstance stores the category id in the arguments, and
 * onCreateView reads it back and requests page 1. Each non-empty response appends its albums and
 * advances mPage, so the next load-more asks for the following page. A refresh resets mPage to 1,
 * which clears the list when its response arrives. An empty response adds a footer and turns
 * load-more off until the next first-page load.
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
import com.evvevex.base.support.BaseFragment;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.ScreenUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.quke.R;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.fragment.classroom.adapter.CommonCategoryAdapter;
import com.evvevex.quke.manager.request.RequestAlbumManager;
import com.evvevex.quke.model.AlbumModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂---推荐
 */
public class CommonCategoryFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {


    private CanRefreshLayout refresh;
    private RecyclerView mRvRoot;

    /**
     * Category id from the INTENT_EXTRA_1 argument; stays 0 when no arguments were set.
     */
    int mCategoryId;
    /**
     * Next page to request, starting at 1. It is raised only after a non-empty response, so a
     * failed load leaves it on the same page.
     */
    int mPage = 1;
    List<AlbumModel> mAlbumList = new ArrayList<AlbumModel>();

    CommonCategoryAdapter categoryAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, null);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mCategoryId = arguments.getInt("INTENT_EXTRA_1");
        }

        initView(view);

        mPage = 1;
        loadData(mPage);

        return view;
    }

    private void initView(View view) {
        mRvRoot = view.findViewById(R.id.can_content_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvRoot.setLayoutManager(layoutManager);

        // The adapter is given mAlbumList itself; later changes to the list appear after
        // notifyDataSetChanged.
        categoryAdapter = new CommonCategoryAdapter(getActivity(), mAlbumList, ScreenUtils.getScreenWidth(getContext()));
        mRvRoot.setAdapter(categoryAdapter);
        refresh = view.findViewById(R.id.refresh);

        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setStyle(1, 1);

    }

    /**
     * Always requests the field this.mPage; the parameter is not read.
     */
    public void loadData(int page) {


        getDataFromServer(this.mPage);
    }

    private void getDataFromServer(final int page) {

        if (!NetWorkUtils.isNetConnect(getContext())) {
            TUtils.showShort(getContext(), getResources().getString(R.string.network_off));
            // Both indicators are ended, since either a refresh or a load-more may have started
            // this call.
            refresh.refreshComplete();
            refresh.loadMoreComplete();
            return;
        }
        RequestAlbumManager.getInstance().requestGetAlbumList(getContext(), Keys.DEFAULT_PAGE, page,
                String.valueOf(mCategoryId)).subscribe(new Observer<BaseResponseArrayBean<AlbumModel>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(final BaseResponseArrayBean<AlbumModel> baseResponseArrayBean) {


                // the fragment may already be detached when the response arrives
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // page is the value captured when the request was made. A first-page
                        // response replaces the list and undoes the end-of-list state left by
                        // earlier loads.
                        if (page == 1) {
                            mAlbumList.clear();
                            categoryAdapter.setFooterView(null);
                            refresh.setLoadMoreEnabled(true);
                        }

                        // No data marks the end of the list: a footer row is added, the list
                        // scrolls to its last item and load-more is turned off.
                        if (baseResponseArrayBean == null || baseResponseArrayBean.getData() == null || baseResponseArrayBean.getData().size() <= 0) {

                            categoryAdapter.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.listitem_footer, null));
                            mRvRoot.scrollToPosition(categoryAdapter.getItemCount() - 1);
                            refresh.setLoadMoreEnabled(false);
                        } else {


                            List<AlbumModel> data = baseResponseArrayBean.getData();

                            // Example: with 20 albums shown and 20 more arriving, the list grows
                            // to 40, scrolls smoothly to position 20 (the first new album), and
                            // mPage goes from 2 to 3.
                            int mCurrentSize = mAlbumList.size();

                            boolean isRefresh = false;
                            if (data != null && data.size() > 0) {
                                isRefresh = true;
                                mAlbumList.addAll(data);

                            }
                            categoryAdapter.notifyDataSetChanged();
                            if (isRefresh) {
                                mRvRoot.smoothScrollToPosition(mCurrentSize);
                            }

                            mPage++;
                        }

                    }
                });


            }

            @Override
            public void onError(Throwable e) {

                // Errors only end the indicators; the list and mPage stay as they were.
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
        // mPage already points at the page after the last one loaded.
        loadData(mPage);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(mPage);
    }


    /**
     * The id goes into the arguments bundle, and onCreateView reads it from getArguments.
     */
    public static CommonCategoryFragment newInstance(int categoryId) {
        CommonCategoryFragment fragment = new CommonCategoryFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_EXTRA_1", categoryId);

        fragment.setArguments(bundle);

        return fragment;
    }


}
