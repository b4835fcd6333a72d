/*
 * Holds a comment row's avatar, username, content and time views as public fields for an adapter
 * to fill. Binding only makes a tap on the row's root view go to itemClickListener.
 */
package com.evvevex.quke.activity.fantuan.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.CommentModel;

import java.util.List;

public class CommentInfoHolder extends ViewHolder<CommentModel> implements View.OnClickListener{
    public ImageView  mAvatarImageView;
    public TextView mUsernameTextView;
    public TextView mContentTextView;
    public TextView  mTimeTextView;
    public CommentInfoHolder(Context context, View view) {
        super(context, view);
        // The root view receives the click listener in onBindViewHolder.
        this.mView=view;
        mUsernameTextView=(TextView)itemView.findViewById(R.id.usernameTextView);
        mTimeTextView=(TextView)itemView.findViewById(R.id.timeTextView);
        mContentTextView=(TextView)itemView.findViewById(R.id.contentTextView);
        mAvatarImageView=(ImageView)itemView.findViewById(R.id.avatarImageView);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBindViewHolder(List<CommentModel> list, int pos) {
        // The listener is looked up at tap time, so one set after binding is still used. With none
        // set, a tap does nothing.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) {
                    itemClickListener.onClickListener(v);
                }
            }
        });
    }
}
