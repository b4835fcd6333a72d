/*
 * Binds one album card from the AlbumModel inside a HomeAlbumVo. It sets the title, the subtitle
 * and an info line built from the lesson and reader counts, shows an icon only for type 2, and
 * loads the cover image with Glide. Taps on the whole card go to the inherited itemClickListener,
 * if one is set.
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
import com.evvevex.quke.model.bo.HomeAlbumVo;

import java.util.List;

public class AlbumHolder extends ViewHolder<HomeAlbumVo> implements View.OnClickListener {

    ImageView bgImageView;
    ImageView iconImageView;
    TextView titleTextView;
    TextView subTitleTextView;
    TextView infoTextView;
    View view;
    Context mContext;

    public AlbumHolder(Context context, View view, int screenWidth) {
        super(context, view);
        this.mContext = context;
        this.view = view;
        initView();

    }

    /**
     * Looks up the card's child views once, and bind relies on these fields being set.
     */
    public void initView() {
        bgImageView = view.findViewById(R.id.bgImageView);
        iconImageView = view.findViewById(R.id.iconImageView);
        titleTextView = view.findViewById(R.id.titleTextView);
        subTitleTextView = view.findViewById(R.id.subTitleTextView);
        infoTextView = view.findViewById(R.id.infoTextView);
    }

    @Override
    public void onBindViewHolder(List<HomeAlbumVo> data, int position) {
        // A position past the end of the list, or an item without an AlbumModel, leaves the card
        // unchanged.
        if (data.size() > position) {
            HomeAlbumVo homeAlbumVo = data.get(position);
            if (homeAlbumVo.getAlbumModel() != null) {
                AlbumModel albumModel = homeAlbumVo.getAlbumModel();
                String infoText;
                // periods must be null or integer text, since parseInt throws on anything else.
                // With periods "12" and readCount 300 the line reads "12讲 | 300 人进入学习". With null,
                // "0" or a negative value only the reader part is shown.
                if (albumModel.periods != null && Integer.parseInt(albumModel.periods) > 0) {
                    infoText = albumModel.periods + "讲 | " + albumModel.readCount + " 人进入学习";
                } else {
                    infoText = albumModel.readCount + " 人进入学习";
                }
                titleTextView.setText(albumModel.title);
                subTitleTextView.setText(albumModel.subTitle);
                infoTextView.setText(infoText);
                // INVISIBLE keeps the icon's space, so the text layout does not shift between
                // types.
                if (albumModel.type==2){
                    iconImageView.setVisibility(View.VISIBLE);
                }else {
                    iconImageView.setVisibility(View.INVISIBLE);
                }
                // Disk caching is off, so the cover is fetched again whenever Glide does not have
                // it in memory.
                Glide.with(mContext)
                        .load(albumModel.verticalImageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(bgImageView);
                // The listener field is read at click time, so a listener set after binding still
                // gets the taps.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onClickListener(view);
                        }
                    }
                });
            }

        }

    }

    @Override
    public void onClick(View v) {

    }
}
