/*
 * Adapts a list of RankModel rows for a RecyclerView and adds one footer row after them.
 * getItemCount reports the list size plus one, and getItemViewType marks the last position as the
 * footer. onCreateViewHolder and onBindViewHolder pick the holder by that type. The list is
 * supplied by setList and is read live, so the owner changes it and then calls notify.
 */
package com.evvevex.quke.activity.found.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.found.holder.RankItemHolder;
import com.evvevex.quke.fragment.classroom.holder.RecommondFooterHolder;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.RankModel;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter<ViewHolder>{

    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    public static final int TYPE_NORMAL = 2;  //说明是不带有header和footer的
    /**
     * Set by the owner; while true the footer's layout is visible, otherwise it is hidden.
     */
    public boolean isAllData;
    protected LayoutInflater inflater;
    /**
     * Also cast to Activity when a row is clicked, so the adapter must be built with an Activity.
     */
    private Context mContext;
    private List<RankModel> mList;
    private View mHeaderView;
    private View mFooterView;

    public RankAdapter(Context context) {
        this.mContext=context;
        inflater=LayoutInflater.from(context);

    }

    //创建新View
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_FOOTER)
        {
            //如果传入的是脚的类型
            if (mFooterView == null) {
                // The footer view is inflated once and reused for later footer holders.
                mFooterView = inflater.inflate(R.layout.listitem_footer, parent, false);
            }
            return new RecommondFooterHolder(mContext, mFooterView);
        }
        View view = inflater.inflate(R.layout.view_found_rank, parent, false);
        return new RankItemHolder(mContext, view);
    }

    //绑定数据
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (holder instanceof RecommondFooterHolder) {
            RecommondFooterHolder myFooterHolder = (RecommondFooterHolder) holder;

            if (isAllData) {
                myFooterHolder.mLinearLayout.setVisibility(View.VISIBLE);
            } else {
                myFooterHolder.mLinearLayout.setVisibility(View.GONE);
            }

        } else if (holder instanceof  RankItemHolder) {
            final RankModel rankModel = mList.get(position);
            final String fkFantuanTid = "" + rankModel.getFkFantuanTid();
            RankItemHolder rankItemHolder = (RankItemHolder)holder;

            Glide.with(mContext).load(rankModel.getImageUrl()).into(rankItemHolder.headImageView);
            // The rank shown is one-based: position 0 displays "1".
            rankItemHolder.rankTextView.setText(""+(position+1));
            rankItemHolder.ftTitleTextView.setText(rankModel.getFkFantuanTitle());
            rankItemHolder.infoTextView.setText(rankModel.getFkFantuanIntro());

            rankItemHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // Opens the apply-info screen for this row's fantuan, passing its id as a
                        // string.
                        OpenActivityHandler.OpenFantuanApplyInfoActivity((Activity) mContext, fkFantuanTid);
                }
            });
        }

    }

    //在这里根据返回的类型，来判断要绑定的是哪个类型的Holder
    @Override
    public int getItemViewType(int position) {
        //position == getItemCount()-1 则是底部
        if (position == getItemCount()-1) return TYPE_FOOTER;

        // Positions before the footer are rank rows, which onCreateViewHolder builds as
        // RankItemHolder.
        return TYPE_NORMAL;
    }


    //最重要的的getItemCount方法，因为我们多加了一个View，所以要加1
    @Override
    public int getItemCount() {
        int rankCount = mList == null ? 0 : mList.size();
        // With three ranks this returns 4: positions 0 to 2 are rows and 3 is the footer. An empty
        // or null list still yields the single footer.
        return rankCount + 1;
    }



    public void setList(List<RankModel> list) {
        this.mList = list;

    }

}
