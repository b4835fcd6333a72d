/*
 * Drives a RecyclerView of album entries that mixes catalog headers with playable audio rows. An
 * entry's view type comes from whether its act model is null. Headers get a section holder showing
 * the catalog name. Rows show the name, play count, a vip badge and an mm:ss duration. Tapping a
 * row stops any audio that is playing, refreshes the player screen and the home audio holder
 * through their static instances, and then reports the tapped position to ActListener. The list is
 * supplied from outside through setmList.
 */
package com.evvevex.quke.activity.course.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvevex.quke.R;
import com.evvevex.quke.activity.course.SoundPlayerActivity;
import com.evvevex.quke.fragment.classroom.holder.HomeAudioHolder;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.media.MediaPlayerUtil;
import com.evvevex.quke.model.bo.ActVo;

import java.util.List;

public class AlbumActAdapter extends RecyclerView.Adapter<ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_SEP_TITLE = 3;
    private Context mContext;
    private View mHeaderView;
    protected LayoutInflater inflater;
    public ActListener mListener;
    private View mTitleTextView;
    private View mFooterView;
    private List<ActVo> mList;
    public AlbumActAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only TYPE_HEADER gets the section layout; every other view type, TYPE_NORMAL included, gets
     * a row layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View itemView = inflater.inflate(R.layout.view_act_section, parent, false);
            return new ActSectionHolder(mContext, itemView);
        } else {
            View itemView = inflater.inflate(R.layout.view_act_row, parent, false);
            return new ActRowHolder(mContext, itemView);
        }

    }

    @Override public void onBindViewHolder(ViewHolder holder, final int position) {
        final int pos = position;
        // The holder type was chosen in getItemViewType, so a section holder always receives an
        // entry whose act model is null and reads only its catalog model.
        ActVo mModel = mList.get(position);
        if (holder instanceof ActSectionHolder) {
            ActSectionHolder sectionHolder = (ActSectionHolder) holder;
            sectionHolder.mNameTextView.setText(mModel.getCatalogModel().name);
        } else if (holder instanceof ActRowHolder) {
            ActRowHolder rowHolder = (ActRowHolder) holder;
            rowHolder.mNameTextView.setText(mModel.getActModel().name);
            rowHolder.mTimeTextView.setText("播放量"+mModel.getActModel().playCount);
            int isFree = mModel.getActModel().isFree;
            // A value of exactly 2 shows the vip image. Any other value hides it with INVISIBLE,
            // so the row keeps the badge's space and its text does not shift.
            if (isFree==2)
            {
                rowHolder.mvipImgView.setVisibility(View.VISIBLE);
            }else
            {
                rowHolder.mvipImgView.setVisibility(View.INVISIBLE);
            }
            // Duration is stored as text in seconds. For example, "125" gives mm 2 and ss 5, shown
            // as "02:05", and a null duration shows "00:00". Minutes are not capped at 59, so
            // "3725" shows "62:05".
            int durationInt = 0;
            if (mModel.getActModel().duration!=null) {
                durationInt = Integer.parseInt(mModel.getActModel().duration);//秒
            }
            int mm = durationInt / 60;
            int ss = durationInt % 60;
            String m = mm < 10 ? "0" + mm : mm + "";
            String s = ss < 10 ? "0" + ss : ss + "";
            rowHolder.mDurationTextView.setText(m + ":" + s);
            // The listener is set again on every bind, so a recycled row always reports the
            // position it was last bound to.
            rowHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    MediaPlayerUtil mediaPlayerUtil = MediaPlayerUtil.getInstance();
                    // Stopping first means the listener's handler starts from a player that is not
                    // playing; both screens are refreshed so their play state matches.
                    if (mediaPlayerUtil.getmPlayer()!=null&&mediaPlayerUtil.isplay())
                    {
                        mediaPlayerUtil.stop();
                        if (SoundPlayerActivity.getInstace()!=null)
                        {
                            SoundPlayerActivity.getInstace().updateUI();
                        }

                        if (HomeAudioHolder.getInstace()!=null)
                        {
                            HomeAudioHolder.getInstace().initView();
                        }
                    }

                    if(mListener!=null)
                    {
                        mListener.addClick(pos);
                    }
                }
            });
        }
    }

    /**
     * setmList must be called before the adapter is attached, because the count and every bind
     * read mList directly.
     */
    @Override public int getItemCount() {
        return mList.size();
    }

    /**
     * An entry with no act model is treated as a catalog header.
     */
    @Override public int getItemViewType(int position) {
        if (mList.get(position).getActModel() == null) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * The list is kept by reference; callers must call a notify method after changing it.
     */
    public void setmList(List<ActVo> mList) {
        this.mList = mList;
    }

    /**
     * Receives the adapter position of a tapped audio row, after any playing audio has been
     * stopped.
     */
    public interface ActListener {
        void addClick(int position);
    }
}
