package com.evvevex.quke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvevex.quke.R;
import com.evvevex.quke.handler.OpenActivityHandler;

/**
 * 用户问卷第一步：选择的答案交给第二步（UserDownActivity）一起提交
 */
public class UserCallActivity extends BusinessActivity {
    private Button answer2;
    private Button answer3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_call);

        answer2 = (Button) findViewById(R.id.answer2);
        answer3 = (Button) findViewById(R.id.answer3);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        String resutStep1 = "1";
        if (view == answer2) {
            resutStep1 = "2";
        } else if (view == answer3) {
            resutStep1 = "3";
        }
        OpenActivityHandler.OpenUserDownActivity(mActivity, resutStep1);
    }
}
