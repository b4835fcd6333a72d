/*
 * Binds one learning-record entry (LearnAlbumBo) into a list row. The constructor looks up the
 * child views once through initView, and each onBindViewHolder call fills them from the item at
 * the given position. The score line, exam button and status text are derived from the test point
 * and learn status, and row clicks go to the inherited itemClickListener. Each branch sets a text
 * or visibility on both of its paths, so a recycled row does not keep what an earlier item set.
 */
package com.evvevex.quke.fragment.classroom.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevex.quke.R;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.bo.LearnAlbumBo;

import java.util.List;

public class LearnRecordHolder extends ViewHolder<LearnAlbumBo> implements View.OnClickListener {

    public TextView mExamBtn;
    ImageView bgImageView;
    ImageView iconImageView;
    TextView titleTextView;
    TextView subTitleTextView;
    TextView infoTextView;
    TextView mStatusTextView;
    TextView mPointTextView;

    Context mContext;
    View view;

    /**
     * Stores the context for Glide and the row view; initView runs last because it searches inside
     * view.
     */
    public LearnRecordHolder(Context context, View itemView, int screenWidth) {
        super(context, itemView);
        mContext = context;
        view = itemView;
        initView();
    }

    public void initView() {
        bgImageView = view.findViewById(R.id.bgImageView);//大背景
        iconImageView = view.findViewById(R.id.iconImageView);//左角图标
        titleTextView = view.findViewById(R.id.titleTextView);//标题
        subTitleTextView = view.findViewById(R.id.subTitleTextView);//副标题
        infoTextView = view.findViewById(R.id.infoTextView);
        mExamBtn = view.findViewById(R.id.examBtn);
        mStatusTextView = view.findViewById(R.id.statusTextView);
        mPointTextView = view.findViewById(R.id.pointTextView);
    }

    @Override
    public void onBindViewHolder(List<LearnAlbumBo> mData, final int position) {
        // A null or empty list leaves the row untouched; otherwise position must be a valid index
        // into mData.
        if (mData != null && mData.size() > 0) {
            LearnAlbumBo model = mData.get(position);
            titleTextView.setText(model.getTitle());
            subTitleTextView.setText(model.getSubTitle());

            if (model.getType() == 2) {
                iconImageView.setVisibility(View.INVISIBLE);
            } else {
                iconImageView.setVisibility(View.INVISIBLE);
            }

            // DiskCacheStrategy.NONE makes Glide skip its disk cache for this image, so it is
            // fetched again rather than read from a stored copy.
            RequestBuilder<Drawable> builder = Glide.with(mContext).load(model.getVerticalImageUrl()).diskCacheStrategy(DiskCacheStrategy.NONE);
            builder.into(bgImageView);

            if (model.getType() == 1) {
                iconImageView.setVisibility(View.INVISIBLE);
            } else {
                iconImageView.setVisibility(View.INVISIBLE);
            }
            if (model != null) {
                LearnAlbumBo learnAlbumBo = model;
                // getTestPoint is boxed and may be null, so null and zero both hide the score; a
                // point of 85 shows "测验的分:85".
                if (learnAlbumBo.getTestPoint() != null && learnAlbumBo.getTestPoint() > 0) {
                    mPointTextView.setText("测验的分:" + learnAlbumBo.getTestPoint());
                    mPointTextView.setVisibility(View.VISIBLE);
                } else {
                    mPointTextView.setText("");
                    mPointTextView.setVisibility(View.GONE);
                }

                // Codes 3 and 4 are the ones labelled 待测验 and 测验中 below, and only they show the
                // exam button; INVISIBLE keeps the button's space in the layout.
                if (model.getLearnStatus() == 3 || model.getLearnStatus() == 4) {
                    mExamBtn.setVisibility(View.VISIBLE);
                } else {
                    mExamBtn.setVisibility(View.INVISIBLE);
                }

                // Codes 1 to 5 each map to a fixed label, and any other code clears the text.
                if (model.getLearnStatus() == 1) {
                    mStatusTextView.setText("已开始");
                } else if (model.getLearnStatus() == 2) {
                    mStatusTextView.setText("学习中");
                } else if (model.getLearnStatus() == 3) {
                    mStatusTextView.setText("待测验");
                } else if (model.getLearnStatus() == 4) {
                    mStatusTextView.setText("测验中");
                } else if (model.getLearnStatus() == 5) {
                    mStatusTextView.setText("已学完");
                } else {
                    mStatusTextView.setText("");
                }

                // A count of 3 gives "我学了3次"; zero or below clears the line.
                int learnCounts = model.getLearningCount();
                if (learnCounts > 0) {
                    infoTextView.setText("我学了" + learnCounts + "次");
                } else {
                    infoTextView.setText("");
                }

            }

            //设置监听
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new listener replaces the previous one on each bind; it passes on the
                    // clicked view, not the position.
                    if (itemClickListener != null) {
                        itemClickListener.onClickListener(view);
                    }
                }
            });


        }
    }

    @Override
    public void onClick(View v) {

    }
}
