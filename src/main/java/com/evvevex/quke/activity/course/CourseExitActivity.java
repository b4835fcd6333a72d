/*
 * Asks the user whether to leave or continue the current study session and shows the two strings
 * passed in as INTENT_EXTRA_1 and INTENT_EXTRA_2. Either button ends the screen with RESULT_OK and
 * an int in INTENT_EXTRA_1, 1 for exit and 2 for go on, so the caller can tell the two choices
 * apart.
 */
package com.evvevex.quke.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;

/**
 * 退出学习
 */
public class CourseExitActivity extends BusinessActivity {

    public static final int REQUEST_CODE_COURSE_EXIT = 50;

    private ImageButton mIbGoon;
    private ImageButton mIbExit;

    private TextView tvAuthInfo;
    private TextView tvAuthName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_exit);

        tvAuthInfo = (TextView) findViewById(R.id.tvAuthInfo);
        tvAuthName = (TextView) findViewById(R.id.tvAuthName);

        mIbExit = (ImageButton) findViewById(R.id.ibExit);
        mIbExit.setOnClickListener(this);

        mIbGoon = (ImageButton) findViewById(R.id.ibGoon);
        mIbGoon.setOnClickListener(this);

        String authInfo = getIntent().getStringExtra("INTENT_EXTRA_1");
        String authName = getIntent().getStringExtra("INTENT_EXTRA_2");

        tvAuthInfo.setText(authInfo);
        tvAuthName.setText(authName);
    }

    @Override
    public void onClick(View view) {
        // The click goes to the parent class's onClick first, then this screen handles its own two
        // buttons.
        super.onClick(view);
        if (view.getId() == R.id.ibExit) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_1", 1);
            setResult(RESULT_OK, intent);
            finish();
        } else if (view.getId() == R.id.ibGoon) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_1", 2);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
