/*
 * Holds the views of one membership application row as public fields: the applicant, the status,
 * the time, the group title, and refuse and agree buttons. Its click and bind methods are empty,
 * so the owning adapter sets the texts and the button listeners directly.
 */
package com.evvevex.quke.activity.fantuan.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.ArticleModel;

import java.util.List;

public class FantuanApplyHolder extends ViewHolder<ArticleModel> implements View.OnClickListener {
    public TextView mUsernameTextView;
    public TextView mRefuseBtn;
    public TextView mArgeeBtn;
    public TextView mTimeTextView;
    public TextView mFtTitleTextView;
    public TextView mStatusTextView;
    public FantuanApplyHolder(Context context, View view) {
        super(context, view);
        mUsernameTextView=(TextView)itemView.findViewById(R.id.usernameTextView);
        mStatusTextView=(TextView)itemView.findViewById(R.id.statusTextView);
        mTimeTextView=(TextView)itemView.findViewById(R.id.timeTextView);
        mRefuseBtn=(TextView)itemView.findViewById(R.id.refuseBtn);
        // The field is spelled mArgeeBtn but is bound to the agreeBtn view.
        mArgeeBtn=(TextView)itemView.findViewById(R.id.agreeBtn);
        mFtTitleTextView=(TextView)itemView.findViewById(R.id.ftTitleTextView);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBindViewHolder(List<ArticleModel> list, int pos) {

    }
}
