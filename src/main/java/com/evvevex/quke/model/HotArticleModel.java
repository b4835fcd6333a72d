/*
 * Serializable record pairing an article id and its content with a user id and name and with a
 * fantuan id and title. Every field is private behind a plain getter and setter.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

public class HotArticleModel  implements Serializable
{
	/**
	 * The fixed serialVersionUID lets stored instances deserialize after compatible field changes,
	 * with new fields read back as null.
	 */
	private static final long serialVersionUID = 1L;

private Long tid;
/**
 * Each fk id travels with a copied display value (content, user name or fantuan title). Setting
 * one does not update its partner, so callers must keep each pair in step.
 */
private Long fkArticleTid; 
private String fkArticleContent;
private Long fkUserTid;
private String fkUserName;
private Long fkFantuanTid;
private String fkFantuanTitle;
private String createTime;
private String updateTime;
public Long getTid() {
	return tid;
}
public void setTid(Long tid) {
	this.tid = tid;
}
public Long getFkArticleTid() {
	return fkArticleTid;
}
public void setFkArticleTid(Long fkArticleTid) {
	this.fkArticleTid = fkArticleTid;
}
public String getFkArticleContent() {
	return fkArticleContent;
}
public void setFkArticleContent(String fkArticleContent) {
	this.fkArticleContent = fkArticleContent;
}
public Long getFkUserTid() {
	return fkUserTid;
}
public void setFkUserTid(Long fkUserTid) {
	this.fkUserTid = fkUserTid;
}
public String getFkUserName() {
	return fkUserName;
}
public void setFkUserName(String fkUserName) {
	this.fkUserName = fkUserName;
}
public Long getFkFantuanTid() {
	return fkFantuanTid;
}
public void setFkFantuanTid(Long fkFantuanTid) {
	this.fkFantuanTid = fkFantuanTid;
}
public String getFkFantuanTitle() {
	return fkFantuanTitle;
}
public void setFkFantuanTitle(String fkFantuanTitle) {
	this.fkFantuanTitle = fkFantuanTitle;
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
