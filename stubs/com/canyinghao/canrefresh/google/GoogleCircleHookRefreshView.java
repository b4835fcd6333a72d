package com.canyinghao.canrefresh.google;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the CanRefresh library's circle header and footer, which no registry serves: a
 * spinning circle that CanRefreshLayout shows while a refresh or a load runs.
 */
public class GoogleCircleHookRefreshView extends FrameLayout {

    public GoogleCircleHookRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        int padding = size / 4;
        setPadding(padding, padding, padding, padding);
        addView(new ProgressBar(context), new LayoutParams(size, size, Gravity.CENTER));
    }
}
