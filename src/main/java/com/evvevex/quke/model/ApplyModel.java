/*
 * Serializable record of a fantuan request in which the Integer type field separates two shapes:
 * one filled through the applyUser group, the other through the inviteUser and beinviteUser
 * groups. Every field is private behind a plain getter and setter pair. Boxed types mean that
 * unset ids, codes and status stay null instead of defaulting to 0.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

public class ApplyModel  implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * field additions, with any new field read back as null.
	 */
	private static final long serialVersionUID = 1L;

	private Long tid;

    private Long fkFantuanTid;

    private String fkFantuanTitle;

    private Integer type; // '1加团申请/2邀请加团',
    
    /**
     * The applicant is described by id, name, mobile and area code, with mobile and area code kept
     * as separate Strings, so forming a full number needs both.
     */
    private Long applyUserTid;

    private String applyUserName;
    
    private String applyMobile;

    private String applyAreaCode;

    /**
     * The invite shape carries two parties: the inviting user by id and name, and the invited user
     * by id, name, mobile and area code.
     */
    private Long inviteUserTid;
    
    private String inviteUserName;

    private Long beinviteUserTid;
    
    private String beinviteUserName;
    private String beinviteMobile;
    private String beinviteAreaCode;

    /**
     * expireTime, like createTime and updateTime, is a String, so deciding whether a request has
     * lapsed means parsing it in whatever format the producer used.
     */
    private String expireTime; //申请失效时间
    
    private String message;

    /**
     * status and delFlag are Integers with no constants defined in this class, so their meanings
     * are kept elsewhere and null means the value was never set.
     */
    private Integer status;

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

	public String getFkFantuanTitle() {
		return fkFantuanTitle;
	}

	public void setFkFantuanTitle(String fkFantuanTitle) {
		this.fkFantuanTitle = fkFantuanTitle;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getApplyUserTid() {
		return applyUserTid;
	}

	public void setApplyUserTid(Long applyUserTid) {
		this.applyUserTid = applyUserTid;
	}

	public String getApplyUserName() {
		return applyUserName;
	}

	public void setApplyUserName(String applyUserName) {
		this.applyUserName = applyUserName;
	}

	public String getApplyMobile() {
		return applyMobile;
	}

	public void setApplyMobile(String applyMobile) {
		this.applyMobile = applyMobile;
	}
	

	public String getApplyAreaCode() {
		return applyAreaCode;
	}

	public void setApplyAreaCode(String applyAreaCode) {
		this.applyAreaCode = applyAreaCode;
	}

	public Long getInviteUserTid() {
		return inviteUserTid;
	}

	public void setInviteUserTid(Long inviteUserTid) {
		this.inviteUserTid = inviteUserTid;
	}

	public String getInviteUserName() {
		return inviteUserName;
	}

	public void setInviteUserName(String inviteUserName) {
		this.inviteUserName = inviteUserName;
	}

	public Long getBeinviteUserTid() {
		return beinviteUserTid;
	}

	public void setBeinviteUserTid(Long beinviteUserTid) {
		this.beinviteUserTid = beinviteUserTid;
	}

	public String getBeinviteUserName() {
		return beinviteUserName;
	}

	public void setBeinviteUserName(String beinviteUserName) {
		this.beinviteUserName = beinviteUserName;
	}

	public String getBeinviteMobile() {
		return beinviteMobile;
	}

	public void setBeinviteMobile(String beinviteMobile) {
		this.beinviteMobile = beinviteMobile;
	}

	public String getBeinviteAreaCode() {
		return beinviteAreaCode;
	}

	public void setBeinviteAreaCode(String beinviteAreaCode) {
		this.beinviteAreaCode = beinviteAreaCode;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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
