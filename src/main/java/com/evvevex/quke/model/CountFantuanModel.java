/*
 * Pairs a fantuan id with a Long totalCount, giving a count keyed by fantuan. Both values are
 * boxed, so an unset count is null rather than 0.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

public class CountFantuanModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Long fkFantuanTid;
	private Long totalCount;
	public Long getFkFantuanTid() {
		return fkFantuanTid;
	}
	public void setFkFantuanTid(Long fkFantuanTid) {
		this.fkFantuanTid = fkFantuanTid;
	}
	public Long getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}
   
}
