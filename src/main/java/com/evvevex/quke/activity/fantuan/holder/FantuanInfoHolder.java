/*
 * Holds one article row's views as public fields: username, content, time, avatar and a nine-image
 * grid. FantuanInfoAdapter fills these fields itself and sets its own click listener on mView.
 * This holder's own bind prints a line to standard output and makes a tap go to itemClickListener.
 */
package com.evvevex.quke.activity.fantuan.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.activity.fantuan.NineGridTestLayout;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.ArticleModel;

import java.util.List;

public class FantuanInfoHolder extends ViewHolder<ArticleModel> implements View.OnClickListener {
    /**
     * FantuanInfoAdapter gives it the group, the article's show-all flag and its image URL list.
     */
    public NineGridTestLayout layout;
    public TextView mUsernameTextView;
    public TextView mContentTextView;
    public TextView  mTimeTextView;
    public ImageView  mAvatarImageView;

    public FantuanInfoHolder(Context context, View view) {
        super(context, view);
        layout= (NineGridTestLayout) itemView.findViewById(R.id.layout_nine_grid);
        mUsernameTextView=(TextView)itemView.findViewById(R.id.usernameTextView);
        mTimeTextView=(TextView)itemView.findViewById(R.id.timeTextView);
        mContentTextView=(TextView)itemView.findViewById(R.id.contentTextView);
        mAvatarImageView=(ImageView)itemView.findViewById(R.id.avatarImageView);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBindViewHolder(List<ArticleModel> list, int pos) {
        System.out.println("asdfasdfasdf");
        // The listener is checked at tap time. With none set, a tap does nothing.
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
