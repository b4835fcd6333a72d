/*
 * Handles button broadcasts from the audio notification against the shared MediaPlayerUtil
 * singleton. The "stop" action toggles play and pause. "next" and "last" move the player's index
 * within its audio list and load that item's url and title. "notification_cancelled" closes the
 * notification state on the player screen. Every action first cancels the notification whose id
 * arrives in the TYPE extra. Every action except a cancel then refreshes the home audio holder and
 * the player screen, when they exist, so both show the new state.
 */
package com.evvevex.quke.activity.course.audio;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.evvevex.quke.activity.course.SoundPlayerActivity;
import com.evvevex.quke.fragment.classroom.holder.HomeAudioHolder;
import com.evvevex.quke.media.MediaPlayerUtil;

public class NotificationClickReceiver extends BroadcastReceiver {
    private MediaPlayerUtil mediaPlayerUtil;
    private Bitmap bitmap;
    private MediaPlayer mediaPlayer;
    /**
     * The index most recently chosen by next or last.
     */
    private int position;
    private int endIndex;
    private Context context;
    public static final String TYPE = "type"; //通知栏type
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        this.context = context;
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        // For an empty audio list this is -1, so "next" always takes the last-track branch.
        endIndex = mediaPlayerUtil.getAudioBoList().size()-1;

        // -1 means the sender supplied no notification id, and nothing is cancelled.
        int notificationId = intent.getIntExtra(TYPE, -1);
        if (notificationId!=-1) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }


        // "stop" acts as a toggle: it pauses while playing and starts playback otherwise.
        if (action.equals("stop")) {
            mediaPlayerUtil = MediaPlayerUtil.getInstance();
            if (mediaPlayerUtil.isplay()) {
                mediaPlayerUtil.stop();
            }else {
                mediaPlayerUtil.play();
            }
        }
        if (action.equals("next")) {
            // Playback stops before the bounds check, so at the last track it stays stopped after
            // the toast, and the views below show it stopped.
            mediaPlayerUtil.stop();
            mediaPlayerUtil = MediaPlayerUtil.getInstance();
            // Example: with five tracks endIndex is 4. From index 3, nextIndex 4 loads and plays
            // item 4; from index 4, nextIndex 5 only shows the toast.
            int nextIndex = mediaPlayerUtil.getIndex()+1;
            if (nextIndex>endIndex)
            {
                Toast.makeText(context, "已经是最后一首了", Toast.LENGTH_SHORT).show();
            } else {
                position = nextIndex;
                mediaPlayerUtil.setIndex(position);
                // The path and title are set before play so that the player opens the newly
                // selected item.
                mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(position).getUrl());
                mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(position).getTitle());
                mediaPlayerUtil.play();
            }
        }

        if (action.equals("last")) {
            // Playback stops before the bounds check, so at index 0 it stays stopped after the
            // toast, and the views below show it stopped.
            mediaPlayerUtil.stop();
            mediaPlayerUtil = MediaPlayerUtil.getInstance();
            // From index 1 this gives 0, which still plays; from index 0 it gives -1 and only
            // shows the toast.
            int previousIndex = mediaPlayerUtil.getIndex()-1;
            if (previousIndex<0)
            {
                Toast.makeText(context, "已经是第一首了", Toast.LENGTH_SHORT).show();
            } else {
                position = previousIndex;
                mediaPlayerUtil.setIndex(position);
                mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(position).getUrl());
                mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(position).getTitle());
                mediaPlayerUtil.play();
            }
        }

        // This is sent when the notification is dismissed. It returns early, so updateUI on the
        // player screen is not called for this action.
        if (action.equals("notification_cancelled")) {//状态栏没了
            if (SoundPlayerActivity.getInstace()!=null) {
                SoundPlayerActivity.getInstace().closeNotifi();
            }
            if (HomeAudioHolder.getInstace()!=null) {
                HomeAudioHolder.getInstace().initView();
            }
            return;
        }
        // Reached after "stop", "next" or "last", the boundary toasts included.
        if (HomeAudioHolder.getInstace()!=null)
        {
            HomeAudioHolder.getInstace().initView();
        }
        if (SoundPlayerActivity.getInstace()!=null)
        {
            SoundPlayerActivity.getInstace().updateUI();
        }
    }
}
