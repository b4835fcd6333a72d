/*
 * Process-wide holder of one Android MediaPlayer that plays a list of audio items in sequence.
 * Callers set path, title, index and the list through the setters, then call play. play releases
 * any previous player, builds a new one from path, prepares it synchronously and starts it. When a
 * track completes, the listener moves index forward, updates path and title, calls play again and
 * asks SoundPlayerActivity to refresh. pause, isplay, getduring, stop and setPosition use mPlayer
 * directly and need play to have created it.
 */
package com.evvevex.quke.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.evvevex.quke.activity.course.SoundPlayerActivity;
import com.evvevex.quke.model.bo.AudioBo;

import java.util.List;

public class MediaPlayerUtil
{
    private MediaPlayer mPlayer;
    private String path;
    private String title;
    private int duration;//音频文件时长
    /**
     * -1 means no list position yet. The completion listener moves to index + 1, so from -1 the
     * next track is item 0.
     */
    private int index = -1;
    private List<AudioBo> audioBoList;

    private static MediaPlayerUtil mediaPlayerInstance;

    public static synchronized MediaPlayerUtil getInstance() {
        if (mediaPlayerInstance == null) {
            mediaPlayerInstance = new MediaPlayerUtil();
        }
        return mediaPlayerInstance;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<AudioBo> getAudioBoList() {
        return audioBoList;
    }

    public void setAudioBoList(List<AudioBo> audioBoList) {
        this.audioBoList = audioBoList;
    }

    public MediaPlayer getmPlayer() {
        return mPlayer;
    }

    public void setmPlayer(MediaPlayer mPlayer) {
        this.mPlayer = mPlayer;
    }

    /**
     * 开始播放
     */
    public void play() {
        // Releasing the old player first means only one instance holds native playback resources
        // at a time.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        try {
            mPlayer = new MediaPlayer();
            /**
             * 根据当前路径播放音频
             */
            mPlayer.setDataSource(path);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare blocks until the source is ready, so for a network path this waits on the
            // calling thread.
            mPlayer.prepare();
            mPlayer.start();
            // The listener belongs to this player only, and each call to play creates a new player
            // with its own listener.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    System.out.println(title + "播放完毕");
                    Log.d("tag",title + "播放完毕");
                    // 列表已播放到最后一首时不再继续
                    if (audioBoList == null || index + 1 >= audioBoList.size()) {
                        return;
                    }
                    // Example: with three items and index 1, completion moves to index 2 and plays
                    // it. When item 2 ends, 2 + 1 >= 3 stops the chain.
                    index = index + 1;
                    path = audioBoList.get(index).getUrl();
                    title = audioBoList.get(index).getTitle();
                    System.out.println("准备播放" + title);
                    Log.d("tag","准备播放" + title);
                    // Called from inside the finished player's callback, play stops and releases
                    // that player before creating the next one.
                    play();
                    // The UI refresh runs only when the activity's static instance exists, so
                    // playback continues when no screen is open.
                    if (null!=SoundPlayerActivity.getInstace()){
                        SoundPlayerActivity.getInstace().updateUI();
                    }
                }
            });
        } catch (Exception e) {
            // A failure in setDataSource, prepare or start is printed and swallowed, and mPlayer
            // keeps the player that failed.
            e.printStackTrace();
        }
    }

    /**
     * 重播
     *
     * @param name
     */
    public void replay(String name) {
        // While playing, the track restarts by seeking to 0. Otherwise, including when paused or
        // never started, play rebuilds the player from path.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.seekTo(0);
        } else {
            play();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        mPlayer.pause();
    }

    /**
     * 播放状态
     *
     * @return
     */
    public boolean isplay() {
        return mPlayer.isPlaying();
    }

    public long getduring() {
        return mPlayer.getDuration();
    }

    /**
     * 停止
     */
    public void stop() {
        mPlayer.stop();
    }

    /**
     * 拖拽
     *
     * @param position
     */
    public void setPosition(int position) {
        mPlayer.seekTo(position);
    }

    /**
     * 停止播放，并释放资源
     */
    public void closeMedia() {
        // The null check makes repeated calls do nothing after the first.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }


}
