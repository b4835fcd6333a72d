/*
 * Shows one DictModel as a tag row, with its name and a yellow or white rounded background chosen
 * by isSelected. Taps on the row or on the holder go to itemClickListener.
 */
package com.evvevex.quke.activity.fantuan.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.DictModel;

import java.util.List;

public class FantuanAddHolder extends ViewHolder<DictModel> implements View.OnClickListener {

    View view;
    TextView mTypeName;
    Context mContext;
    float screenWidth;
    public FantuanAddHolder(Context context, View view,int screenWidth,boolean f) {
        super(context, view);
        this.view=view;
        this.mContext=context;
        this.screenWidth=screenWidth;
        initView(view);
    }

    @Override
    public void onClick(View v) {
        if(itemClickListener != null) {
            itemClickListener.onClickListener(v);
        }
    }

    @Override
    public void onBindViewHolder(List<DictModel> list, int pos) {
        // pos must be a valid index into list.
        DictModel dm=list.get(pos);
        mTypeName.setText(dm.name);
        // The background is set in both branches, so a recycled holder never keeps the previous
        // item's selection look.
        if(dm.isSelected){
            mTypeName.setBackgroundResource(R.drawable.bg_round_black_yellow);
        }else {
            mTypeName.setBackgroundResource(R.drawable.bg_round_black_white);
        }
        // Reattached on each bind. The listener is checked at tap time, so a missing one makes the
        // tap do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) {
                    itemClickListener.onClickListener(v);
                }
            }
        });
    }
    public void initView(View view){
        mTypeName=(TextView)itemView.findViewById(R.id.typeName);
    }
}
