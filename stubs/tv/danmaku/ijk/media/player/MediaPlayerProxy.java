package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's MediaPlayerProxy (ijkplayer is not served): an IMediaPlayer wrapping
 * another player. The app makes none and only unwraps one (MediaPlayerCompat), so only that is
 * here.
 */
public abstract class MediaPlayerProxy implements IMediaPlayer {

    public abstract IMediaPlayer getInternalMediaPlayer();
}
