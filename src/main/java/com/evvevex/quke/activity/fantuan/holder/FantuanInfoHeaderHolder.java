/*
 * Header row of a group page. Its send button starts ArticleSendActivity for result with code
 * 1001, passing the group under the key "FantuanModel". Its invite button hands the same group to
 * OpenActivityHandler. Both listeners are attached once, in the constructor, and read
 * mFantuanModel only when tapped. This is why FantuanInfoAdapter assigns the field on every header
 * bind. The context must be an Activity for both buttons.
 */
package com.evvevex.quke.activity.fantuan.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.activity.fantuan.ArticleSendActivity;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.FantuanModel;

import java.util.List;

public class FantuanInfoHeaderHolder extends ViewHolder<FantuanModel> implements View.OnClickListener {
    /**
     * Set from outside at bind time. Both buttons pass whatever it holds at the moment of the tap.
     */
    public FantuanModel mFantuanModel;

    public TextView  mSendTextView;
    public TextView  mInviteTextView;
    public ImageView mBgImageView;
    public TextView  mTitleTextView;
    /**
     * The viewer's own avatar slot. FantuanInfoAdapter hides it for the group owner.
     */
    public ImageView mAvatarImageView;
    /**
     * The group owner's avatar.
     */
    public ImageView mTzAvatarImageView;
    public FantuanInfoHeaderHolder(final Context context, View view) {
        super(context, view);
        mBgImageView=(ImageView)itemView.findViewById(R.id.bgImageView);
        mTitleTextView=(TextView)itemView.findViewById(R.id.titleTextView);
        mSendTextView=(TextView)itemView.findViewById(R.id.sendTextView);
        mInviteTextView=(TextView)itemView.findViewById(R.id.inviteTextView);
        mTzAvatarImageView= itemView.findViewById(R.id.tzAvatarImageView);
        mAvatarImageView=itemView.findViewById(R.id.avatarImageView);
        mSendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ArticleSendActivity.class);
                // Code 1001 matches the article-detail launch in FantuanInfoAdapter, so the
                // Activity gets both results under one request code.
                intent.putExtra("FantuanModel",mFantuanModel);
                ((Activity)context).startActivityForResult(intent,1001);
            }
        });
        mInviteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenActivityHandler.OpenInviteFantuanActivity((Activity) context,mFantuanModel);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBindViewHolder(List<FantuanModel> list, int pos) {

    }
}
