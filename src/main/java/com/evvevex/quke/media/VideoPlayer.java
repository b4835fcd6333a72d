/*
 * Adds to MediaPlayerWrapper the step of drawing video frames onto a SurfaceHolder; both
 * constructors pass straight to the parent.
 */
package com.evvevex.quke.media;

import android.content.Context;
import android.view.SurfaceHolder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayer extends MediaPlayerWrapper {

    public VideoPlayer(String mediaUrl, Context context, int mediaType) {
        super(mediaUrl, context, mediaType);
    }

    public VideoPlayer(String path, Context context, boolean isCloseVolume,
                       int mediaType) {
        super(path,context,isCloseVolume,mediaType);
    }

    /**
     * Does nothing after release, because getMediaPlayer then returns null.
     */
    public void setVideoDisplaySurface(SurfaceHolder surfaceHolder) {
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }

    }

    @Override
    public int getCurrentPosition() {

        return super.getCurrentPosition();

    }

}
