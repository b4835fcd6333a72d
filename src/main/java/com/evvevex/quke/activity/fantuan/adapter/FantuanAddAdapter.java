/*
 * Lists DictModel entries as a single-choice list: each holder binds itself from the whole list
 * and its position, and a tap clears every entry's isSelected flag, sets it on the tapped entry
 * and redraws the whole list so only that row shows as selected.
 */
package com.evvevex.quke.activity.fantuan.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvevex.quke.R;
import com.evvevex.quke.activity.fantuan.holder.FantuanAddHolder;
import com.evvevex.quke.holder.ItemClickListener;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.DictModel;

import java.util.List;

public class FantuanAddAdapter extends RecyclerView.Adapter<ViewHolder> {

    private List<DictModel> mDataList;
    private Activity mContent;
    private int screenWidth;

    public FantuanAddAdapter(List<DictModel> dataList, Activity context, int screenWidth ) {
        mDataList = dataList;
        this.mContent = context;
        this.screenWidth=screenWidth;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated without a parent; the screen width and the false flag are passed
        // on to the holder as they are.
        return new FantuanAddHolder(mContent, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fantuan_add, null),
                screenWidth,
                false);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (holder instanceof FantuanAddHolder) {
            holder.onBindViewHolder(mDataList ,position);
        }
        // The listener keeps the position from this bind; the full redraw after a tap rebinds
        // every row, so each listener is renewed with its current position.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClickListener(View view) {
                System.out.println("点击了类型");
                final DictModel dictModel =mDataList.get(position);
                clearn();
                dictModel.isSelected=true;
                FantuanAddAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields no rows.
        if (mDataList != null && mDataList.size() > 0) {
            return mDataList.size();
        }
        return 0;
    }
    private void clearn(){
        for(DictModel m:mDataList){
            m.isSelected=false;
        }
    }
}
