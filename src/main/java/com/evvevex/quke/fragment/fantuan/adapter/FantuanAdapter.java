/*
 * Feeds a list of group models into a RecyclerView, building one FantuanHolder per item and
 * handing binding to it. Each bind also sets a click handler: the last position opens the add
 * screen and any other position opens that group's detail screen. The item count is the list size,
 * or 0 when the list is null or empty.
 */
package com.evvevex.quke.fragment.fantuan.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvevex.quke.R;
import com.evvevex.quke.fragment.fantuan.holder.FantuanHolder;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.holder.ItemClickListener;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.FantuanModel;

import java.util.List;

public class FantuanAdapter extends RecyclerView.Adapter<ViewHolder> {

    private List<FantuanModel> mFantuanModelList;
    private Activity mContent;
    private int screenWidth;

    public FantuanAdapter(List<FantuanModel> fantuanModelList, Activity content, int screenWidth) {
        mFantuanModelList = fantuanModelList;
        mContent = content;
        this.screenWidth = screenWidth;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is built with isPlayerPage false and the screen width given to the adapter.
        return new FantuanHolder(mContent, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fantuan, null), screenWidth, false);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (holder instanceof FantuanHolder) {

            // The holder draws the last position as the add tile, matching the click rule below.
            holder.onBindViewHolder(mFantuanModelList, position);

            holder.setItemClickListener(new ItemClickListener() {
                @Override
                public void onClickListener(View view) {
                    // position is the one captured at bind time, so the list may have shrunk since
                    // then; out-of-range clicks do nothing.
                    if (position < 0 || position >= mFantuanModelList.size()) {
                        return;
                    }
                    // the last entry is the "add" tile
                    if (position == mFantuanModelList.size() - 1) {
                        System.out.println("点击了新添加");
                        OpenActivityHandler.OpenFantuanAddActivity(mContent);
                    } else {
                        FantuanModel fantuanModel = mFantuanModelList.get(position);
                        System.out.println("点击了进入详情");
                        OpenActivityHandler.OpenFantuanInfoActivity(mContent, fantuanModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mFantuanModelList != null && mFantuanModelList.size() > 0) {
            return mFantuanModelList.size();
        } else {
            return 0;
        }
    }
}
