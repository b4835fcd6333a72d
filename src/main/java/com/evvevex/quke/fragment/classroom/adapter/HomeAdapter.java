/*
 * Builds the home feed list: position 0 is a banner row, position 1 is an audio player row, and
 * the rows from position 2 on map to mList entries shifted by 2. Position 2 is always a recommend
 * row. Later rows are header rows when their HomeAlbumVo carries a DictModel and album rows
 * otherwise. Album and recommend rows open the course detail screen for type 1 and the album
 * screen otherwise. The banner row is bound with the home banners from CacheCenter's app config,
 * and tapping a page jumps according to that page's extendData.
 */
package com.evvevex.quke.fragment.classroom.adapter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvevex.quke.R;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.fragment.classroom.holder.AlbumHeaderHolder;
import com.evvevex.quke.fragment.classroom.holder.AlbumHolder;
import com.evvevex.quke.fragment.classroom.holder.HomeAudioHolder;
import com.evvevex.quke.fragment.classroom.holder.HomeTopHolder;
import com.evvevex.quke.fragment.classroom.holder.RecommentHolder;
import com.evvevex.quke.fragment.classroom.holder.RecommondFooterHolder;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.holder.ItemClickListener;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.manager.JumpManager;
import com.evvevex.quke.model.AlbumModel;
import com.evvevex.quke.model.DictModel;
import com.evvevex.quke.model.bo.AudioBo;
import com.evvevex.quke.model.bo.HomeAlbumVo;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Activity mContext;
    private View mHeaderView;
    private View mFooterView;
    private List<HomeAlbumVo> mList;
    private List<AudioBo> audioList;
    private List<DictModel> mBannerList;

    private int screenWidth;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_BANNER = 4;
    public static final int TYPE_RECOMMENT = 5;
    public static final int TYPE_PLAYER = 6;


    /**
     * The lists are held by reference, so the caller fills them and then notifies the adapter.
     */
    public HomeAdapter(Activity context, List<HomeAlbumVo> list, List<AudioBo> audioList, int screenWidth) {
        this.mContext = context;
        this.mList = list;
        this.audioList = audioList;
        this.screenWidth = screenWidth;
    }

    public void addBannerData(List<DictModel> BannerList) {
        this.mBannerList = BannerList;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each view type maps to one holder class. Any type not matched here, including
        // TYPE_NORMAL, becomes an AlbumHolder.
        if (viewType == TYPE_BANNER) {
            return new HomeTopHolder(mContext, LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_home_top,
                    null), screenWidth);
        }
        if (viewType == TYPE_HEADER) {
            return new AlbumHeaderHolder(mContext, LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .listitem_album_header, null), screenWidth);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new RecommondFooterHolder(mContext, mFooterView);
        }
        if (viewType == TYPE_RECOMMENT) {
            return new RecommentHolder(mContext, LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .listitem_recomment, null), screenWidth);
        }
        if (viewType == TYPE_PLAYER) {
            return new HomeAudioHolder(mContext, LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .sound_player, null));
        }
        return new AlbumHolder(mContext, LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_album,
                null), screenWidth);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (holder instanceof AlbumHolder) {
            // Adapter positions are shifted by the two fixed rows, so position 5 maps to mList
            // index 3.
            holder.onBindViewHolder(mList, position - 2);
            holder.setItemClickListener(new ItemClickListener() {
                @Override
                public void onClickListener(View v) {
                    int size = mList.size();
                    // The bound position is checked against the list size at click time, because
                    // the list may have shrunk since the row was bound.
                    if (position > 0 && position - 2 < size) {
                        HomeAlbumVo homeAlbumVo = mList.get(position - 2);
                        if (homeAlbumVo.getAlbumModel() != null) {
                            AlbumModel model = homeAlbumVo.getAlbumModel();
                            final int tid = model.tid;
                            final String title = model.title;
                            // Course details open with 2 and albums with 3. The recommend rows
                            // below make the same choice.
                            if (model.type == 1) {
                                OpenActivityHandler.OpenCourseDetailActivity(mContext, tid, 2);
                            } else {
                                OpenActivityHandler.OpenAlbumActivity(mContext, tid, 3);
                            }
                        }
                    }
                }
            });
        } else if (holder instanceof RecommentHolder) {
            holder.onBindViewHolder(mList, position - 2);
            holder.setItemClickListener(new ItemClickListener() {
                @Override
                public void onClickListener(View v) {
                    int size = mList.size();
                    if (position > 0 && position - 2 < size) {
                        HomeAlbumVo homeAlbumVo = mList.get(position - 2);
                        if (homeAlbumVo.getAlbumModel() != null) {
                            AlbumModel model = homeAlbumVo.getAlbumModel();
                            final int tid = model.tid;
                            final String title = model.title;
                            if (model.type == 1) {
                                OpenActivityHandler.OpenCourseDetailActivity(mContext, tid, 2);
                            } else {
                                OpenActivityHandler.OpenAlbumActivity(mContext, tid, 3);
                            }
                        }
                    }
                }
            });
        } else if (holder instanceof HomeAudioHolder) {
            holder.onBindViewHolder(audioList, position - 2);
        } else if (holder instanceof AlbumHeaderHolder) {
            // Header rows read mList with the same shift of 2 as album rows.
            holder.onBindViewHolder(mList, position - 2);
        } else if (holder instanceof HomeTopHolder) {
            ((HomeTopHolder) holder).setOnPageClickListener(new HomeTopHolder.OnPageClickListener() {
                @Override
                public void onPageItemClick(DictModel dictModel, int position) {
                    // The jump passes a Bundle with INTENT_EXTRA_2 set to 1, together with the
                    // tapped page's extendData.
                    Bundle b = new Bundle();
                    b.putInt("INTENT_EXTRA_2", 1);
                    JumpManager.jumpByData(mContext, dictModel.extendData, b);
                }
            });
            // The banner pages come from the cached app config, and position 0 is passed along.
            holder.onBindViewHolder(CacheCenter.getInstance().getAppConfigModel().getHomeBanners(), position);
        }
    }

    /**
     * mList must not be null. For example, 4 entries give 6 rows.
     */
    @Override
    public int getItemCount() {
        // The banner and player rows come before mList's rows.
        return mList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_BANNER;
        }
        if (position == 1) {
            return TYPE_PLAYER;
        }

        // Position 2 is a recommend row whatever its entry holds.
        if (position == 2) {
            HomeAlbumVo homeAlbumVo = mList.get(position - 2);
            DictModel dictModel = homeAlbumVo.getDictModel();
            AlbumModel albumModel = homeAlbumVo.getAlbumModel();
            return TYPE_RECOMMENT;
        }

        // Rows from position 3 on read mList at position minus 2, so mList must hold at least
        // position minus 1 entries.
        HomeAlbumVo homeAlbumVo = mList.get(position - 2);
        DictModel dictModel = homeAlbumVo.getDictModel();
        AlbumModel albumModel = homeAlbumVo.getAlbumModel();

        // A DictModel makes the row a header even when an AlbumModel is also present.
        if (dictModel != null) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }
}
