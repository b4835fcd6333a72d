/*
 * Drives the home page audio bar from the shared MediaPlayerUtil singleton rather than from bound
 * data. The player state is read once, when the holder is built, and onBindViewHolder does
 * nothing. The play button either stops playback or starts the first track of the player's
 * playlist, the titles open the sound player screen, and the cover is fetched on a background
 * AsyncTask. The most recently built holder is kept in a static field and can be reached through
 * getInstace. Playlist changes made after construction do not reach the titles or the cover until
 * a new holder is built.
 */
package com.evvevex.quke.fragment.classroom.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.activity.course.SoundPlayerActivity;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.media.MediaPlayerUtil;
import com.evvevex.quke.model.bo.AudioBo;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public class HomeAudioHolder extends ViewHolder<AudioBo> implements View.OnClickListener {

    TextView titleTextView;
    TextView titleTextView2;
    /**
     * Holds the most recently constructed holder. Each constructor call overwrites it, and it
     * stays null until the first one.
     */
    private static HomeAudioHolder homeAudioHolder;
    public static HomeAudioHolder getInstace()
    {
        return homeAudioHolder;

    }
    View view;
    ImageView imageView;
    private Bitmap bitmap;
    Button msoundPlayerButton;
    LinearLayout mAudioLinerlayout;
    /**
     * The context must be an Activity, because the click handlers cast it to open screens.
     */
    public HomeAudioHolder(Context context, View view) {
        super(context, view);
        homeAudioHolder=this;
        this.mContext = context;
        this.view = view;
        initView();

    }

    /**
     * The player state is read only here, so the icon and the second title show how things stood
     * at construction.
     */
    public void initView() {
        final MediaPlayerUtil mediaPlayerUtil = MediaPlayerUtil.getInstance();
        titleTextView = view.findViewById(R.id.mTitleView);
        titleTextView2=view.findViewById(R.id.main_audioTitleTwo);
        // The second title shows the catalog and title of the first playlist entry, joined by " |
        // ". It keeps its layout text when the playlist is null or empty.
        if(mediaPlayerUtil.getAudioBoList()!=null && mediaPlayerUtil.getAudioBoList().size()!=0){
            titleTextView2.setText(mediaPlayerUtil.getAudioBoList().get(0).getCatalog()+ " | "+mediaPlayerUtil.getAudioBoList().get(0).getTitle());
        }
        imageView = (ImageView) view.findViewById(R.id.soundplayerImageView);
        mAudioLinerlayout = (LinearLayout)view.findViewById(R.id.soundplayerLinerlayout);
        msoundPlayerButton = (Button) view.findViewById(R.id.soundplayerbutton);
        // Shows the playing icon only when a player exists and reports that it is playing, and the
        // play icon otherwise.
        if(mediaPlayerUtil.getmPlayer()!=null && mediaPlayerUtil.isplay() ){
            msoundPlayerButton.setBackgroundResource(R.drawable.main_playe_play);
        }else{
            msoundPlayerButton.setBackgroundResource(R.drawable.sound_player_play_button);
        }
        // The cover download starts only with a non-empty playlist and uses the first entry's
        // image URL.
        if(mediaPlayerUtil.getAudioBoList()!=null && mediaPlayerUtil.getAudioBoList().size()!=0){
            new DownloadImageTask().execute(mediaPlayerUtil.getAudioBoList().get(0).
                    getImgUrl());}
        msoundPlayerButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {

                        // If playing, stop and show the play icon. Otherwise start over from the
                        // first entry; with a null or empty playlist the tap does nothing.
                        if(mediaPlayerUtil.getmPlayer()!=null && mediaPlayerUtil.isplay()){
                            msoundPlayerButton.setBackgroundResource(R.drawable.sound_player_play_button);
                            mediaPlayerUtil.stop();
                            // SoundPlayerActivity's static instance may be null, so that screen is
                            // refreshed only when an instance exists.
                            if(SoundPlayerActivity.getInstace()!=null)
                            {
                                SoundPlayerActivity.getInstace().updateUI();
                            }
                        }else if(mediaPlayerUtil.getAudioBoList()!=null && mediaPlayerUtil.getAudioBoList().size()!=0){
                            System.out.println("哈哈哈哈哈");
                            Log.i("哈哈哈哈","哈哈哈哈哈");
                            msoundPlayerButton.setBackgroundResource(R.drawable.main_playe_play);
                            // Index, path and title are set before play so that the player starts
                            // entry 0. The sound player screen is then opened and, if an instance
                            // already exists, told to refresh.
                            MediaPlayerUtil mediaPlayerUtil = MediaPlayerUtil.getInstance();
                            mediaPlayerUtil.setIndex(0);
                            mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(0).getUrl());
                            mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(0).getTitle());
                            mediaPlayerUtil.play();
                            OpenActivityHandler.OpenSoundPlayerActivity((Activity) mContext);
                            if(SoundPlayerActivity.getInstace()!=null)
                            {
                                SoundPlayerActivity.getInstace().updateUI();
                            }

                        }
                    }
                }
        );
        // The first title only opens the sound player and does not touch playback.
        titleTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OpenActivityHandler.OpenSoundPlayerActivity((Activity)mContext);
            }
        });
        titleTextView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A title tap always restarts the first track, even while playing, and leaves the
                // button icon unchanged. With a null or empty playlist it does nothing.
                MediaPlayerUtil mediaPlayerUtil = MediaPlayerUtil.getInstance();
                if(mediaPlayerUtil.getAudioBoList()==null || mediaPlayerUtil.getAudioBoList().size()==0){
                    return;
                }
                mediaPlayerUtil.setIndex(0);
                mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(0).getUrl());
                mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(0).getTitle());
                mediaPlayerUtil.play();
                OpenActivityHandler.OpenSoundPlayerActivity((Activity)mContext);

            }
        });
        // The header text mixes plain text with a coloured span parsed from HTML.
        titleTextView.setTextSize(16);
        titleTextView.setText(Html.fromHtml("趣刻头条 |" + "<font color='#faaf00'>" + " 免费收听 >" + "</font>"));

    }

    @Override
    public void onBindViewHolder(List<AudioBo> data, int position) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Downloads the image off the main thread, then applies the result as the image view's
     * background on the main thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {


        @Override
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }



        @Override
        protected void onPostExecute(Drawable result) {

           // result is null when loading failed, and setBackground(null) removes the background.
           imageView.setBackground(result);

        }
    }

    /**
     * Opens a stream on the URL and decodes it into a Drawable. An IOException, which includes a
     * malformed URL, is logged and yields null.
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(
                    new URL(imageUrl).openStream(), null);
        } catch (IOException e) {
            Log.d("音频模块背景图",e.getMessage());
        }

        // The null check only logs, and the caller gets the drawable unchanged, null or not.
        if (drawable == null) {
            Log.d("音频模块背景图", "null drawable");
        } else {
            Log.d("音频模块背景图" , "not null drawable");
        }

        return drawable;
    }
}
