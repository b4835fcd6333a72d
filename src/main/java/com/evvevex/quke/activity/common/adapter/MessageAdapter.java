/*
 * Shows a list of messages in a RecyclerView with one extra footer row after the last message.
 * setList supplies the data. getItemCount adds one slot for the footer, and getItemViewType marks
 * that last slot as the footer type. onCreateViewHolder and onBindViewHolder then build and fill
 * either a footer holder or a message holder. Tapping a message marks it read, saves it through
 * MessageDbHelper, redraws the whole list and passes the message's extend field to CacheCenter,
 * which moves to another screen.
 */
package com.evvevex.quke.activity.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvevex.quke.R;
import com.evvevex.quke.activity.common.holder.MessageInfoHolder;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.db.handler.MessageDbHelper;
import com.evvevex.quke.db.model.MessageBean;
import com.evvevex.quke.fragment.classroom.holder.RecommondFooterHolder;
import com.evvevex.quke.holder.ViewHolder;

import java.util.List;

/**
 * 消息Adapter
 */
public class MessageAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Context mContext;
    protected LayoutInflater inflater;
    private List<MessageBean> mList;
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    public static final int TYPE_NORMAL = 2;  //说明是不带有header和footer的

    private View mHeaderView;
    private View mFooterView;

    /**
     * Set by callers; when true the footer row's layout is shown, otherwise it is set to GONE.
     */
    public boolean isAllData;

    public MessageAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer view is inflated only the first time and kept in mFooterView, so later
            // footer holders wrap that same view.
            if (mFooterView == null) {
                mFooterView = inflater.inflate(R.layout.listitem_footer, parent, false);
            }
            return new RecommondFooterHolder(mContext, mFooterView);
        }
        View view = inflater.inflate(R.layout.item_message_info, parent, false);
        return new MessageInfoHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int pos = position;
        if (holder instanceof RecommondFooterHolder) {
            RecommondFooterHolder footerHolder = (RecommondFooterHolder) holder;
            if (isAllData) {
                footerHolder.mLinearLayout.setVisibility(View.VISIBLE);
            } else {
                footerHolder.mLinearLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof MessageInfoHolder) {
            // pos is below mList.size() here, because only the last position, which equals
            // mList.size(), gets the footer type.
            final MessageBean bean = mList.get(pos);
            MessageInfoHolder infoHolder = (MessageInfoHolder) holder;
            infoHolder.mContentTextView.setText(bean.getTitle());
            infoHolder.mInfoTextView.setText(bean.getContent());

            if (bean.isRead()) {
                infoHolder.mPointImageView.setVisibility(View.GONE);   //隐藏小红点
            } else {
                infoHolder.mPointImageView.setVisibility(View.VISIBLE);   //显示小红点
            }

            infoHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marking the message read and saving it before notifyDataSetChanged lets the
                    // rebind hide the red dot for this message.
                    bean.setIsRead(true);
                    MessageDbHelper.getInstance().insertOrUpdate(bean);

                    notifyDataSetChanged();  //重新刷新

                    String extendField = bean.getExtendField();

                    CacheCenter.getInstance().
                            JumpScene((Activity) mContext, extendField);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 messages getItemCount is 4, so position 3 is the footer and positions 0 to 2 are
        // messages.
        if (position == getItemCount() - 1) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }


    @Override
    public int getItemCount() {
        // With no list set, no rows are shown, not even the footer; an empty list still gives 1,
        // the footer alone.
        if (mList == null) {
            return 0;
        } else {
            return mList.size() + 1;
        }
    }

    /**
     * Stores the reference only; callers have to call notifyDataSetChanged themselves for the view
     * to update.
     */
    public void setList(List<MessageBean> mList) {
        this.mList = mList;
    }
}
