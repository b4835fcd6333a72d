/*
 * Binds a section header row of an album list from the DictModel inside a HomeAlbumVo. Its name
 * and subName fill the two title views, and a show-all button opens the course list for that
 * entry's tid.
 */
package com.evvevex.quke.fragment.classroom.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.DictModel;
import com.evvevex.quke.model.bo.HomeAlbumVo;

import java.util.List;

public class AlbumHeaderHolder extends ViewHolder<HomeAlbumVo> implements View.OnClickListener {

    TextView titleTextView;
    TextView subTitleTextView;
    TextView showAllBtn;
    View view;
    Context mContext;

    /**
     * The context is kept for the click handler, which casts it to Activity, so the holder must be
     * built with an Activity context.
     */
    public AlbumHeaderHolder(Context context, View view, int screenWidth) {
        super(context, view);
        this.mContext = context;
        this.view = view;
        initView();
    }

    public void initView() {
        titleTextView = view.findViewById(R.id.titleTextView);
        subTitleTextView = view.findViewById(R.id.subTitleTextView);
        showAllBtn = view.findViewById(R.id.showAllBtn);
    }

    @Override
    public void onBindViewHolder(List<HomeAlbumVo> data, int position) {
        // An out-of-range position, or an item without a DictModel, leaves the views as they were
        // last bound.
        if (data.size() > position) {
            HomeAlbumVo homeAlbumVo = data.get(position);
            if (homeAlbumVo.getDictModel()!=null){
                DictModel dictModel = homeAlbumVo.getDictModel();
                titleTextView.setText(dictModel.name);
                subTitleTextView.setText(dictModel.subName);
                // The first row hides the button with INVISIBLE rather than GONE, so it keeps its
                // space and the header layout matches other rows.
                if (position == 0) {
                    showAllBtn.setVisibility(View.INVISIBLE);
                } else {
                    showAllBtn.setVisibility(View.VISIBLE);
                }

                // Each bind replaces the previous listener, so a recycled row opens the list for
                // its current tid. The tid becomes a string by concatenation with an empty string.
                showAllBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenActivityHandler.OpenCourseListActivity((Activity)mContext,""+dictModel.tid);
                    }
                });
            }

        }

    }

    @Override
    public void onClick(View v) {

    }
}
