/*
 * Fills an album card straight from a list of AlbumModel and forwards taps on the card to the
 * inherited itemClickListener. A bind sets the text views, chooses the info line from the period
 * count, toggles the type-2 icon and loads the vertical image without disk caching.
 */
package com.evvevex.quke.fragment.classroom.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevex.quke.R;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.AlbumModel;

import java.util.List;

/**
 * Same card as AlbumHolder, but bound directly from a list of AlbumModel. The constructor's
 * screenWidth and f are not read.
 */
public class CommonCategoryHolder extends ViewHolder<AlbumModel> implements View.OnClickListener {

    ImageView bgImageView;
    ImageView iconImageView;
    TextView titleTextView;
    TextView subTitleTextView;
    TextView infoTextView;
    View view;
    Context mContext;

    /**
     * The context is kept for the Glide loads made during bind.
     */
    public CommonCategoryHolder(Context context, View view, int screenWidth, boolean f) {
        super(context, view);
        this.mContext = context;
        this.view = view;
        initView();

    }

    public void initView() {
        bgImageView = view.findViewById(R.id.bgImageView);
        iconImageView = view.findViewById(R.id.iconImageView);
        titleTextView = view.findViewById(R.id.titleTextView);
        subTitleTextView = view.findViewById(R.id.subTitleTextView);
        infoTextView = view.findViewById(R.id.infoTextView);
    }

    @Override
    public void onBindViewHolder(List<AlbumModel> data, int position) {
        // Text and image are set only for a valid position, but the click listener further down is
        // attached either way.
        if (data.size() > position) {
            AlbumModel albumModel = data.get(position);
            String infoText;
            // periods must be null or integer text, or parseInt throws. A value of "0" or less
            // falls back to the reader count alone, so readCount 45 gives "45 人进入学习".
            if (albumModel.periods != null && Integer.parseInt(albumModel.periods) > 0) {
                infoText = albumModel.periods + "讲 | " + albumModel.readCount + " 人进入学习";
            } else {
                infoText = albumModel.readCount + " 人进入学习";
            }
            titleTextView.setText(albumModel.title);
            subTitleTextView.setText(albumModel.subTitle);
            infoTextView.setText(infoText);
            // Only type 2 shows the icon, and INVISIBLE keeps its layout space.
            if (albumModel.type==2){
                iconImageView.setVisibility(View.VISIBLE);
            }else {
                iconImageView.setVisibility(View.INVISIBLE);
            }
            Glide.with(mContext)
                    .load(albumModel.verticalImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(bgImageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onClickListener(view);
                    }
                }
            });
        }
        // This sits outside the position check, so a row bound past the end of the list still
        // forwards taps to the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClickListener(view);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClickListener(v);
        }
    }
}
