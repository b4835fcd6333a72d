/*
 * Builds the home page of the classroom pager from two requests, made on creation and on each
 * refresh: a sectioned album list and an audio list. Both results are held in lists shared with a
 * HomeAdapter. The album sections are flattened into header and album rows in homeList, while the
 * audio entries fill audioList, which is also handed to MediaPlayerUtil. Load-more is turned off
 * after either response. ClassRoomFragment redraws homeAdapter after it updates the check-in flag.
 */
package com.evvevex.quke.fragment.classroom;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.evvevex.base.support.BaseFragment;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.ScreenUtils;
import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.quke.R;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.fragment.classroom.adapter.HomeAdapter;
import com.evvevex.quke.manager.request.RequestAlbumManager;
import com.evvevex.quke.media.MediaPlayerUtil;
import com.evvevex.quke.model.AlbumModel;
import com.evvevex.quke.model.bo.AudioBo;
import com.evvevex.quke.model.bo.HomeAlbumVo;
import com.evvevex.quke.model.bo.HomeBo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程主页
 */
public class HomeFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {


    private RecyclerView mRvRoot;
    private CanRefreshLayout refresh;
    /**
     * Package-visible so ClassRoomFragment can call notifyDataSetChanged after a check-in status
     * change.
     */
    HomeAdapter homeAdapter;
    /**
     * Flattened rows for the adapter. Each item holds a section header, an album, or, for the
     * first section, both.
     */
    List<HomeAlbumVo> homeList = new ArrayList<>();
    /**
     * Audio entries shown by the adapter and also passed to MediaPlayerUtil.
     */
    private List<AudioBo> audioList = new ArrayList<>();


    /**
     * Page number for the audio request; nothing in this class changes it from 1, so every audio
     * response replaces the list.
     */
    int mPage = 1;

    private LinearLayout linearLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        initView(view);
        requestHomeList();
        requestAudioRecord();
        return view;
    }


    private void initView(View view) {
        mRvRoot = view.findViewById(R.id.can_content_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvRoot.setLayoutManager(layoutManager);


        homeAdapter = new HomeAdapter(getActivity(), homeList, audioList, ScreenUtils.getScreenWidth(getContext()));
        mRvRoot.setAdapter(homeAdapter);
        refresh = view.findViewById(R.id.refresh);

        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setStyle(1, 1);

    }

    /**
     * Reloads both lists. Each request completes the refresh indicator in onComplete (the home list
     * also in onError), so whichever finishes first ends it.
     */
    @Override
    public void onRefresh() {
        requestHomeList();
        requestAudioRecord();
    }

    /**
     * Left empty; each response turns load-more off.
     */
    @Override
    public void onLoadMore() {

    }


    private void requestHomeList() {
        String token = CacheCenter.getInstance().getToken();
        RequestAlbumManager.getInstance().requestHomeListV101(getContext(), token).subscribe(new Observer<BaseResponseArrayBean<HomeBo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseArrayBean<HomeBo> baseResponseArrayBean) {

                // Cleared before rebuilding, so a refresh replaces the rows rather than adding to
                // them.
                homeList.clear();
                if (baseResponseArrayBean != null) {

                    for (int i = 0; i < baseResponseArrayBean.getData().size(); i++) {
                        HomeBo homeBo = baseResponseArrayBean.getData().get(i);    //首页上的数据是  标题 +课程列表 +标题+课程列表（所有的课程）的方式来排版的

                        // Example: sections A with 3 albums and B with 2 give four rows. Those are
                        // A's header with its first album, B's header, then B's two albums; A's
                        // other two albums get no row.
                        HomeAlbumVo homeAlbumVo = new HomeAlbumVo();
                        homeAlbumVo.setDictModel(homeBo.getDictEntity());
                        if (i == 0) {    //第一条只放头部和其第一个课程
                            AlbumModel albumModel = homeBo.getAlbumList().get(0);
                            homeAlbumVo.setAlbumModel(albumModel);
                            homeList.add(homeAlbumVo);
                        } else {
                            homeList.add(homeAlbumVo);

                            for (int j = 0; j < homeBo.getAlbumList().size(); j++) {     //后面的是渲染头部后面的所有的课程
                                AlbumModel albumModel = homeBo.getAlbumList().get(j);
                                homeAlbumVo = new HomeAlbumVo();
                                homeAlbumVo.setAlbumModel(albumModel);
                                homeList.add(homeAlbumVo);
                            }

                        }

                    }

                    // Row order matches the response's section order.
                    homeAdapter.notifyDataSetChanged();
                    // Turned off after each response, since onLoadMore does nothing.
                    refresh.setLoadMoreEnabled(false);

                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure also ends the indicators and keeps the rows from the last success.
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

    /**
     * 听吧数据的查询
     */
    private void requestAudioRecord() {

        String token = CacheCenter.getInstance().getToken();
        // The shared page size, sent as a string like the page number.
        int pageSize = Keys.DEFAULT_PAGE;
        RequestAlbumManager.getInstance().requestAudioList(getContext(), token, "" + pageSize, "" + mPage).subscribe(new Observer<BaseResponseArrayBean<AudioBo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseArrayBean<AudioBo> baseResponseArrayBean) {

                List<AudioBo> data = baseResponseArrayBean.getData();

                // With mPage at 1, the previous entries are dropped before the new ones are added.
                if (mPage == 1) {
                    audioList.clear();
                }


                if (data != null && data.size() > 0) {

                    audioList.addAll(data);

                    // Passed to MediaPlayerUtil only when the response had entries.
                    MediaPlayerUtil.getInstance().setAudioBoList(audioList);


                }

                // Redrawn even when no entries arrived, so a cleared list shows as empty.
                homeAdapter.notifyDataSetChanged();

                refresh.setLoadMoreEnabled(false);

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; unlike the home-list request, a failed audio request
                // does not end the refresh indicator itself.
                LUtils.e(e);
            }

            @Override
            public void onComplete() {
                refresh.refreshComplete();
                refresh.loadMoreComplete();
            }
        });

    }


}
