/*
 * Binds one group model to a grid tile: cover image, title, author name and a badge shown when the
 * model's total count is positive. When the bound position is the last in the list, it shows the
 * add background and hides the content views instead. Clicks on the tile are passed to the
 * itemClickListener held by the base holder.
 */
package com.evvevex.quke.fragment.fantuan.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevex.quke.R;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.FantuanModel;

import java.util.List;

public class FantuanHolder extends ViewHolder<FantuanModel> implements View.OnClickListener {

    Context mContext;

    View view;

    ImageView mImageView;
    LinearLayout mBgLinearLayout;
    TextView mName;
    TextView mAuthorName;
    TextView mSepLine;

    float screenWidth;

    TextView mNotifyView;

    public FantuanHolder(Context context, View itemView, int screenWidth, boolean isPlayerPage) {
        super(context, itemView);
        view = itemView;
        mContext = context;
        this.screenWidth = screenWidth;

        // Runs in the constructor, so every view field is set before the first bind.
        initView(itemView);
    }
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClickListener(v);
        }
    }

    @Override
    public void onBindViewHolder(final List<FantuanModel> data, int pos) {

        FantuanModel fantuanModel = data.get(pos);

        String imageUrl = fantuanModel.getImageUrl();
        // With DiskCacheStrategy.NONE, nothing is written to Glide's disk cache, so a cover not
        // held in memory is fetched again on a later bind.
        Glide.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).into(mImageView);
        mName.setText(fantuanModel.getTitle());
        mAuthorName.setText(fantuanModel.getFkUserName());


        // The last index means the add tile. Both branches set all four views because holders are
        // recycled, and a view hidden as the add tile must be shown again when reused for a group.
        if (data.size() - 1 == pos) {
            mBgLinearLayout.setBackgroundResource(R.drawable.fantuan_add_icon);
            mImageView.setVisibility(View.GONE);
            mName.setVisibility(View.GONE);
            mAuthorName.setVisibility(View.GONE);
            mSepLine.setVisibility(View.GONE);

        } else {
            mBgLinearLayout.setBackgroundResource(R.drawable.bg_title);
            mImageView.setVisibility(View.VISIBLE);
            mName.setVisibility(View.VISIBLE);
            mAuthorName.setVisibility(View.VISIBLE);
            mSepLine.setVisibility(View.VISIBLE);
        }

        // The total count can be null, e.g. for the empty add model or a group with no count; null
        // or 0 hides the badge.
        if (fantuanModel.getTotalCount() != null && fantuanModel.getTotalCount() > 0) {
            mNotifyView.setVisibility(View.VISIBLE);
        } else {
            mNotifyView.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, replacing the last one. itemClickListener is read
        // at click time, so it sees the listener the adapter sets right after this bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClickListener(v);
                }
            }
        });
    }


    public void initView(View root) {
        mImageView = (ImageView) root.findViewById(R.id.imageView);
        mName = (TextView) root.findViewById(R.id.name);
        mAuthorName = (TextView) root.findViewById(R.id.authorName);
        mBgLinearLayout = (LinearLayout) root.findViewById(R.id.bgLinearLayout);
        mSepLine = (TextView) root.findViewById(R.id.fantuanSepLine);
        mNotifyView = (TextView) root.findViewById(R.id.notifyView);
    }
}
