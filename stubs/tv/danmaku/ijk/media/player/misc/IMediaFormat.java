package tv.danmaku.ijk.media.player.misc;

/**
 * Stand-in for ijkplayer's track format (ijkplayer is not served): integer keys such as "width"
 * and "height".
 */
public interface IMediaFormat {
    int getInteger(String name);
}
