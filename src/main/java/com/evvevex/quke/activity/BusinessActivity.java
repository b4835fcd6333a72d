package com.evvevex.quke.activity;

import android.view.View;

import com.evvevex.base.support.BaseActivity;

/**
 * Base of the app's business screens: they pass this as their click listener.
 */
public class BusinessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
