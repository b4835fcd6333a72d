/*
 * Describes one group with its owner, picture, type, member count and unread count. Callers can
 * change the image, intro, type fields and unread count of a fetched group, but they can only read
 * the other fields.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

/**
 * A group (饭团). tid is a primitive long, so the blank "add" tile reads 0 and compares by
 * value with the Long ids of other models.
 */
public class FantuanModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long tid;
	private Long fkUserTid; // 团长
	private String fkUserName;
	private String fkUserAvatar;
	private String imageUrl;
	private String title;
	private String intro;
	/**
	 * Boxed, so a reply without the count leaves null, not 0, and unboxing it without a check
	 * would throw.
	 */
	private Integer memberCount;
	private Long fkDictTid; // 类型
	private String fkDictName;
	private String createTime;
	/**
	 * Boxed and null until the count list fills it, so a group missing from that list keeps null
	 * rather than 0.
	 */
	private Long totalCount; // 未读数，由api/fantuan/countList填入

	public long getTid() {
		return tid;
	}
	public Long getFkUserTid() {
		return fkUserTid;
	}
	public String getFkUserName() {
		return fkUserName;
	}
	public String getFkUserAvatar() {
		return fkUserAvatar;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getTitle() {
		return title;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public Integer getMemberCount() {
		return memberCount;
	}
	public Long getFkDictTid() {
		return fkDictTid;
	}
	public void setFkDictTid(Long fkDictTid) {
		this.fkDictTid = fkDictTid;
	}
	/**
	 * Write-only here: the class has no getter for fkDictName.
	 */
	public void setFkDictName(String fkDictName) {
		this.fkDictName = fkDictName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public Long getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}
}
