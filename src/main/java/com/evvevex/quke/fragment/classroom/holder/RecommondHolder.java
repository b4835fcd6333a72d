/*
 * Binds one recommended course card (HomeModel.RecommondBean) and sizes its background image,
 * cover and info overlay to one box. The constructor finds the views and stores the given width,
 * and then initSize turns it into resultWidth and resultHeight; initSize must come last because it
 * reads screenWidth. When the adapter places a header first, hasHead shifts the position so the
 * data list is indexed without it. Each bind sets the title, reader count and an HTML
 * level-and-duration line, loads the image with Glide without disk caching, and forwards row
 * clicks to the inherited itemClickListener.
 */
package com.evvevex.quke.fragment.classroom.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevex.base.utils.DensityUtil;
import com.evvevex.quke.R;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.HomeModel;

import java.util.List;

public class RecommondHolder extends ViewHolder<HomeModel.RecommondBean> implements View.OnClickListener {

    ImageView mIvBg;
    ImageView ivCover;
    LinearLayout llInfo;

    TextView mTvTitle;
    TextView mTvStudy;
    TextView mTvLevelInfo;
    ImageView mAlbumIcon;

    float screenWidth;
    boolean mHasHead;

    float width = 1420;
    float height = 420;
    int resultWidth;
    int resultHeight;

    Context mContext;
    View view;

    /**
     * width goes to layout params as a pixel size through initSize; hasHead makes onBindViewHolder
     * subtract one from positions after the header.
     */
    public RecommondHolder(Context context, View itemView, int width, boolean hasHead) {
        super(context, itemView);
        mContext = context;
        view = itemView;
        mHasHead = hasHead;
        initView(itemView);
        screenWidth = width;

        //初始化宽高
        initSize();
    }

    @Override
    public void onBindViewHolder(List<HomeModel.RecommondBean> mData, int position) {
        if (mData != null && mData.size() > 0) {

            int pos = position;
            // With a header, position 1 reads item 0, position 2 reads item 1, and so on; position
            // 0 stays 0, so it also reads item 0.
            if (mHasHead) {
                if (position > 0) {
                    pos = position - 1;
                }
            }
            HomeModel.RecommondBean model = mData.get(pos);
            // Type 1 removes the album icon with GONE, and any other type shows it.
            if (model.getType() == 1) {
                mAlbumIcon.setVisibility(View.GONE);
            } else {
                mAlbumIcon.setVisibility(View.VISIBLE);
            }


            if (model != null) {
                mTvTitle.setText(model.getTitle());
                int readCount = model.getReadCount();
                if (readCount > 0) {
                    mTvStudy.setText(readCount + "人进入学习");
                } else {
                    mTvStudy.setText("");
                }
                int difLevel = model.getDifLevel();
                // getDuration must be a numeric string. Adding 59 before the integer division by
                // 60 rounds up: 130 becomes 189, and 189 / 60 is 3, while 120 becomes 179, and 179
                // / 60 is 2.
                int duration = Integer.parseInt(model.getDuration());
                duration += 59;
                String streamDuration = "" + (duration / 60);
                // The M-level prefix is wrapped in a font tag. The flags overload of Html.fromHtml
                // exists from API 24 (N), so the one-argument form is used below that level.
                String levelInfo = "<font size='3'>M" + difLevel + "</font>" + "零基础 " + streamDuration + "分钟";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mTvLevelInfo.setText(Html.fromHtml(levelInfo, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    mTvLevelInfo.setText(Html.fromHtml(levelInfo));
                }
                String iconUrl = model.getImageUrl();
                RequestBuilder<Drawable> builder = Glide.with(mContext).load(iconUrl).diskCacheStrategy(DiskCacheStrategy.NONE);

                builder.into(mIvBg);
            }

            // The cast means these views must sit in a FrameLayout. If no params are set yet, new
            // ones are made; all three views get the same size so the cover and info overlay line
            // up with the image.
            FrameLayout.LayoutParams lpBg = (FrameLayout.LayoutParams) mIvBg.getLayoutParams();
            if (lpBg == null) {
                lpBg = new FrameLayout.LayoutParams(resultWidth, resultHeight);
            }
            lpBg.height = resultHeight;
            lpBg.width = resultWidth;
            mIvBg.setLayoutParams(lpBg);

            FrameLayout.LayoutParams lpCover = (FrameLayout.LayoutParams) ivCover.getLayoutParams();
            if (lpCover == null) {
                lpCover = new FrameLayout.LayoutParams(resultWidth, resultHeight);
            }
            lpCover.height = resultHeight;
            lpCover.width = resultWidth;
            ivCover.setLayoutParams(lpCover);

            FrameLayout.LayoutParams lpInfo = (FrameLayout.LayoutParams) llInfo.getLayoutParams();
            if (lpInfo == null) {
                lpInfo = new FrameLayout.LayoutParams(resultWidth, resultHeight);
            }
            lpInfo.height = resultHeight;
            lpInfo.width = resultWidth;
            llInfo.setLayoutParams(lpInfo);


            //设置监听
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This replaces any previous row listener on each bind.
                    if (itemClickListener != null) {
                        itemClickListener.onClickListener(view);
                    }
                }
            });

        }
    }

    public void initView(View view) {
        mIvBg = view.findViewById(R.id.ivBg);
        ivCover = view.findViewById(R.id.ivCover);
        llInfo = view.findViewById(R.id.llInfo);
        mTvTitle = view.findViewById(R.id.tvTitle);
        mTvStudy = view.findViewById(R.id.tvStudy);
        mTvLevelInfo = view.findViewById(R.id.tvLevelInfo);
        mAlbumIcon = view.findViewById(R.id.albumIcon);
    }

    /**
     * resultWidth is screenWidth truncated to int, and resultHeight is what DensityUtil.dp2px
     * returns for 150.
     */
    public void initSize() {
        resultWidth = (int) screenWidth;
        resultHeight = DensityUtil.dp2px(mContext, 150);
    }

    @Override
    public void onClick(View v) {
        // Does the same forwarding as the row listener set in onBindViewHolder, for callers that
        // register the holder itself.
        if (itemClickListener != null) {
            itemClickListener.onClickListener(v);
        }
    }
}
