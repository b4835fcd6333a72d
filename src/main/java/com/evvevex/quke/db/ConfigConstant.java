/*
 * Holds two string constants: an app id and a payment merchant id.
 */
package com.evvevex.quke.db;

/**
 * 配置常量
 */
public class ConfigConstant {

    /**
    *    微信初始化
    * */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";  //微信appId
    public static final String PAY_MCH_ID = "YOUR_PAY_MCH_ID"; //微信支付商户号


}
