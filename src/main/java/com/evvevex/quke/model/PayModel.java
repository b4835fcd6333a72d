/*
 * Carries the Alipay order string and the WeChat request fields side by side. The getters return
 * each value unchanged, and the caller picks the set it needs.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

/**
 * Payment parameters from api/pay/create: the Alipay order string, or the fields of a
 * WeChat PayReq.
 */
public class PayModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String zfbOrderStr; // 支付宝
	private String appId;
	private String partnerid;
	private String prepayid;
	private String nonceStr;
	private String timeStamp;
	/**
	 * Holds the WeChat package field; the plain name package is a Java keyword and cannot name a
	 * field.
	 */
	private String packageValue;
	private String sign;

	public String getZfbOrderStr() {
		return zfbOrderStr;
	}
	public String getAppId() {
		return appId;
	}
	public String getPartnerid() {
		return partnerid;
	}
	public String getPrepayid() {
		return prepayid;
	}
	public String getNonceStr() {
		return nonceStr;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public String getPackageValue() {
		return packageValue;
	}
	public String getSign() {
		return sign;
	}
}
