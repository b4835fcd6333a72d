/*
 * Reports a successful registration to Umeng analytics as the "registerSuccess" event, with the
 * given code as its "channel" attribute.
 */
package com.evvevex.quke.ubt;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送统计事件
 */

public class UmengEventSender {

    public static void sendRegisterSuccess(final Context context, String code){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("channel", code);
        MobclickAgent.onEventObject(context, "registerSuccess", map);
    }

}
