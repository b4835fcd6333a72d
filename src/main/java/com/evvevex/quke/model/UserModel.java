/*
 * Holds the user's profile, role, VIP end time and point and energy totals, with getters only.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

/**
 * The logged-in user (api/user/info and the user part of login and register).
 */
public class UserModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Long tid;
	private String username;
	private String avatarUrl;
	private String email;
	/**
	 * Boxed, so compare it with equals or unbox it after a null check; == between two Long objects
	 * outside the cached range -128 to 127 compares references.
	 */
	private Long fkUserRoleTid; // 2、3为VIP
	private String vipEndTime; // yyyy-MM-dd HH:mm:ss
	private Long pointTotal; // 积分
	private Long powerTotal; // 能量
	private String createTime;

	public Long getTid() {
		return tid;
	}
	public String getUsername() {
		return username;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public String getEmail() {
		return email;
	}
	public Long getFkUserRoleTid() {
		return fkUserRoleTid;
	}
	public String getVipEndTime() {
		return vipEndTime;
	}
	public Long getPointTotal() {
		return pointTotal;
	}
	public Long getPowerTotal() {
		return powerTotal;
	}
	public String getCreateTime() {
		return createTime;
	}
}
