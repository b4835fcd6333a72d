/*
 * Wraps one ijk media player with a playback state machine, audio focus handling, a Wi-Fi lock and
 * listeners for volume and network changes. The constructors build the player and locks but start
 * nothing; play requests focus, acquires the Wi-Fi lock, installs the player callbacks and starts
 * asynchronous preparation. The PreparedListener sets the volume and track, then either starts
 * playback or seeks, and the SeekCompleteListener starts playback once the seek ends. Every state
 * change goes through changeAudioPlayerState, which broadcasts it and notifies the registered
 * listener. stopAndReleasePlayer releases the player and nulls it, after which getters return 0.
 */
package com.evvevex.quke.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.evvevex.base.utils.LUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class MediaPlayerWrapper {

    private static final String TAG = "MediaPlayerWrapper";

    private StateChangeListener mStateChangeListener;
    /**
     * Volatile because callbacks read it and unRegisterListener sets it to null, which is why
     * nearly every method checks for null first.
     */
    private volatile IMediaPlayer mMediaPlayer;
    /**
     * Set true only by PreparedListener and false by the constructors and stopAndReleasePlayer;
     * the getters below return 0 while it is false, so they never query an unprepared player.
     */
    private boolean mPrepared;
    private Uri mMediaUrl;
    private Context mContext;

    /**
     * Playback position in milliseconds, sampled at the last buffering callback; it is not the
     * buffered percentage the callback receives.
     */
    private int mBufferingPosition;
    private AudioManager mAudioManager;
    private OnAudioFocusChangeListener mAudioFocusChangeListener;
    private WifiLock mWifiLock;

    public static final int AUDIO = 1;
    public static final int VIDEO = 2;
    /**
     * Passed along with each broadcast; any value other than VIDEO is reported as AUDIO.
     */
    private int mMediaType = AUDIO;
    private VolumeChangeObserver mVolumeChangeObserver;
    /**
     * When true, the player gets volume 0 on prepare and system volume changes are ignored.
     */
    private boolean mCloseVolume;
    /**
     * Read by createPlayer. The constructors call createPlayer after this initializer has run, so
     * a new wrapper always gets an IjkMediaPlayer; only later direct calls see a changed value.
     */
    boolean useIjkPlayer = true;


    /**
     * 用于定义状态
     */
    public static class State {
        public static final int STOPPED = 0;
        public static final int PREPARING = 1;
        public static final int PAUSED = 2;
        public static final int PLAYING = 3;
        public static final int COMPLETED = 4;
    }

    /**
     * Changed only through changeAudioPlayerState, which also broadcasts the new state and
     * notifies the listener.
     */
    private int mPlayerState = State.STOPPED;

    /**
     * 状态改变接口
     */
    public static interface StateChangeListener {
        public void onStateChanged(int state);
    }

    /**
     * 构造器
     *
     * @param mediaType 为AUDIO或视频
     */
    public MediaPlayerWrapper(String mediaUrl, Context context, int mediaType) {
        mPrepared = false;
        mMediaUrl = Uri.parse(mediaUrl);
        mContext = context;
        // The raw string is kept only to choose a player type, while the parsed Uri is what play
        // later hands to setDataSource.
        mMediaPlayer = createPlayer(mediaUrl);
        mMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        mCloseVolume = false;
        this.mMediaType = mediaType;
        // Must come after mContext is assigned, because setWifiLock reads it to reach the Wi-Fi
        // service.
        setWifiLock();
        mVolumeChangeObserver = new VolumeChangeObserver(mContext);

    }

    /**
     * 构造器(可以静音)
     *
     * @param isCloseVolume 是否静音
     * @param mediaType     为AUDIO或视频
     */
    public MediaPlayerWrapper(String mediaUrl, Context context, boolean isCloseVolume, int mediaType) {
        mPrepared = false;
        mMediaUrl = Uri.parse(mediaUrl);
        mContext = context;

        mMediaPlayer = createPlayer(mediaUrl);

        mMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        this.mCloseVolume = isCloseVolume;
        this.mMediaType = mediaType;
        setWifiLock();
        mVolumeChangeObserver = new VolumeChangeObserver(mContext);

    }


    public boolean isPrepared() {
        return mMediaPlayer != null && mPrepared;
    }

    protected IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Duration in milliseconds, truncated to int; 0 before preparation and after release.
     */
    public int getDuration() {
        if (mMediaPlayer != null && mPrepared) {
            return (int) (mMediaPlayer.getDuration());
        } else {
            return 0;
        }
    }

    public int getCurrentPosition() {
        if (mMediaPlayer != null && mPrepared) {
            return (int) mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }

    }

    public int getVideoWidth() {
        if (mMediaPlayer != null && mPrepared) {
            return mMediaPlayer.getVideoWidth();
        } else {
            return 0;
        }

    }

    public int getVideoHeight() {
        if (mMediaPlayer != null && mPrepared) {
            return mMediaPlayer.getVideoHeight();
        } else {
            return 0;
        }

    }

    /**
     * Returns the last position recorded by BufferingUpdateListener, not how much has been
     * buffered.
     */
    public int getBufferingPosition() {
        if (mPrepared) {
            return mBufferingPosition;
        } else {
            return 0;
        }

    }

    public boolean isPlaying() {
        // The checks run left to right, so the player is asked whether it is playing only once
        // prepared and not null.
        return mPrepared && (mMediaPlayer != null) && mMediaPlayer.isPlaying();
    }

    public int getPlayerState() {
        return mPlayerState;
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.mStateChangeListener = listener;
    }

    /**
     * The listener is called synchronously on whatever thread changes the state. STOPPED reaches
     * the listener but is never broadcast.
     */
    private void changeAudioPlayerState(int state) {
        this.mPlayerState = state;

        if (state != MediaPlayerWrapper.State.STOPPED) {
            MediaPlayerNetworkCompat.sendBroadcast(mContext, state, mMediaType == VIDEO ? VIDEO : AUDIO);
        }

        if (mStateChangeListener != null) {//通知状态变化
            mStateChangeListener.onStateChanged(state);
        }
    }

    /**
     * 注册监听音频焦点
     */
    private int registerAudioFocus() {

        // 设置音频焦点监听
        if (mAudioFocusChangeListener == null) {
            // Created once and reused, so each abandonAudioFocus call passes the same object that
            // requestAudioFocus registered.
            mAudioFocusChangeListener = new OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    LUtils.e("---->", "focusChange:" + focusChange);
                    // Transient loss and ducking both pause without abandoning focus, so a later
                    // AUDIOFOCUS_GAIN resumes playback here. Permanent loss goes through
                    // pausePlayer, which does abandon focus.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        if ((mMediaPlayer != null) && mMediaPlayer.isPlaying()) {
                            LUtils.i(TAG, "audio pause is out!");
                            mMediaPlayer.pause(); // 暂停播放
                            changeAudioPlayerState(State.PAUSED);
                            Log.e(TAG, "media is pause!");
                        }
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        // 获取到了焦点
                        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                            // Gain callbacks arrive only while focus is held, and pausePlayer
                            // abandons it, so a pause made through pausePlayer is not undone here.
                            mMediaPlayer.start();
                            LUtils.i(TAG, "audio resume is out!");
                            changeAudioPlayerState(State.PLAYING);
                            LUtils.i(TAG, "audio is resume!");
                        }
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {//音频失去焦点

                        pausePlayer();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        if ((mMediaPlayer != null) && mMediaPlayer.isPlaying()) {

                            LUtils.i(TAG, "audio pause is out!");
                            mMediaPlayer.pause(); // 暂停播放
                            changeAudioPlayerState(State.PAUSED);
                            Log.e(TAG, "media is pause!");

                        }
                    }
                }
            };
        }
        // play proceeds only on AUDIOFOCUS_REQUEST_GRANTED, while resumePlayer ignores the result.
        return mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

    }

    /**
     * Returns the player the constructors store; the ijk options below apply only when the
     * IjkMediaPlayer itself is returned.
     */
    @SuppressLint("NewApi")
    public IMediaPlayer createPlayer(String url) {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        IMediaPlayer mediaPlayer = ijkMediaPlayer;
        // The log level is set through a static native call, so it affects every ijk player in the
        // process.
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        // Accurate seek makes seekTo land on the requested time instead of a nearby keyframe;
        // reconnect and the DNS cache option apply to network streams.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
        // Returns true for every native event, so each one is allowed to continue unchanged.
        ijkMediaPlayer.setOnNativeInvokeListener(new IjkMediaPlayer.OnNativeInvokeListener() {

            @Override
            public boolean onNativeInvoke(int what, Bundle bundle) {
                return true;
            }
        });

        if (url.endsWith(".m3u8")) {
            if (!useIjkPlayer) {
                mediaPlayer = new AndroidMediaPlayer();
            }
        } else {
            if (!useIjkPlayer) {
                mediaPlayer = new AndroidMediaPlayer();
            }
        }
        return mediaPlayer;
    }

    public static final String PLAYER_AUDIO = "android.player.new";
    public static final String PLAYER_VIDEO = "android.video.player.new";

    /**
     * 启动播放器
     */
    public void play(int playPosition) {
        // playPosition is in milliseconds and is kept by PreparedListener, which seeks there once
        // preparation ends. If focus is refused, nothing is acquired and the state stays as it
        // was.
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == registerAudioFocus()) {
            try {
                mWifiLock.acquire();
                // Callbacks are installed before prepareAsync so the prepared event cannot fire
                // with no listener attached.
                registerListener(playPosition);
                mMediaPlayer.setDataSource(mContext, mMediaUrl);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.prepareAsync();
                // PREPARING is set once prepareAsync returns; PLAYING follows later from
                // PreparedListener or SeekCompleteListener.
                changeAudioPlayerState(State.PREPARING);

            } catch (Exception e) {
                // What was taken above is given back, the player is released as on a player error,
                // and the failure reaches the caller, whose catch reports it.
                mWifiLock.release();
                mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                stopAndReleasePlayer();
                throw new IllegalStateException(e);
            }
        } else {
            LUtils.e(TAG, "audio focus request failed!");
        }

    }

    /**
     * Reads four bytes as a little-endian int: bytes 0x01 0x02 0x00 0x00 give 0x0201, which is
     * 513. Any read that fills fewer than four bytes throws.
     */
    private static int readInt(InputStream is) throws IOException {
        byte[] buf = new byte[4];
        int ret = is.read(buf);
        if (ret != buf.length) {
            throw new IOException(
                    "The data format in the stream is not correct.");
        }
        return unsignedByte(buf[0]) | (unsignedByte(buf[1]) << 8)
                | (unsignedByte(buf[2]) << 16) | (unsignedByte(buf[3]) << 24);
    }

    private static int unsignedByte(byte b) {
        // Masking turns byte -1 into 255 instead of sign-extending it, so the shifted ORs in
        // readInt do not set stray high bits.
        return 0xff & b;
    }

    /**
     * 播放声音和视频
     */
    public void replay(int playPosition) {
        // Only seeks. For a position in range, SeekCompleteListener restarts playback; for one out
        // of range, seekTo starts playback from where it is.
        seekTo(playPosition);
    }

    public void setSpeed(float speed) {
        // Applied only while playing; otherwise the call only logs.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.setSpeed(speed);
            LUtils.e(TAG, "media is Speed" + speed);
        }
        LUtils.e(TAG, "media is Speed!" + speed);
    }

    /**
     * 设置wifi锁
     */
    public void setWifiLock() {
        // The lock is not reference-counted, so the single release in stopAndReleasePlayer or in
        // play's catch undoes any number of acquires.
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        mWifiLock.setReferenceCounted(false);
    }

    /**
     * 播放暂停
     */
    public void pausePlayer() {
        // Abandoning focus here means no later AUDIOFOCUS_GAIN restarts playback; resumePlayer
        // requests focus again.
        if ((mMediaPlayer != null) && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause(); // 暂停播放
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
            changeAudioPlayerState(State.PAUSED);
            Log.e(TAG, "media is pause!");
        }
    }

    /**
     * 播放停止 释放资源
     */
    public void stopAndReleasePlayer() {
        // The order matters: flags are cleared, the lock and focus are released, and
        // unRegisterListener resets, releases and nulls the player, after which the STOPPED state
        // is reported.
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop(); // 停止播放
            LUtils.i(TAG, "audio is stop!");
        }

        mPrepared = false;
        mBufferingPosition = 0;
        mWifiLock.release();
        unRegisterListener();

        mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        changeAudioPlayerState(State.STOPPED);

        LUtils.i(TAG, "audio is release!");
    }

    /**
     * 恢复播放
     */
    public void resumePlayer() {

        // Starts regardless of whether the focus request succeeded and without checking mPrepared.
        if (mMediaPlayer == null) {
            return;
        }
        registerAudioFocus();
        mMediaPlayer.start(); // 开始播放
        changeAudioPlayerState(State.PLAYING);
        LUtils.i(TAG, "audio is resume!");
    }

    /**
     * 调整播放时间
     */
    public void seekTo(int msec) {
        // Only works once prepared. With a duration of 60000, msec 0 becomes 1000, 60000 becomes
        // 59000, and 30000 is used as is. A negative msec or one past 60000 skips seeking and
        // instead starts playback from the current position.
        if (mMediaPlayer != null && mPrepared) {
            if (msec >= 0 && msec <= mMediaPlayer.getDuration()) {

                if (msec == 0) {
                    msec = msec + 1000;
                } else if (msec == mMediaPlayer.getDuration()) {
                    msec = (int) mMediaPlayer.getDuration() - 1000;
                }

                mMediaPlayer.seekTo(msec); // 播放滑动
                LUtils.i(TAG, "audio seek!");

                LUtils.i("Test-Step", "seekTo:" + msec);
                return;
            }
            mMediaPlayer.start(); // 开始播放
            changeAudioPlayerState(State.PLAYING);
        }

    }

    /**
     * 注册监听
     */
    public void registerListener(int playPosition) {
        // Each call installs new callback objects and registers both receivers; play's
        // playPosition reaches the PreparedListener from here.
        if (mMediaPlayer != null) {

            mMediaPlayer.setOnPreparedListener(new PreparedListener(playPosition));
            mMediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener());
            mMediaPlayer.setOnCompletionListener(new CompletionListener());
            mMediaPlayer.setOnErrorListener(new ErrorListener());
            mMediaPlayer.setOnInfoListener(new InfoListener());
            mMediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener());
            //监听网络变化
            MediaPlayerNetworkCompat.registerReceiver(mContext);
            //监听音频变化
            mVolumeChangeObserver.registerReceiver();
            mVolumeChangeObserver.setVolumeChangeListener(new VolumeChangeListener());
        }

    }

    /**
     * 注销监听
     */
    public void unRegisterListener() {
        // Besides clearing callbacks, this releases the player and sets it to null; nothing in
        // this class creates a new one afterwards, so later null-checked calls do nothing.
        if (mMediaPlayer != null) {

            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnSeekCompleteListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnInfoListener(null);
            mMediaPlayer.setOnBufferingUpdateListener(null);
            mMediaPlayer.setOnBufferingUpdateListener(null);
            // reset comes before release, and both happen before the field is cleared so no
            // callback sees a released player through it.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;

            //注销音频变化
            mVolumeChangeObserver.unregisterReceiver();
            mVolumeChangeObserver.setVolumeChangeListener(null);
            //注销网络变化

            MediaPlayerNetworkCompat.unRegisterReceiver(mContext);
            Log.e(TAG, "clear listener!");
        }

    }

    /**
     * Carries play's start position into the prepared callback.
     */
    private final class PreparedListener implements OnPreparedListener {
        private int playPosition;

        public PreparedListener(int playPosition) {
            this.playPosition = playPosition;
        }

        public void onPrepared(IMediaPlayer mp) {

            if (mCloseVolume) {
                mp.setVolume(0, 0);
            } else {

                // The music stream's current volume index is passed unchanged as both channel
                // volumes.
                int current = mAudioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                mp.setVolume(current, current);

            }
            LUtils.i(TAG, "prepared success!");
            mPrepared = true;
            // Chooses tracks before playback starts, so the first frames use the chosen tracks.
            setVideoTrack();
            // Only a position strictly between 0 and the duration is sought: with a duration of
            // 60000, 30000 pauses and seeks and SeekCompleteListener then starts playback, while 0
            // or 60000 start at once.
            if (playPosition > 0 && playPosition < mMediaPlayer.getDuration()) {
                mMediaPlayer.pause();
                mMediaPlayer.seekTo(playPosition);
            } else {
                mMediaPlayer.start();
                changeAudioPlayerState(MediaPlayerWrapper.State.PLAYING);
            }


        }
    }

    /**
     * With zero or one video entry it changes nothing. Otherwise, unless the last video entry is
     * already selected, it selects the last video entry and the last audio entry returned by
     * MediaPlayerCompat.getResolution.
     */
    public void setVideoTrack() {

        int videoSelect = MediaPlayerCompat.getSelectedTrack(mMediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);

        //分辨率列表
        List<MediaPlayerCompat.Resolution> videos = MediaPlayerCompat.getResolution(mMediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);

        List<MediaPlayerCompat.Resolution> audios = MediaPlayerCompat.getResolution(mMediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);

        if (videos.size() <= 1){
            return;
        }



        if (videoSelect != videos.get(videos.size() - 1).index) {
            MediaPlayerCompat.selectTrack(mMediaPlayer, videos.get(videos.size() - 1).index);
            MediaPlayerCompat.selectTrack(mMediaPlayer, audios.get(audios.size() - 1).index);

        }


    }

    private final class SeekCompleteListener implements OnSeekCompleteListener {

        /**
         * Every finished seek starts playback, including seeks made through seekTo while paused.
         */
        public void onSeekComplete(IMediaPlayer mp) {
            mMediaPlayer.start();
            changeAudioPlayerState(State.PLAYING);
            LUtils.i(TAG, "seekComplete and start!");
        }
    }

    private final class CompletionListener implements OnCompletionListener {

        /**
         * Gives up focus but keeps the player, so seekTo or resumePlayer can play it again.
         */
        public void onCompletion(IMediaPlayer mp) {
            LUtils.i(TAG, "audio completion");
            changeAudioPlayerState(State.COMPLETED);
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    private final class ErrorListener implements OnErrorListener {


        public boolean onError(IMediaPlayer mp, int what, int extra) {

            // An error with what equal to -10000 within the last 2000 ms counts as completion:
            // with a duration of 60000 and position 58500 the gap is 1500, so it completes. Any
            // other error releases the player. Returning true reports the error as handled.
            if (mp.getDuration() - mp.getCurrentPosition() <= 2000
                    && what == -10000) {
                LUtils.i(TAG, "audio completion");
                changeAudioPlayerState(State.COMPLETED);
                mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
            } else {
                LUtils.e(TAG, "audio is error,code:" + what + "    " + extra);
                stopAndReleasePlayer();
            }
            return true;
        }
    }

    private final class InfoListener implements OnInfoListener {


        /**
         * Logs the code only; no info event changes state.
         */
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            LUtils.i(TAG, "audio info:" + what);
            return true;
        }
    }

    private final class BufferingUpdateListener implements OnBufferingUpdateListener {


        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (mPrepared) {
                // Stores the playback position, not the percent passed in.
                mBufferingPosition = (int) mp.getCurrentPosition();
            }

        }
    }

    private class VolumeChangeListener implements VolumeChangeObserver.VolumeChangeListener {

        @Override
        public void onVolumeChanged(int volume) {
            if (!mCloseVolume) {
                // The volume value from the observer is applied unchanged to both channels.
                mMediaPlayer.setVolume(volume, volume);
            }

        }
    }

    /**
     * readAt opens a fresh stream for each call, skips to the position, reads and closes it, so
     * calls need no particular order. getSize asks the stream opened in the constructor, which is
     * never read, how many bytes are available.
     */
    class FileMediaDataSource implements IMediaDataSource {
        private InputStream inputStream;
        private boolean isEntry = false;
        private File f;

        public FileMediaDataSource(File file, boolean isEntry)
                throws FileNotFoundException {
            f = file;
            inputStream = new FileInputStream(f);
            this.isEntry = isEntry;

        }

        @Override
        public int readAt(long position, byte[] buffer, int offset, int size)
                throws IOException {
            FileInputStream fis = new FileInputStream(f);
            fis.skip(position);
            // Returns the number of bytes read, or -1 when the position is at or past the end of
            // the file.
            int result = fis.read(buffer, offset, size);
            fis.close();
            return result;
        }

        @Override
        public long getSize() throws IOException {
            return this.inputStream.available();
        }

        @Override
        public void close() throws IOException {
            inputStream.close();
        }

    }
}
