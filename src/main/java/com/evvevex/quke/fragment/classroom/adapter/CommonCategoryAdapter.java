/*
 * Lists AlbumModel items as album rows, with an optional footer as the last row when a footer view
 * is set. getItemViewType marks that last position as the footer, and onCreateViewHolder wraps the
 * stored view for it. Clicking a row opens the course detail screen for type 1 and the album
 * screen otherwise, passing 3 in both cases.
 */
package com.evvevex.quke.fragment.classroom.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvevex.quke.R;
import com.evvevex.quke.fragment.classroom.holder.CommonCategoryHolder;
import com.evvevex.quke.fragment.classroom.holder.RecommondFooterHolder;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.holder.ItemClickListener;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.AlbumModel;

import java.util.List;

public class CommonCategoryAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Activity mContext;
    private View mFooterView;
    /**
     * Held by reference. The owner changes this list and then notifies the adapter.
     */
    private List<AlbumModel> mAlbumList;
    private int screenWidth;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;

    public CommonCategoryAdapter(Activity context, List<AlbumModel>
            albumList, int screenWidth) {
        this.mContext = context;
        this.mAlbumList = albumList;
        this.screenWidth = screenWidth;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer holder is used only while a footer view is set; without one, any type falls
        // through to an album row.
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new RecommondFooterHolder(mContext, mFooterView);
        }
        return new CommonCategoryHolder(mContext, LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_album,
                null), screenWidth, false);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (holder instanceof CommonCategoryHolder) {
            holder.onBindViewHolder(mAlbumList, position);
        }
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClickListener(View v) {
                // The item is looked up again at click time from the position captured when the
                // row was bound.
                if (mAlbumList.get(position).type == 1) {
                    OpenActivityHandler.OpenCourseDetailActivity(mContext, mAlbumList.get(position).tid, 3);
                } else {
                    OpenActivityHandler.OpenAlbumActivity(mContext, mAlbumList.get(position).tid, 3);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as 0 rows, and the footer adds 1. For example, 5 albums plus
        // a footer gives 6.
        int count = 0;
        if (mAlbumList != null && mAlbumList.size() > 0) {
            count = mAlbumList.size();
        }
        if (mFooterView != null) {
            count = count + 1;
        }
        return count;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // Reports an insertion at the last index. With 5 albums the count becomes 6, so position 5
        // is reported.
        int lastItem = getItemCount();
        if (lastItem > 0) {
            lastItem = lastItem - 1;
        } else {
            lastItem = 0;
        }
        notifyItemInserted(lastItem);
    }

    public void setFootViewVisiable(int visiable) {
        if (mFooterView != null) {
            mFooterView.setVisibility(visiable);
        }

    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_NORMAL;
        // Only the last position, and only while a footer is set, is the footer. Every other row
        // is a normal album row.
        if (position == getItemCount() - 1 && mFooterView != null) {
            viewType = TYPE_FOOTER;
        }
        return viewType;
    }
}
