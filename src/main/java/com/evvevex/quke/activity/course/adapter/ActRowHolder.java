/*
 * Row view holder for one audio entry in the album list. The constructor looks up the name,
 * play-count, duration and vip badge views from the row layout and keeps them in public fields.
 * AlbumActAdapter.onBindViewHolder reads those fields and fills them directly.
 */
package com.evvevex.quke.activity.course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.bo.ActVo;

import java.util.List;

public class ActRowHolder extends ViewHolder<ActVo> implements View.OnClickListener{

  public TextView mNameTextView;
  public TextView mTimeTextView;
  public TextView mDurationTextView;
  public ImageView mvipImgView;

  /**
   * The row layout passed in must contain all four ids, because each lookup is cast straight to
   * its widget type.
   */
  public ActRowHolder(Context context, View itemView) {
    super(context, itemView);
    mNameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
    mTimeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
    mDurationTextView = (TextView) itemView.findViewById(R.id.durationTextView);
    mvipImgView = (ImageView)itemView.findViewById(R.id.vipImgView);
  }

  @Override
  public void onBindViewHolder(List<ActVo> mList, int position) {

  }

  @Override
  public void onClick(View v) {

  }

}
