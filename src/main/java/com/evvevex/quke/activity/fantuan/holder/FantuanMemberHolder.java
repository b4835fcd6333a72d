/*
 * Holds a member row's avatar, username and role views as public fields. FantuanMemberAdapter
 * fills them and shows the role label on the group owner's row only. This holder's own bind only
 * makes a tap on mView go to itemClickListener.
 */
package com.evvevex.quke.activity.fantuan.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.ArticleModel;

import java.util.List;

public class FantuanMemberHolder extends ViewHolder<ArticleModel> implements View.OnClickListener {

    public ImageView mAvatarImageView;
    public TextView  mUsernameTextView;
    /**
     * The adapter toggles it between VISIBLE and INVISIBLE, so the row's layout width stays the
     * same either way.
     */
    public TextView  mRoleTextView;
    public FantuanMemberHolder(Context context, View view) {
        super(context, view);
        mAvatarImageView=(ImageView)itemView.findViewById(R.id.avatarImageView);
        mUsernameTextView=(TextView)itemView.findViewById(R.id.usernameTextView);
        mRoleTextView=(TextView)itemView.findViewById(R.id.roleTextView);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBindViewHolder(List<ArticleModel> list, int pos) {
        // Checked at tap time, so a tap with no listener set does nothing.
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
