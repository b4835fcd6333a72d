package com.evvevex.quke.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

/**
 * Watches the system volume broadcast and reports the new music stream volume to its listener.
 */
public class VolumeChangeObserver
{
	private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
	private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

	public interface VolumeChangeListener
	{
		void onVolumeChanged(int volume);
	}

	private Context mContext;
	private AudioManager mAudioManager;
	private VolumeChangeListener mVolumeChangeListener;
	private VolumeBroadcastReceiver mReceiver;

	public VolumeChangeObserver(Context context)
	{
		mContext = context;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void setVolumeChangeListener(VolumeChangeListener listener)
	{
		mVolumeChangeListener = listener;
	}

	public void registerReceiver()
	{
		// One receiver at a time, so a second register without unregister does not leak one.
		if (mReceiver != null)
		{
			return;
		}
		mReceiver = new VolumeBroadcastReceiver();
		IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			// System broadcasts still reach a receiver that other apps cannot call.
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			mContext.registerReceiver(mReceiver, filter);
		}
	}

	public void unregisterReceiver()
	{
		if (mReceiver != null)
		{
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	private class VolumeBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (VOLUME_CHANGED_ACTION.equals(intent.getAction())
					&& intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC
					&& mVolumeChangeListener != null)
			{
				mVolumeChangeListener.onVolumeChanged(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			}
		}
	}
}
