package com.evvevex.base.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evvevex.base.utils.ActivityUtils;
import com.evvevex.base.utils.KeyBoardUtils;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.view.LoadingDialog;
import com.evvevex.base.view.TitleView;

/**
 * Base of every screen: the activity as mContext and mActivity, the loading dialog, closing with
 * the page animation, and the title bar's clicks (the left side goes back).
 */
public class BaseActivity extends AppCompatActivity implements TitleView.OnTitleViewClickListener {

    public final String TAG = LUtils.getTag(getName());

    protected Context mContext;

    protected Activity mActivity;

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }

    protected String getName() {
        return getClass().getSimpleName();
    }

    /**
     * Shows the one loading dialog of this screen; does nothing while it is already showing.
     */
    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        } else if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Safe to call any number of times, shown or not.
     */
    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void closeActivity() {
        KeyBoardUtils.closeKeyBox(this);
        finish();
        ActivityUtils.closeActivityStyle(this);
    }

    @Override
    public void onTvLeftClick(View v) {
        closeActivity();
    }

    @Override
    public void onIvLeftClick(View v) {
        closeActivity();
    }

    @Override
    public void onTvRightClick(View v) {
    }

    @Override
    public void onIvRightClick(View v) {
    }
}
