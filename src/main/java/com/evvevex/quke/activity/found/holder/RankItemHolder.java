/*
 * Caches the four child views of one rank-list row, looking each up by id once in the constructor
 * so later binding can reuse the references instead of searching the row again.
 */
package com.evvevex.quke.activity.found.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.RankModel;

import java.util.List;

public class RankItemHolder extends ViewHolder<RankModel> implements View.OnClickListener {

	public TextView rankTextView;
	public ImageView headImageView;
	public TextView ftTitleTextView;
	public TextView infoTextView;

	public RankItemHolder(Context context, View view) {
		// The base constructor must run first: the lookups below read itemView, which comes from
		// ViewHolder.
		super(context, view);
		rankTextView = (TextView) itemView.findViewById(R.id.rankTextView);
		headImageView = (ImageView) itemView.findViewById(R.id.headImageView);
		ftTitleTextView = (TextView) itemView.findViewById(R.id.ftTitleTextView);
		infoTextView = (TextView) itemView.findViewById(R.id.infoTextView);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onBindViewHolder(List<RankModel> items, int position) {

	}
}
