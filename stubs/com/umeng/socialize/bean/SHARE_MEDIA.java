package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share platforms (the share SDK is not served): the four the app offers.
 */
public enum SHARE_MEDIA {
    SINA, QQ, WEIXIN, WEIXIN_CIRCLE
}
