/*
 * Holds one recommended group for the discover page. The group is referenced by fkFantuanTid, not
 * by a tid of its own, with its title, intro, picture and member count.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

/**
 * A recommended group on the discover page (api/found/recommend).
 */
public class RecommendModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Long fkFantuanTid;
	private String title;
	private String intro;
	private String imageUrl;
	private Integer memberCount;

	public Long getFkFantuanTid() {
		return fkFantuanTid;
	}
	public String getTitle() {
		return title;
	}
	public String getIntro() {
		return intro;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public Integer getMemberCount() {
		return memberCount;
	}
}
