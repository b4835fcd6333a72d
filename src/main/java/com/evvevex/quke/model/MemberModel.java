/*
 * Serializable membership record tying a user to a fantuan through fkUserTid and fkFantuanTid. It
 * also carries the user's name, nickname and avatar alongside a numeric role. Every field is
 * private and reached through getter and setter pairs that only read or assign.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

public class MemberModel  implements Serializable
{
	/**
	 * Keeping serialVersionUID at 1L lets earlier serialized instances still deserialize after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	
	private Long tid;

    private Long fkFantuanTid; //'贩团ID',

    private Long fkUserTid; //'用户ID',
    
    private String fkUserName;
    
    private String nickname;
    
    private String fkUserAvatar;
    
    /**
     * role is an Integer with no constants defined here, so a member whose role was never set
     * returns null from getRole, not 0.
     */
    private Integer role;

    /**
     * lastTime is a String timestamp, so ordering members by it works only if every value uses the
     * same sortable format.
     */
    private String lastTime; // '用户最近点击贩团时间',

    private String createTime;

    private String updateTime;

    private Integer delFlag;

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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFkUserAvatar() {
		return fkUserAvatar;
	}

	public void setFkUserAvatar(String fkUserAvatar) {
		this.fkUserAvatar = fkUserAvatar;
	}

	public Integer getRole() {
		return role;
	}

	public void setRole(Integer role) {
		this.role = role;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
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

	public Integer getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(Integer delFlag) {
		this.delFlag = delFlag;
	}
    
    
}
