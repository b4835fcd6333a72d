/*
 * Audio subclass of MediaPlayerWrapper, passing uri, context and tag unchanged.
 */
package com.evvevex.quke.media;

import android.content.Context;

public class AudioPlayer extends MediaPlayerWrapper
{

	public AudioPlayer(String uri, final Context context, int tag)
	{
		super(uri, context, tag);

	}
}
