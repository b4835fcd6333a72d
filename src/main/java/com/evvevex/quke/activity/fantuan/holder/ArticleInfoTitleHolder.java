/*
 * Row holder that only looks up a title view. Its click and bind methods are empty, so whoever
 * uses it sets mTitleTextView directly.
 */
package com.evvevex.quke.activity.fantuan.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.ArticleModel;

import java.util.List;

public class ArticleInfoTitleHolder extends ViewHolder<ArticleModel> implements View.OnClickListener {
    /**
     * Public so the owning adapter can set the title text itself.
     */
    public TextView  mTitleTextView;
    public ArticleInfoTitleHolder(Context context, View view) {
        super(context, view);
        mTitleTextView=(TextView)itemView.findViewById(R.id.titleTextView);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBindViewHolder(List<ArticleModel> list, int pos) {

    }
}
