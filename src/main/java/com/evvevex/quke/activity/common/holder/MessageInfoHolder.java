/*
 * Holds references to the five views of one message row, looked up by id once in the constructor,
 * so MessageAdapter can set the texts and the red-dot visibility directly; the holder's own bind
 * and click methods do nothing.
 */
package com.evvevex.quke.activity.common.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.db.model.MessageBean;
import com.evvevex.quke.holder.ViewHolder;

import java.util.List;

public class MessageInfoHolder extends ViewHolder<MessageBean> implements View.OnClickListener {
    public ImageView mHeadImageView;
    public ImageView mPointImageView;
    public TextView mTitleTextView;
    public TextView mContentTextView;
    public TextView mInfoTextView;


    public MessageInfoHolder(Context context, View itemView) {
        super(context, itemView);

        mHeadImageView = (ImageView) itemView.findViewById(R.id.headImageView);
        mPointImageView = (ImageView) itemView.findViewById(R.id.pointImageView);
        mTitleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
        mContentTextView = (TextView) itemView.findViewById(R.id.contentTextView);
        mInfoTextView = (TextView) itemView.findViewById(R.id.infoTextView);
    }

    @Override
    public void onBindViewHolder(List<MessageBean> list, int pos) {

    }

    @Override
    public void onClick(View v) {

    }
}
