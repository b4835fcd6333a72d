/*
 * Lists the current user's stored messages from the local database in pages of ten.
 * Pull-to-refresh reloads from page one, and load-more appends the next page. mPage is the next
 * page to read. loadData clears the list on page 1 and appends the rows it gets back. It advances
 * the page only when a full ten arrive; otherwise it switches off load-more and marks the adapter
 * as showing all data. onResume asks CacheCenter to update the message list and resets the user's
 * unread flag row to "0".
 */
package com.evvevex.quke.activity.common;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.google.GoogleCircleHookRefreshView;
import com.evvevex.base.view.TitleView;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.activity.common.adapter.MessageAdapter;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.db.MessageBeanDao;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.handler.MessageDbHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.db.model.MessageBean;
import com.evvevex.quke.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BusinessActivity implements
        CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener {

    private List<MessageBean> mList;
    private TitleView mTitleView;
    private GoogleCircleHookRefreshView mCanRefreshHeader;
    private GoogleCircleHookRefreshView mCanRefreshFooter;
    private RecyclerView mCanContentView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MessageAdapter mAdapter;
    private CanRefreshLayout mRefresh;
    /**
     * Page number passed to the query; 1 means a fresh load, and it is only incremented after a
     * full page.
     */
    int mPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Created before initView, which hands it to the adapter that loadData later notifies.
        mList = new ArrayList<MessageBean>();
        initView();
        mPage = 1;
        loadData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        //---加载列表
        CacheCenter.getInstance().updateMessageList(mContext);

        //--清空提示信息
        UserModel model = CacheCenter.getInstance().getUserModel();
        if(model != null){
            // One key per user, e.g. tid 42 gives "MessageNewKey_42".
            String messageNewKey_X = "MessageNewKey_" + model.getTid();

            //只向本地数据库里存一个值 k:messageNewKey_TID  v： 1/0 是否还有未读消息
            MapDBHelper mapDBHelper = MapDBHelper.getInstance();
            MapBean mapBean = mapDBHelper.getItemByKey(messageNewKey_X);
            // Only an existing row is reset; no row is created when none exists.
            if(mapBean != null) {
                mapBean.setValue("0");
                mapDBHelper.insertOrUpdate(mapBean);
            }
        }



    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);

        mCanRefreshHeader = (GoogleCircleHookRefreshView) findViewById(R.id.can_refresh_header);
        mCanRefreshFooter = (GoogleCircleHookRefreshView) findViewById(R.id.can_refresh_footer);
        mCanContentView = (RecyclerView) findViewById(R.id.can_content_view);
        mLayoutManager = new LinearLayoutManager(this);
        mCanContentView.setLayoutManager(mLayoutManager);
        mAdapter = new MessageAdapter(this);
        mAdapter.setList(mList);
        mCanContentView.setAdapter(mAdapter);

        mRefresh = (CanRefreshLayout) findViewById(R.id.refresh);
        mRefresh.setOnLoadMoreListener(this);
        mRefresh.setOnRefreshListener(this);

        mRefresh.setStyle(1, 1);

    }

    private void loadData() {
        if (mPage == 1) {
            mList.clear();
            // Turns load-more back on after an earlier short page switched it off.
            mRefresh.setLoadMoreEnabled(true);
        }
        // Rows are filtered by receiver tid compared as a string and ordered by CreateTime through
        // the helper.
        String userTid = CacheCenter.getInstance().getUserTid()+"";
        List<MessageBean> dataList = MessageDbHelper.getInstance().getListByFieldAddPageOrder(mPage,10,MessageBeanDao.Properties.CreateTime,MessageBeanDao.Properties.ReceiverUserTid.eq(userTid));
        if(dataList!=null&&dataList.size()>0)
            mList.addAll(dataList);

        // Example with 23 rows: pages 1 and 2 each return 10 and advance mPage to 3, and page 3
        // returns 3, so load-more is disabled. With exactly 20 rows, one extra load returns an
        // empty page before it turns off.
        if(dataList!=null&&dataList.size()==10) {
            mPage++;
            mAdapter.isAllData = false;
        } else {
            mRefresh.setLoadMoreEnabled(false);
            mAdapter.isAllData = true;
        }

        mAdapter.notifyDataSetChanged();

        // Both indicators are ended because loadData serves refresh and load-more alike.
        mRefresh.refreshComplete();
        mRefresh.loadMoreComplete();
    }

    @Override
    public void onLoadMore() {
        // Reset before loading; loadData sets it back to true if this page comes back short.
        mAdapter.isAllData = false;
        loadData();
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData();

    }
}
