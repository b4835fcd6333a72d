/*
 * Handles a tap on a push notification by showing the start-up layout and waiting for the push
 * library to deliver the message. It then waits one second and copies every key of the message's
 * "extra" JSON object into an Intent for MainActivity. Finally it starts MainActivity and closes
 * itself.
 */
package com.evvevex.quke.push;

import android.content.Intent;
import android.os.Bundle;

import com.evvevex.quke.R;
import com.evvevex.quke.activity.MainActivity;
import com.umeng.message.UmengNotifyClickActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击推送通知后打开的Activity，延迟一秒后把消息extra中的字段传给MainActivity并启动
 */
public class MipushActivity extends UmengNotifyClickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // delay runs on RxJava's computation scheduler by default, so accept is called off the
        // main thread one second after the message arrives.
        Observable.just(intent)
                .delay(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Intent>() {
                    @Override
                    public void accept(Intent intent) throws Exception {
                        String body = intent.getStringExtra("body");
                        try {
                            // If body is not JSON or has no "extra" object, the JSONException is
                            // caught, so nothing is started and this activity stays open.
                            JSONObject object = new JSONObject(body);
                            JSONObject json = object.getJSONObject("extra");
                            Iterator it = json.keys();
                            Intent mainIntent = new Intent(MipushActivity.this, MainActivity.class);
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                // Each value is read with getString, so a JSON number such as
                                // {"id":5} arrives at MainActivity as the string extra "5".
                                mainIntent.putExtra(key,json.getString(key));
                            }
                            startActivity(mainIntent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Passing an error consumer keeps any failure in the stream from reaching
                    // RxJava's global error handler.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
