/*
 * Serializable ranking entry for a fantuan, pairing its id with a rankNo, a power value, and
 * copies of the fantuan's title, intro and image URL. Fields are private behind plain getters and
 * setters.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

public class RankModel  implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private Long tid;
	
	private Long fkFantuanTid;
	/**
	 * rankNo and power are both boxed Longs, so an unset rank reads as null. Nothing here derives
	 * rankNo from power, so the two are set independently and can disagree.
	 */
	private Long rankNo;
	
	private String fkFantuanTitle;
	private String fkFantuanIntro;
	private String imageUrl;
	private Long power;
	private String createTime;
	private String updateTime;
	public Long getTid() {
		return tid;
	}
	public void setTid(Long tid) {
		this.tid = tid;
	}
	public Long getFkFantuanTid() {
		return fkFantuanTid;
	}
	public void setFkFantuanTid(Long fkFantuanTid) {
		this.fkFantuanTid = fkFantuanTid;
	}
	public Long getRankNo() {
		return rankNo;
	}
	public void setRankNo(Long rankNo) {
		this.rankNo = rankNo;
	}
	public String getFkFantuanTitle() {
		return fkFantuanTitle;
	}
	public void setFkFantuanTitle(String fkFantuanTitle) {
		this.fkFantuanTitle = fkFantuanTitle;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getFkFantuanIntro() {
		return fkFantuanIntro;
	}
	public void setFkFantuanIntro(String fkFantuanIntro) {
		this.fkFantuanIntro = fkFantuanIntro;
	}
	public Long getPower() {
		return power;
	}
	public void setPower(Long power) {
		this.power = power;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
   
}
