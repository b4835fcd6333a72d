/*
 * Collects app-wide constants: integer codes for login modes and SMS-code purposes, integer true
 * and false flags, short string keys for rows in the key-value table that CacheCenter reads and
 * writes, paging and level defaults, and names for Intent extras and a broadcast action. The
 * MAP_KEY_* values are the stored row keys, so changing one of them orphans any rows already saved
 * under the old text.
 */
package com.evvevex.quke.data;

public class Keys {

    public static class LoginType {

        /**
         * 密码登录
         */
        public static final int PASSWORD = 0x01;
        /**
         * 短信登录
         */
        public static final int CODE = 0x02;
    }

    public static class BusinessCodeType {

        /**
         * 注册业务验证码
         */
        public static final int TYPE_REGISTER = 0x01;

        /**
         * 登录业务验证码
         */
        public static final int TYPE_LOGIN = 0x02;

        /**
         * 忘记密码业务验证码
         */
        public static final int TYPE_FORGET_PASSWORD = 0x03;
    }

    /**
     * 真
     */
    public static final int TRUE = 0x01;
    /**
     * 假
     */
    public static final int FALSE = 0x00;


    /**
     * 用户 （userBean）
     */
    public static final String MAP_KEY_USER_BEAN_M1 = "M1";
    /**
     * AppConfigBean类  app配置信息
     */
    public static final String MAP_KEY_APP_CONFIG_M2 = "M2";
    /**
     * 广告上次显示时间
     */
    public static final String MAP_KEY_AD_LAST_SHOWTIME_M3 = "M3";
    /**
     * 登录引导页是否显示
     */
    public static final String MAP_KEY_LOGIN_GUIDE_ISSHOW_M4 = "M4";

    public static final String MAP_KEY_DICT_M5 = "M5";

    public static final String MAP_KEY_HOME_M6 = "M6";

    /**
     * Row key under which CacheCenter keeps the token JSON; clearnCacheData removes this row along
     * with M1.
     */
    public static final String MAP_KEY_TOKEN_BEAN_M7 = "M7";
    public static final String MAP_KEY_USER_PROTOCAL_M8 = "M8";

    /**
     * Not final, so any code can reassign this default at run time, and later readers see the new
     * value.
     */
    public static int DEFAULT_PAGE = 10;

    public static String DEFAULT_LEVEL = "1";

    public static final String INTENT_EXTRA_1 = "INTENT_EXTRA_1";
    public static final String INTENT_EXTRA_2 = "INTENT_EXTRA_2";
    public static final String INTENT_EXTRA_3 = "INTENT_EXTRA_3";
    public static final String INTENT_EXTRA_4 = "INTENT_EXTRA_4";
    public static final String INTENT_EXTRA_5 = "INTENT_EXTRA_5";
    public static final String INTENT_EXTRA_6 = "INTENT_EXTRA_6";
    public static final String INTENT_EXTRA_AREA = "INTENT_EXTRA_AREA";
    public static final String INTENT_EXTRA_PHONE = "INTENT_EXTRA_PHONE";
    public static final String INTENT_EXTRA_CODE = "INTENT_EXTRA_CODE";

    public static final String BROAD_CAST_UPLOAD_IMAGE = "BROAD_CAST_UPLOAD_IMAGE";
}
