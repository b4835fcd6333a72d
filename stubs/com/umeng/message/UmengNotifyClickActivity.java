package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Umeng push SDK's notification click screen. The served push AAR
 * (com.umeng.umsdk:push:6.0.1) can't run under Robolectric: loading this class fails with a
 * VerifyError (its bytecode lacks the stack map frames the JVM's verifier needs), and its parent
 * belongs to the vendor's push channel, which needs native libraries built for Android. A push
 * notification starts this screen with the message in its intent; the intent is handed to
 * onMessage.
 */
public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
