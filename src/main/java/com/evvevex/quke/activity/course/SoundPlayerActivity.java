package com.evvevex.quke.activity.course;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvevex.base.utils.ScreenUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.activity.course.audio.NotificationClickReceiver;
import com.evvevex.quke.fragment.classroom.adapter.SoundPlayerAdapter;
import com.evvevex.quke.fragment.classroom.holder.HomeAudioHolder;
import com.evvevex.quke.media.MediaPlayerUtil;
import com.evvevex.quke.model.bo.AudioBo;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio player screen for the MediaPlayerUtil playlist (the home page's audio list): the list,
 * play/stop, previous and next, progress, and a notification whose buttons NotificationClickReceiver
 * handles. The live instance is reachable through getInstace() so the other players refresh it.
 */
public class SoundPlayerActivity extends BusinessActivity {
    /**
     * Notification id; CommonService uses 1.
     */
    private static final int NOTIFICATION_ID = 2;
    private static final String CHANNEL_ID = "soundplayer";

    private static SoundPlayerActivity instance;

    public static SoundPlayerActivity getInstace() {
        return instance;
    }

    private TitleView mTitleView;
    private RecyclerView mRecyclerView;
    private ImageView mPlayImageView;
    private TextView mTitleTextView;
    private SeekBar mSeekBar;
    private TextView mCurrentTextView;
    private TextView mDurationTextView;
    private SoundPlayerAdapter mAdapter;
    private List<AudioBo> mList;
    /**
     * Set when the notification's close button was used, until playback is started here again.
     */
    private boolean mNotificationClosed;
    private final Handler mHandler = new Handler();
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_player);
        instance = this;
        mList = MediaPlayerUtil.getInstance().getAudioBoList();
        if (mList == null) {
            mList = new ArrayList<>();
        }
        initView();
        updateUI();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mPlayImageView = (ImageView) findViewById(R.id.iv_play);
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mCurrentTextView = (TextView) findViewById(R.id.tv_current);
        mDurationTextView = (TextView) findViewById(R.id.tv_duration);
        mPlayImageView.setOnClickListener(this);
        findViewById(R.id.iv_prev).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SoundPlayerAdapter(this, mList, ScreenUtils.getScreenWidth(this));
        // The whole playlist is shown at once, so the footer marks its end.
        mAdapter.isAllData = true;
        mAdapter.setOnItemClickListener(new SoundPlayerAdapter.AudioListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter has already set index, path, title and duration.
                mNotificationClosed = false;
                MediaPlayerUtil.getInstance().play();
                onPlayerChanged();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mCurrentTextView.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isPlaying()) {
                    MediaPlayerUtil.getInstance().setPosition(seekBar.getProgress() * 1000);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        MediaPlayerUtil mediaPlayerUtil = MediaPlayerUtil.getInstance();
        switch (v.getId()) {
            case R.id.iv_play:
                // Like the notification's button: stop while playing, else start the current track
                // again, or the first one when none was chosen.
                if (isPlaying()) {
                    mediaPlayerUtil.stop();
                    onPlayerChanged();
                } else if (mediaPlayerUtil.getIndex() >= 0 && mediaPlayerUtil.getPath() != null) {
                    mNotificationClosed = false;
                    mediaPlayerUtil.play();
                    onPlayerChanged();
                } else if (mList.size() > 0) {
                    playIndex(0);
                }
                break;
            case R.id.iv_prev:
                if (mediaPlayerUtil.getIndex() - 1 < 0) {
                    TUtils.showShort(mContext, "已经是第一首了");
                } else {
                    playIndex(mediaPlayerUtil.getIndex() - 1);
                }
                break;
            case R.id.iv_next:
                if (mediaPlayerUtil.getIndex() + 1 >= mList.size()) {
                    TUtils.showShort(mContext, "已经是最后一首了");
                } else {
                    playIndex(mediaPlayerUtil.getIndex() + 1);
                }
                break;
        }
    }

    private void playIndex(int index) {
        MediaPlayerUtil mediaPlayerUtil = MediaPlayerUtil.getInstance();
        AudioBo audioBo = mList.get(index);
        mediaPlayerUtil.setIndex(index);
        mediaPlayerUtil.setPath(audioBo.getUrl());
        mediaPlayerUtil.setTitle(audioBo.getTitle());
        mediaPlayerUtil.setDuration(audioBo.getDuration());
        mNotificationClosed = false;
        mediaPlayerUtil.play();
        onPlayerChanged();
    }

    /**
     * Refreshes this screen and the home page's audio strip after playback changed here.
     */
    private void onPlayerChanged() {
        updateUI();
        if (HomeAudioHolder.getInstace() != null) {
            HomeAudioHolder.getInstace().initView();
        }
    }

    private boolean isPlaying() {
        MediaPlayerUtil mediaPlayerUtil = MediaPlayerUtil.getInstance();
        return mediaPlayerUtil.getmPlayer() != null && mediaPlayerUtil.isplay();
    }

    /**
     * Shows the player state: play/stop icon, title, current row, progress, and the notification.
     */
    public void updateUI() {
        MediaPlayerUtil mediaPlayerUtil = MediaPlayerUtil.getInstance();
        int index = mediaPlayerUtil.getIndex();
        mPlayImageView.setBackgroundResource(isPlaying() ? R.drawable.main_playe_play : R.drawable.sound_player_play_button);
        mTitleTextView.setText(mediaPlayerUtil.getTitle() == null ? "" : mediaPlayerUtil.getTitle());
        if (index >= 0 && index < mList.size()) {
            mAdapter.setThisPosition(index);
            int duration = mList.get(index).getDuration();
            mSeekBar.setMax(duration);
            mDurationTextView.setText(formatTime(duration));
        } else {
            mSeekBar.setMax(0);
            mDurationTextView.setText(formatTime(0));
        }
        updateProgress();
        if (index >= 0 && !mNotificationClosed) {
            showNotification();
        }
    }

    /**
     * Shows the position while playing (0 when stopped) and repeats each second while playing.
     */
    private void updateProgress() {
        mHandler.removeCallbacks(mProgressRunnable);
        int seconds = 0;
        if (isPlaying()) {
            seconds = MediaPlayerUtil.getInstance().getmPlayer().getCurrentPosition() / 1000;
            mHandler.postDelayed(mProgressRunnable, 1000);
        }
        mSeekBar.setProgress(seconds);
        mCurrentTextView.setText(formatTime(seconds));
    }

    private static String formatTime(int totalSeconds) {
        return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * Called by NotificationClickReceiver after it cancelled the notification on its close button:
     * playback stops, and the notification stays away until playback is started here again.
     */
    public void closeNotifi() {
        mNotificationClosed = true;
        if (isPlaying()) {
            MediaPlayerUtil.getInstance().stop();
        }
        updateUI();
    }

    private void showNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "音频播放", NotificationManager.IMPORTANCE_LOW));
        }
        boolean playing = isPlaying();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle("趣刻头条")
                .setContentText(MediaPlayerUtil.getInstance().getTitle())
                .setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(this, SoundPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), pendingFlags()))
                .addAction(android.R.drawable.ic_media_previous, "上一首", receiverIntent("last", false))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play, playing ? "停止" : "播放", receiverIntent("stop", false))
                .addAction(android.R.drawable.ic_media_next, "下一首", receiverIntent("next", false))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "关闭", receiverIntent("notification_cancelled", true))
                .setDeleteIntent(receiverIntent("notification_cancelled", true));
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * The close intents carry the notification id, which the receiver cancels.
     */
    private PendingIntent receiverIntent(String action, boolean withType) {
        Intent intent = new Intent(this, NotificationClickReceiver.class);
        intent.setAction(action);
        if (withType) {
            intent.putExtra(NotificationClickReceiver.TYPE, NOTIFICATION_ID);
        }
        return PendingIntent.getBroadcast(this, 0, intent, pendingFlags());
    }

    private static int pendingFlags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mProgressRunnable);
        // A newer instance may already have replaced this one.
        if (instance == this) {
            instance = null;
        }
    }
}
