/*
 * Shows the recommendation header row of a HomeAlbumVo list. At construction it finds the views
 * and, if the cached app config exists, starts an AsyncTask that downloads the recommend
 * background image and sets it on rlview when done. Binding fills the label, intro and reader line
 * only for position 0 with a DictModel, and returns early for every other position. The show-all
 * button forwards its click to the inherited itemClickListener.
 */
package com.evvevex.quke.fragment.classroom.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.AlbumModel;
import com.evvevex.quke.model.AppConfigModel;
import com.evvevex.quke.model.DictModel;
import com.evvevex.quke.model.bo.HomeAlbumVo;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public class RecommentHolder extends ViewHolder<HomeAlbumVo> implements View.OnClickListener {

    RelativeLayout rlview;
    TextView tvRecomment;
    TextView titleTextView;
    TextView subTitleTextView;
    TextView infoTextView;
    TextView showAllBtn;
    Context mContext;
    View view;

    public RecommentHolder(Context context, View itemView, int screenWidth) {
        super(context, itemView);
        mContext = context;
        view = itemView;

        initView();
    }

    public void initView() {
        rlview = view.findViewById(R.id.rlView);
        tvRecomment = view.findViewById(R.id.tvRecomment);
        titleTextView = view.findViewById(R.id.titleTextView);
        subTitleTextView = view.findViewById(R.id.subTitleTextView);
        infoTextView = view.findViewById(R.id.infoTextView);
        showAllBtn = view.findViewById(R.id.showAllBtn);

        // With no cached config no download starts, and the background stays as the layout defines
        // it.
        AppConfigModel model = CacheCenter.getInstance().getAppConfigModel();
        if (model == null) {
            return;
        }
        String url = model.getHomeRecommendBgImg();
        // doInBackground runs the download off the main thread; onPostExecute then sets the
        // background on the main thread.
        new DownloadImageTask().execute(url);
    }

    @Override
    public void onBindViewHolder(List<HomeAlbumVo> listItems, final int position) {
        // Guards against a position past the end of the list; the list itself must not be null.
        if (listItems.size() > position) {
            HomeAlbumVo vo = listItems.get(position);
            // 仅首个使用DictModel
            if (vo.getDictModel() == null || position != 0) {
                return;
            }

            DictModel dictModel = vo.getDictModel();
            tvRecomment.setText(dictModel.name + " | " + dictModel.subName);
            AlbumModel albumModel = vo.getAlbumModel();

            String sub = "";
            // periods is a numeric string: "12" with readCount 300 gives "12讲 | 300 人进入学习", while
            // null or "0" leaves out the lesson part.
            if (albumModel.periods != null && Integer.parseInt(albumModel.periods) > 0) {
                sub = albumModel.periods + "讲 | " + albumModel.readCount + " 人进入学习";
            } else {
                sub = albumModel.readCount + " 人进入学习";
            }

            titleTextView.setText(albumModel.intro);
            infoTextView.setText(sub);

            showAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    /*********************** 下载推荐模块背景图片 ***********************/
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        protected void onPostExecute(Drawable result) {
            // result is null when the download or decoding failed, which clears the background.
            rlview.setBackground(result);
        }
    }

    private Drawable loadImageFromNetwork(String url) {
        Drawable drawableFromUrl = null;
        try {
            // The whole stream is decoded here; an IOException, which includes a malformed URL, is
            // logged and leaves the result null.
            drawableFromUrl = Drawable.createFromStream(new URL(url).openStream(), null);
        } catch (IOException e) {
            Log.d("推荐模块背景图", e.getMessage());
        }
        if (drawableFromUrl == null) {
            Log.d("推荐模块背景图", "null drawable");
        } else {
            Log.d("推荐模块背景图", "not null drawable");
        }
        return drawableFromUrl;
    }

}
