package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Umeng's analytics agent, an analytics service that is not rebuilt. The served
 * com.umeng.umsdk:common AAR can't run under Robolectric: its classes fail to load with a
 * VerifyError (their bytecode lacks the stack map frames the JVM's verifier needs). An event is
 * written to the log instead of being sent.
 */
public class MobclickAgent {

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i("MobclickAgent", "event " + eventId + " " + map);
    }
}
