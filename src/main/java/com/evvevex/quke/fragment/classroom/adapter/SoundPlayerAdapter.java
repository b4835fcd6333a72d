/*
 * Lists audio tracks in a RecyclerView followed by one footer row, and marks the last chosen track
 * as playing. Each track row shows the catalog and title, a publish date turned from yyyy-MM-dd
 * into month and day, and a duration in minutes and seconds from formatTime. A row click loads the
 * track's index, url, title and duration into the shared MediaPlayerUtil instance. It then records
 * the position through setThisPosition, which redraws every row so that only that row gets the
 * playing icon and orange title, and finally notifies the registered AudioListener. The public
 * isAllData flag controls the footer's visibility at bind time.
 */
package com.evvevex.quke.fragment.classroom.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvevex.quke.R;
import com.evvevex.quke.fragment.classroom.holder.SoundPlayerFooterHolder;
import com.evvevex.quke.fragment.classroom.holder.SoundPlayerHolder;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.media.MediaPlayerUtil;
import com.evvevex.quke.model.bo.AudioBo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

/**
 * Description: 声音列表的adapter
 */
public class SoundPlayerAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Activity mContext;
    private List<AudioBo> mList;
    private int screenWidth;
    protected LayoutInflater inflater;
    private View mFooterView;
    public boolean isAllData;
    private Formatter mFormatter;
    String dateText;
    /**
     * Position of the last clicked track; it starts at 0, so the first row is drawn as playing
     * until another track is chosen.
     */
    private int thispostion;
    /**
     * Reassigned to each newly created track holder, so it refers to the latest holder created,
     * not to any particular position.
     */
    public SoundPlayerHolder soundPlayerHolder;
    public MediaPlayerUtil mediaPlayerUtil;

    public final static int TYPE_HEADER = 0;
    public final static int TYPE_FOOTER = 1;  //说明是带有Footer的
    public final static int TYPE_NORMAL = 2;
    public final static int TYPE_SEP_TITLE = 3;//分割标题

    public SoundPlayerAdapter(Activity mContext, List<AudioBo> mList, int screenWidth) {
        this.mContext = mContext;
        this.mList = mList;
        this.screenWidth = screenWidth;
        this.inflater = LayoutInflater.from(mContext);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer view is inflated once, and every later footer holder wraps that same
            // view.
            if (mFooterView == null) {
                mFooterView = inflater.inflate(R.layout.listitem_footer, parent, false);
            }
            return new SoundPlayerFooterHolder(mContext, mFooterView);
        } else {
            View view = inflater.inflate(R.layout.item_sound_player, parent, false);
            soundPlayerHolder = new SoundPlayerHolder(mContext, view, screenWidth);

            //初始化MediaPlayerUtil
            mediaPlayerUtil = MediaPlayerUtil.getInstance();

            return soundPlayerHolder;
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (holder instanceof SoundPlayerFooterHolder) {
            SoundPlayerFooterHolder footerHolder = (SoundPlayerFooterHolder) holder;
            if (isAllData) {
                footerHolder.mLinearLayout.setVisibility(View.VISIBLE);
            } else {
                footerHolder.mLinearLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof SoundPlayerHolder) {
            holder.onBindViewHolder(mList, position);
            final AudioBo audioBo = mList.get(position);
            SoundPlayerHolder mHolder = ((SoundPlayerHolder) holder);

            holder.itemView.setFocusable(true);
            holder.itemView.setTag(position);
            mHolder.titleTextView.setText(audioBo.getCatalog()+" | "+audioBo.getTitle());
            try {
                // A publish time that does not begin with a yyyy-MM-dd date throws ParseException,
                // which is caught and printed so the row still binds.
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(audioBo.getPublishTime());
                dateText = new SimpleDateFormat("MM月dd日").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String formatTime = formatTime(audioBo.getDuration());

            mHolder.dateTextView.setText(dateText+" | "+formatTime);

            // Only the row whose position equals the last clicked one gets the playing icon and
            // the dark orange title; every other row gets the plain button and the library colour.
            if (position==getthisPosition()){
                mHolder.imageView.setBackgroundResource(R.drawable.main_playe_play);
                mHolder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.darkorange));
            } else {
                mHolder.imageView.setBackgroundResource(R.drawable.sound_player_play_button);
                mHolder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.colorLibrary));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mediaPlayerUtil = MediaPlayerUtil.getInstance();

                    // The player's index, path, title and duration are all set before the position
                    // is recorded and the listener runs, so the listener sees them already in
                    // place.
                    mediaPlayerUtil.setIndex(position);
                    mediaPlayerUtil.setPath(audioBo.getUrl());
                    mediaPlayerUtil.setTitle(audioBo.getTitle());
                    mediaPlayerUtil.setDuration(audioBo.getDuration());

                    setThisPosition(position);
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
        }
    }

    public interface AudioListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(AudioListener listener) {
        this.mListener = listener;
    }
    /**
     * Null until setOnItemClickListener is called; a row click then skips the callback but still
     * updates the player and the position.
     */
    public AudioListener mListener;

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still yields one row.
        return mList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * 记录上一次播放的位置
     */
    public int getthisPosition() {
        return thispostion;
    }
    public void setThisPosition(int position) {
        thispostion = position;
        // A full refresh, so both the previously playing row and the new one are redrawn with
        // their new icon and colour.
        notifyDataSetChanged();
    }

    /**
     * 将秒数转「**分**秒」格式.
     */
    public static String formatTime(int totalSeconds) {
        int duration=totalSeconds;
        int second = duration % 60;
        // Minutes are taken modulo 60, so hours drop out. Example: 3725 seconds gives a second of
        // 5 and a minute of 62 % 60 = 2, so "2分5秒".
        int minute = (duration / 60) % 60;
        return minute + "分" + second + "秒";
    }
}
