/*
 * Section header holder for the album list that keeps the single name text view of the header
 * layout. AlbumActAdapter sets its text to the catalog name of entries that carry no act model.
 */
package com.evvevex.quke.activity.course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.bo.ActVo;

import java.util.List;

public class ActSectionHolder extends ViewHolder<ActVo> implements View.OnClickListener {

  public TextView mNameTextView;

  public ActSectionHolder(Context context, View itemView) {
    super(context, itemView);
    mNameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
  }

  @Override public void onBindViewHolder(List<ActVo> mList, int position) {

  }

  @Override public void onClick(View v) {

  }

}
