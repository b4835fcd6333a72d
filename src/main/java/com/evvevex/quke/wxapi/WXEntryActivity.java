/*
 * Receives WeChat callbacks through the Umeng callback activity, and finishes itself if the
 * parent's setup throws.
 */
package com.evvevex.quke.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
        }catch (Exception e) {
            this.finish();
        }
    }
}
