/*
 * Holds one audio item's title, catalog, links, publish day and length.
 */
package com.evvevex.quke.model.bo;

import java.io.Serializable;

/**
 * One audio headline (api/audio/list).
 */
public class AudioBo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String title;
	private String catalog;
	private String url;
	private String imgUrl;
	private String publishTime; // yyyy-MM-dd
	/**
	 * Primitive, so a missing duration reads 0; 125 seconds shows as 2:05.
	 */
	private int duration; // 秒

	public String getTitle() {
		return title;
	}
	public String getCatalog() {
		return catalog;
	}
	public String getUrl() {
		return url;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public int getDuration() {
		return duration;
	}
}
