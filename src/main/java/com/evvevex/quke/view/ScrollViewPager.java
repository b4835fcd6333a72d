/*
 * A ViewPager for category pages that adds nothing to ExamViewPage and only passes on its
 * constructor arguments.
 */
package com.evvevex.quke.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evvevex.quke.activity.course.ExamViewPage;

/**
 * 分类页面的ViewPager，与考试页相同：页面由标签栏切换，触摸留给页面内的列表
 */
public class ScrollViewPager extends ExamViewPage {

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
