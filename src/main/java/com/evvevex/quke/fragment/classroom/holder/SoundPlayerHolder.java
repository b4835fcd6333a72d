/*
 * Binds one audio entry (AudioBo) into a row. The constructor finds the title, date and
 * start-button views. Each bind sets the title, turns the publish date into a short month-day
 * label kept in the dateText field, and forwards row clicks to the inherited itemClickListener.
 */
package com.evvevex.quke.fragment.classroom.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.bo.AudioBo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SoundPlayerHolder extends ViewHolder<AudioBo> implements View.OnClickListener {

    public ImageView imageView;
    public TextView titleTextView;
    public TextView dateTextView;

    String dateText;
    Context mContext;
    View view;

    public SoundPlayerHolder(Context context, View itemView, int screenWidth) {
        super(context, itemView);
        mContext = context;
        view = itemView;

        titleTextView = view.findViewById(R.id.itemAudioPlayerTitle);
        dateTextView = view.findViewById(R.id.itemAudioPlayerDate);
        imageView = view.findViewById(R.id.itemAudioPlayerStartButton);
    }

    public void initView() {

    }

    @Override
    public void onBindViewHolder(List<AudioBo> listItems, final int position) {
        // A null or empty list skips binding; otherwise position must be a valid index.
        if (listItems != null && listItems.size() > 0) {
            AudioBo vo = listItems.get(position);
            titleTextView.setText(vo.getTitle());

            // 避免复用时显示上一条的日期
            dateText = "";
            try {
                // publishTime must match "yyyy-MM-dd". It is reformatted as "MM月dd日". An
                // unparseable value leaves dateText empty.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date d = format.parse(vo.getPublishTime());
                SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日");
                dateText = format2.format(d);
            } catch(ParseException e) {
                e.printStackTrace();
            }

            // The separator is always added: month 3, day 7 shows "03月07日 | ", and a failed parse
            // shows only " | ".
            dateTextView.setText(dateText + " | ");

            //设置监听
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This replaces the row listener on each bind and passes on the clicked view
                    // rather than the position.
                    if (itemClickListener != null) {
                        itemClickListener.onClickListener(v);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

}
