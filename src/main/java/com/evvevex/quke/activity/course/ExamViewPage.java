package com.evvevex.quke.activity.course;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ExamViewPage extends ViewPager {
    /**
     * Touch paging is off by default. While false, touches pass through to the child views and
     * pages change only through code.
     */
    private boolean scrollable = false;

    /**
     * Constructor used to create ViewPager instances from code.
     *
     * @param context
     */
    public ExamViewPage(@NonNull Context context) {
        super(context);
    }

    /**
     * Constructor used to create ViewPager instances when inflated from a layout file.
     *
     * @param context
     * @param attrs
     */
    public ExamViewPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While scrollable, the pager's own handling decides, so pages swipe and taps reach the
        // children.
        return scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable && super.onTouchEvent(event);
    }
}
