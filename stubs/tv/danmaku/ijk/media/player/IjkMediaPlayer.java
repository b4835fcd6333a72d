package tv.danmaku.ijk.media.player;

import android.os.Bundle;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (ijkplayer is not served; its native FFmpeg player is
 * not rebuilt): it plays through android.media.MediaPlayer like AndroidMediaPlayer, and picks
 * tracks through it. FFmpeg's options, log level and native events have no counterpart there, so
 * they are accepted and left unused.
 */
public final class IjkMediaPlayer extends AndroidMediaPlayer {

    public static final int IJK_LOG_DEBUG = 3;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
    }

    public void selectTrack(int track) {
        mMediaPlayer.selectTrack(track);
    }

    public void deselectTrack(int track) {
        mMediaPlayer.deselectTrack(track);
    }

    public int getSelectedTrack(int trackType) {
        return mMediaPlayer.getSelectedTrack(trackType);
    }
}
