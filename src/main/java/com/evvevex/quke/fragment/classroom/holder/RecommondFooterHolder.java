/*
 * Footer row holder that only looks up linearLayout in the constructor and exposes it as the
 * public mLinearLayout; binding and clicks do nothing, so any footer content has to be added
 * through that field.
 */
package com.evvevex.quke.fragment.classroom.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.evvevex.quke.R;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.HomeModel;

import java.util.List;

public class RecommondFooterHolder extends ViewHolder<HomeModel.BannersBean> implements View.OnClickListener {

    public LinearLayout mLinearLayout;

    public RecommondFooterHolder(Context context, View itemView) {
        super(context, itemView);
        mLinearLayout = itemView.findViewById(R.id.linearLayout);
    }


    @Override
    public void onBindViewHolder(List<HomeModel.BannersBean> listItems, int position) {

    }

    @Override
    public void onClick(View v) {

    }

}
