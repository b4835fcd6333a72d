/*
 * Base RecyclerView holder for the app's lists. Subclasses implement onBindViewHolder, which
 * receives the whole data list plus a position rather than a single item. The fields keep the
 * context, the item view, an optional view type and a click listener set through
 * setItemClickListener.
 */
package com.evvevex.quke.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 封装ViewHolder  带数据刷新 点击事件处理
 */
public abstract class ViewHolder<T> extends RecyclerView.ViewHolder {

    public Context mContext;
    public View mView;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    public int viewType;
    public ItemClickListener itemClickListener;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        this.mView = itemView;
    }

    public ViewHolder(Context context, View itemView, int type) {
        super(itemView);
        this.mContext = context;
        this.mView = itemView;
        this.viewType = type;
    }

    public abstract void onBindViewHolder(List<T> values, int position);

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
