/*
 * Sends player state and media type within the app through LocalBroadcastManager. The last
 * received values are kept in static fields of MediaPlayerStateReceiver, so any code can read them
 * without holding the receiver. registerReceiver must run before sendBroadcast for onReceive to
 * update those fields, and unRegisterReceiver detaches the stored instance. The receiver class
 * also keeps album, fragment, resource and classify IDs and a file size, which are set directly
 * rather than through broadcasts.
 */
package com.evvevex.quke.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class MediaPlayerNetworkCompat
{
	public final static String ACTION = "local_media_player_state";

	// 已注册的接收器，注销时需传入同一实例
	private static MediaPlayerStateReceiver receiver;

	/**
	 * Each call builds a fresh receiver and replaces the stored reference, and unRegisterReceiver
	 * detaches only the most recent one. Pair each register with one unregister.
	 */
	public static void registerReceiver(Context context)
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION);
		receiver = new MediaPlayerStateReceiver();
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
	}

	public static void sendBroadcast(Context context, int state, int mediaType)
	{
		Intent intent = new Intent(ACTION);
		intent.putExtra(MediaPlayerStateReceiver.STATE, state);
		intent.putExtra(MediaPlayerStateReceiver.MEDIA_TYPE, mediaType);
		// LocalBroadcastManager delivers the intent later on the main thread, so getState may
		// still return the old value right after this call.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void unRegisterReceiver(Context context)
	{
		// The null check makes repeated calls do nothing. Clearing the field lets registerReceiver
		// start over.
		if(receiver != null)
		{
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public static class MediaPlayerStateReceiver extends BroadcastReceiver
	{
		public static final String STATE = "state";
		public static final String MEDIA_TYPE = "media_type";

		/**
		 * Static, so the latest state outlives any receiver instance and stays readable after
		 * unregistering. It is 0 until a broadcast or setState changes it.
		 */
		private static int state;
		private static int mediaType = MediaPlayerStateReceiver.AUDIO;
		public static final int AUDIO = 1;
		public static final int VIDEO = 2;

		private static String resourceId;
		private static String classifyId;
		private static long mediaFilesize;
		private static long albumId;
		private static long fragmentId;

		public static long getFragmentId()
		{
			return fragmentId;
		}

		public static String getResourceId() { return resourceId; }

		public static String getClassifyId() { return classifyId; }

		public static long getAlbumId()
		{
			return albumId;
		}

		/**
		 * Besides fragmentId, this also overwrites classifyId, resourceId and albumId in one call.
		 */
		public static void setFragmentId(String classifyId, String resourceId, long fragmentId, long albumId )
		{
			MediaPlayerStateReceiver.fragmentId = fragmentId;
			MediaPlayerStateReceiver.albumId = albumId;
			MediaPlayerStateReceiver.resourceId = resourceId;
			MediaPlayerStateReceiver.classifyId = classifyId;
		}

		public static long getMediaFilesize(){return mediaFilesize;}

		public static void setMediaFilesize(long mediaFilesize){MediaPlayerStateReceiver.mediaFilesize = mediaFilesize;}

		public static int getState()
		{
			return state;
		}

		public static int getMediaType()
		{
			return mediaType;
		}

		public static void setState(int state)
		{
			MediaPlayerStateReceiver.state = state;
		}

		public static void setMediaType(int mediaType)
		{
			MediaPlayerStateReceiver.mediaType = mediaType;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Missing extras fall back to 0 for state and AUDIO for media type, which match the
			// fields' initial values.
			state = intent.getIntExtra(STATE, 0);
			mediaType = intent.getIntExtra(MEDIA_TYPE, MediaPlayerStateReceiver.AUDIO);
		}
	}
}
