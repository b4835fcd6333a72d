/*
 * Backs a ViewPager with a fixed list of views that the caller builds beforehand. instantiateItem
 * adds the view at a position to the container and returns that same view as the page key.
 * destroyItem removes it again, and isViewFromObject matches by identity.
 */
package com.evvevex.quke.activity.course.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 视频详情   课程目录适配器
 */

public class CourseListPageAdapter extends PagerAdapter {
    private List<View> mPageList;

    public CourseListPageAdapter(List<View> mPageList) {
        this.mPageList = mPageList;
    }

    @Override
    public int getCount() {
        return mPageList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView(mPageList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager)container).addView(mPageList.get(position));
        // Returning the view itself is what allows isViewFromObject to compare by reference.
        return mPageList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
