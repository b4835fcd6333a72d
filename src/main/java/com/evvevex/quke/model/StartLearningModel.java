/*
 * Holds only the encrypted video address, which must be decrypted before it can be played.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

/**
 * Reply of api/album/startLearning.
 */
public class StartLearningModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String url; // 3DES加密的视频地址

	public String getUrl() {
		return url;
	}
}
