package tv.danmaku.ijk.media.player.misc;

/**
 * Stand-in for ijkplayer's track description (ijkplayer is not served). The type values are the
 * same as android.media.MediaPlayer.TrackInfo's.
 */
public interface ITrackInfo {
    int MEDIA_TRACK_TYPE_VIDEO = 1;
    int MEDIA_TRACK_TYPE_AUDIO = 2;

    int getTrackType();

    IMediaFormat getFormat();
}
