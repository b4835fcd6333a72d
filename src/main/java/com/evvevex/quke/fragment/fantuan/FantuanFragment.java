/*
 * Shows a two-column grid of the user's groups and keeps it in step with the server. When the view
 * is created, when the fragment is shown again and on pull-to-refresh, a list request replaces the
 * contents of mDataList, which the adapter reads directly. An empty model is then added at the end
 * to act as the "add" tile. A second request fetches per-group counts and copies them onto
 * matching entries by id. The title bar's left icon follows a per-user flag kept in the local map
 * store, and either title icon opens the message screen for a logged-in user.
 */
package com.evvevex.quke.fragment.fantuan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.evvevex.base.support.BaseFragment;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.ScreenUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.MainActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.fragment.fantuan.adapter.FantuanAdapter;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.manager.request.RequestFantuanManager;
import com.evvevex.quke.model.CountFantuanModel;
import com.evvevex.quke.model.FantuanModel;
import com.evvevex.quke.model.UserModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FantuanFragment extends BaseFragment implements TitleView.OnTitleViewClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {


    TitleView titleView;

    private RecyclerView mCanContentView;
    private CanRefreshLayout refresh;

    /**
     * Shared by reference with FantuanAdapter, so the grid only reflects changes here after a
     * notifyDataSetChanged call.
     */
    List<FantuanModel> mDataList;

    private View view;

    FantuanAdapter mFantuanAdapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_fantuan, null);
        titleView = (TitleView) root.findViewById(R.id.titleView);
        titleView.setOnTitleViewClickListener(this);

        mDataList = new ArrayList<>();

        // Must run before getDataFromServer, because the offline and completion paths call
        // refresh, which initView assigns.
        initView(root);

        getDataFromServer();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the icon picks up a flag stored while another screen was in
        // front; showWindow is skipped when the host is not MainActivity.
        updateLeftIcon();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showWindow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            System.out.println("隐藏");
        } else {
            System.out.println("显示");
            // Show and hide does not recreate the view, so onCreateView will not fetch again;
            // reloading here keeps the grid current after returning to this tab.
            getDataFromServer();
            updateLeftIcon();
        }
    }

    public void updateLeftIcon() {
        UserModel userModel = CacheCenter.getInstance().getUserModel();
        if (userModel == null) {
            return;
        }
        // The flag is stored per user, e.g. tid 7 reads the row keyed "MessageNewKey_7". A value
        // of "1" picks new_news_icon2 and any other value picks new_news_icon. A missing row
        // leaves the icon as it was.
        String key = "MessageNewKey_" + userModel.getTid();
        MapBean mapBean = MapDBHelper.getInstance().getItemByKey(key);
        String value = null;
        if (mapBean != null) {
            value = mapBean.getValue();
        }
        if (value != null) {
            if ("1".equals(value)) {
                titleView.ivLeft.setImageResource(R.drawable.new_news_icon2);
            } else {
                titleView.ivLeft.setImageResource(R.drawable.new_news_icon);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onIvRightClick(View v) {
        super.onIvRightClick(v);
        // Both title icons lead to the same place.
        onIvLeftClick(v);
    }

    @Override
    public void onIvLeftClick(View v) {
        super.onIvLeftClick(v);
        UserModel userModel = CacheCenter.getInstance().getUserModel();
        // No cached user means nothing opens.
        if (userModel == null) {
            return;
        }
        OpenActivityHandler.OpenMessageActivity(getActivity());
    }

    private void initView(View root) {
        mCanContentView = (RecyclerView) root.findViewById(R.id.can_content_view);
        // The span count of 2 gives two tiles per row.
        mCanContentView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // The adapter gets the screen width, which it passes to every holder it creates.
        mFantuanAdapter = new FantuanAdapter(mDataList, getActivity(), ScreenUtils.getScreenWidth(getContext()));
        mCanContentView.setAdapter(mFantuanAdapter);

        refresh = (CanRefreshLayout) root.findViewById(R.id.refresh);
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setStyle(1,1);
    }


    @Override
    public void onLoadMore() {
        System.out.println("加载更多");
        // No paging takes place; the load-more indicator is closed straight away.
        refresh.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        System.out.println("刷新数据");
        // The tiles are replaced when the new list comes (onNext empties mDataList), so an
        // offline pull keeps them.
        getDataFromServer();
    }


    private void getDataFromServer() {
        String token = CacheCenter.getInstance().getToken();
        if (!NetWorkUtils.isNetConnect(getContext())) {
            // Offline, the spinner is stopped here because no observer callback will do it.
            TUtils.showShort(getContext(), getResources().getString(R.string.network_off));
            refresh.refreshComplete();
            return;
        }
        RequestFantuanManager.getInstance().requestList(getContext(), token, "200", "1").subscribe(new Observer<BaseResponseArrayBean<FantuanModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseArrayBean<FantuanModel> response) {
                // Cleared before the null check, so a response with no data leaves the grid
                // without tiles, including the add tile.
                mDataList.clear();
                ArrayList<FantuanModel> dataList = response.getData();
                if (dataList != null) {
                    mDataList.addAll(dataList);
                    mFantuanAdapter.notifyDataSetChanged();
                    // empty trailing entry is shown as the "add" tile
                    mDataList.add(new FantuanModel());
                    // Counts are requested only once the list is in place, since they are matched
                    // against its entries.
                    reqeustCountList();
                }
            }

            @Override
            public void onError(Throwable e) {
                LUtils.e(e);
                // Both indicators are stopped, because the request may have come from either
                // gesture.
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

    private void reqeustCountList() {
        String token = CacheCenter.getInstance().getToken();
        if (!NetWorkUtils.isNetConnect(getContext())) {
            TUtils.showShort(getContext(), getResources().getString(R.string.network_off));
            return;
        }
        RequestFantuanManager.getInstance().requestCountList(getContext(), token, "200", "1").subscribe(new Observer<BaseResponseArrayBean<CountFantuanModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseArrayBean<CountFantuanModel> response) {
                List<CountFantuanModel> dataList = response.getData();

                // Nested match on group id, e.g. a count {fkFantuanTid 5, totalCount 3} against
                // tiles with tids [5, 9] sets 3 on tile 5 and leaves tile 9 unchanged. The cost is
                // counts times tiles.
                for (int i = 0; dataList != null && i < dataList.size(); i++) {
                    CountFantuanModel countFantuanModel = dataList.get(i);

                    for (int j = 0; j < mDataList.size(); j++) {
                        FantuanModel fantuanModel = mDataList.get(j);

                        if (countFantuanModel.getFkFantuanTid() == fantuanModel.getTid()) {
                            fantuanModel.setTotalCount(countFantuanModel.getTotalCount());
                        }
                    }
                }
                // One refresh after all counts are applied redraws the badges.
                mFantuanAdapter.notifyDataSetChanged();
            }

            // Failures are ignored, so tiles keep the counts they were bound with.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
