/*
 * Static helpers that reach the ijkplayer track API through a generic IMediaPlayer.
 * getIjkMediaPlayer unwraps the player, either directly or from inside a MediaPlayerProxy. The
 * select, deselect and query helpers do nothing, or return -1, when no IjkMediaPlayer is found.
 * getResolution works on any player: it turns each track of the requested type into a Resolution
 * carrying that track's index, width and height.
 */
package com.evvevex.quke.media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaPlayerProxy;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class MediaPlayerCompat
{

	public static IjkMediaPlayer getIjkMediaPlayer(IMediaPlayer mp)
	{
		// Null input yields null. A proxy is unwrapped one level only, so a proxy that wraps
		// another proxy also yields null.
		if(mp == null)
		    return null;

		IjkMediaPlayer ijkMediaPlayer = null;
		if(mp instanceof IjkMediaPlayer)
		{
			ijkMediaPlayer = (IjkMediaPlayer) mp;
		}
		else if(mp instanceof MediaPlayerProxy)
		{
			MediaPlayerProxy proxy = (MediaPlayerProxy) mp;
			IMediaPlayer internal = proxy.getInternalMediaPlayer();
			if(internal != null && internal instanceof IjkMediaPlayer)
			{
				ijkMediaPlayer = (IjkMediaPlayer) internal;
			}
		}
		return ijkMediaPlayer;
	}

	// 选择轨道，track 为轨道信息列表中的索引
	public static void selectTrack(IMediaPlayer mp, int track)
	{
		IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer(mp);
		if(ijkMediaPlayer == null)
		    return;

		ijkMediaPlayer.selectTrack(track);
	}

	public static void deselectTrack(IMediaPlayer mp, int track)
	{
		IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer(mp);
		if(ijkMediaPlayer == null)
		    return;

		ijkMediaPlayer.deselectTrack(track);
	}

	/*
	 * 获取当前选择的轨道,传递轨道类型 类型:
	 * ITrackInfo.MEDIA_TRACK_TYPE_UNKNOWN ------- 未知
	 * ITrackInfo.MEDIA_TRACK_TYPE_VIDEO ---------- 视频
	 * ITrackInfo.MEDIA_TRACK_TYPE_AUDIO ---------- 音频
	 * ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT ------- 时间文本, 就是字幕
	 */
	public static int getSelectedTrack(IMediaPlayer mp, int trackType)
	{
		IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer(mp);
		// -1 is returned when the player is not backed by an IjkMediaPlayer.
		if(ijkMediaPlayer == null)
		    return -1;

		return ijkMediaPlayer.getSelectedTrack(trackType);
	}

	/**
	 * 获得当前播放视频可用的分辨率
	 *
	 * @return 返回 MediaPlayerCompat.Resolution 组成的列表
	 */
	public static List<Resolution> getResolution(IMediaPlayer mp, int trackType)
	{
		ITrackInfo[] tracksInfo = mp.getTrackInfo();
		List<Resolution> resolutionList = new ArrayList<>();
		if(tracksInfo != null)
		{
			// index starts at -1 and is incremented before every check, so it counts all tracks,
			// not only matching ones. It is therefore the position in getTrackInfo that
			// selectTrack expects. For example, tracks [video, audio, video] with a video
			// trackType give indices 0 and 2.
			int index = -1;
			for(ITrackInfo track : tracksInfo)
			{
				index++;
				if(trackType == track.getTrackType())
				{
					int width = track.getFormat().getInteger("width");
					int height = track.getFormat().getInteger("height");
					resolutionList.add(new Resolution(index, width, height));
				}
			}
		}
		return resolutionList;
	}

	/**
	 * Serializable, so a list of these can be stored in an Intent extra or a Bundle.
	 */
	public static class Resolution implements Serializable {
		public int index;
		public int width;
		public int height;

		public Resolution(int index, int width, int height)
		{
			this.index = index;
			this.width = width;
			this.height = height;
		}
	}
}
