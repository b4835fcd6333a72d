/*
 * Shows recommended items in a RecyclerView with an optional banner header at position 0 and an
 * optional footer at the last position. The header and footer are supplied as ready-made views
 * through setHeaderView and setFooterView, and each setter stores its view and notifies an
 * insertion. getItemCount and getItemViewType both check whether those views are set, so a
 * position only gets the header or footer type while the matching view exists. Banner data, stored
 * separately by addBannerData, is bound only into the header holder, whose page clicks are routed
 * through JumpManager. Recommended rows open a course detail or album screen depending on the
 * item's type.
 */
package com.evvevex.quke.fragment.classroom.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvevex.quke.R;
import com.evvevex.quke.fragment.classroom.holder.RecommondFooterHolder;
import com.evvevex.quke.fragment.classroom.holder.RecommondHeadHolder;
import com.evvevex.quke.fragment.classroom.holder.RecommondHolder;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.holder.ItemClickListener;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.manager.JumpManager;
import com.evvevex.quke.model.HomeModel;

import java.util.List;

/**
 * Description: 推荐界面adapter
 */

public class RecommondAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Activity mContext;
    private List<HomeModel.RecommondBean> mRecommondList;
    /**
     * Null until addBannerData is called; it is handed to the header holder as is.
     */
    private List<HomeModel.BannersBean> mBannerList;

    private int screenWidth;
    private View mHeaderView;
    private View mFooterView;
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_FOOTER = 1;  //说明是带有Footer的
    public final static int TYPE_NORMAL = 2;

    public RecommondAdapter(final Activity context, final List<HomeModel.RecommondBean> list, int screenWidth) {
        this.mContext = context;
        this.mRecommondList = list;
        this.screenWidth = screenWidth;
    }

    public void addBannerData(List<HomeModel.BannersBean> list) {
        // Stores the reference without notifying the adapter, so the header shows new banners only
        // once it is rebound.
        this.mBannerList = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the one stored view instead of inflating a new one.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new RecommondHeadHolder(mContext, mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new RecommondFooterHolder(mContext, mFooterView);
        }
        // The last argument is true exactly when a header view is set, which passes header
        // presence to the row holder.
        return new RecommondHolder(mContext, LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_recommond, null), screenWidth, mHeaderView == null ? false : true);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (holder instanceof RecommondHeadHolder) {
            holder.onBindViewHolder(mBannerList, position);
            RecommondHeadHolder mHeadHolder = ((RecommondHeadHolder) holder);
            mHeadHolder.setOnPageClickListener(new RecommondHeadHolder.OnPageClickListener() {
                @Override
                public void onPageItemClick(HomeModel.BannersBean bannersBean, int position) {
                    Bundle bundle = new Bundle();
                    // Every banner jump carries INTENT_EXTRA_2 set to 1 along with the banner's
                    // extend data.
                    bundle.putInt("INTENT_EXTRA_2", 1);
                    JumpManager.jumpByData(mContext, bannersBean.getExtendData(), bundle);

                }
            });
        } else if (holder instanceof RecommondHolder) {
            // The position is passed unshifted. The click handler below subtracts 1 to skip the
            // header when there is one.
            holder.onBindViewHolder(mRecommondList, position);
            holder.setItemClickListener(new ItemClickListener() {
                @Override
                public void onClickListener(View v) {
                    // 跳转到详情
                    int length = mRecommondList.size();
                    int tid = 0;
                    String title = null;
                    // 有header时 position 0 是header，列表下标为 position - 1
                    int index = mHeaderView != null ? position - 1 : position;
                    // Example: with a header and 5 items, positions 1 to 5 map to indices 0 to 4.
                    if (index >= 0 && index < length) {
                        tid = mRecommondList.get(index).getTid();
                        title = mRecommondList.get(index).getTitle();
                    }

                    if (mRecommondList.get(index).getType() == 1) {
                        OpenActivityHandler.OpenCourseDetailActivity(mContext, tid, 2);
                    } else {
                        OpenActivityHandler.OpenAlbumActivity(mContext, tid, 3);
                    }

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // A null or empty list counts as zero items, so the count is then just the header and
        // footer that are set, from 0 to 2.
        if (mRecommondList != null && mRecommondList.size() > 0) {
            count = mRecommondList.size();
        }
        if (mHeaderView != null) {
            count++;
        }

        if (mFooterView != null) {
            count++;
        }
        return count;
    }

    /**
     * header
     */
    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * header
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // The header always occupies position 0, so its insertion is announced there.
        this.notifyItemInserted(0);//拖入的View的下标位置
    }

    /**
     * footer
     */
    public View getFooterView() {
        return mFooterView;
    }

    /**
     * footer
     */
    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // The count already includes the new footer, so count minus one is its position. Example:
        // a header and 4 items give a count of 6, and the footer is inserted at 5.
        int itemCount = getItemCount();
        if (itemCount > 0) {
            itemCount--;
        } else {
            itemCount = 0;
        }
        this.notifyItemInserted(itemCount);
    }

    /**
     * Changes only the stored footer view's visibility without a rebind, and does nothing before a
     * footer is set.
     */
    public void setFootViewVisiable(int visibilitey) {
        if (mFooterView != null) {
            mFooterView.setVisibility(visibilitey);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // 通过判断显示类型，来创建不同的View
        if (position == 0) {
            if (mHeaderView != null) {
                return TYPE_HEADER;
            }
        } else if (position == getItemCount() - 1) {
            if (mFooterView != null) {
                return TYPE_FOOTER;
            }
        }
        return TYPE_NORMAL;
    }

}
