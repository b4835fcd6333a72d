package com.evvevex.base.support;

import android.support.v4.app.Fragment;
import android.view.View;

import com.evvevex.base.view.TitleView;

/**
 * Base of the tab and category fragments. Clicks and title clicks do nothing here; the host
 * activity is never closed from a fragment.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, TitleView.OnTitleViewClickListener {

    /**
     * Called by the host when this fragment's tab is shown.
     */
    public void active() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onTvLeftClick(View v) {
    }

    @Override
    public void onIvLeftClick(View v) {
    }

    @Override
    public void onTvRightClick(View v) {
    }

    @Override
    public void onIvRightClick(View v) {
    }
}
