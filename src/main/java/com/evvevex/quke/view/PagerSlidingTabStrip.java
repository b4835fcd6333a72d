/*
 * A horizontally scrolling row of text tabs, one per page of a ViewPager, built from the adapter's
 * page titles. A tab click switches the pager's page. The strip registers itself as a page
 * listener, so each page selection recolors the tabs and scrolls the selected one to the middle.
 * All three pager events are passed on to a single optional delegate.
 */
package com.evvevex.quke.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevex.quke.R;

/**
 * 可横向滑动的标签栏：每页一个标签，点击标签切换页面，选中的标签高亮
 * The strip listens to the pager itself and hands the events on to the listener set here.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container wraps its content, so with many tabs it grows wider than the strip and the
        // scroll view can scroll it.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager must already have its adapter, because the tab count and titles are read from it
     * here. Calling this again rebuilds the tabs from scratch.
     */
    public void attachToViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Horizontal padding of 12 dp in pixels; at a density of 2.0 this is 24 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching the page fires onPageSelected, which then updates the tab
                    // highlight.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Highlights the tab of the current page, since no selection event fires for the initial
        // page.
        updateTabs(pager.getCurrentItem());
    }

    /**
     * Holds one delegate only; a new call replaces the previous one.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void updateTabs(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == selected);
            // Color and the selected state both follow the same index check, so exactly one tab is
            // highlighted when the index is in range.
            tab.setTextColor(ContextCompat.getColor(getContext(), i == selected ? R.color.darkorange : R.color.colorLibrary));
        }
        // getChildAt returns null when the index is out of range, such as when there are no tabs.
        final View tab = tabsContainer.getChildAt(selected);
        if (tab != null) {
            // Posted so it runs after layout, once the newly added tabs have their positions and
            // widths.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centers the tab: with left 400, tab width 100 and strip width 300, it
                    // scrolls to 400 - 100 = 300.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (delegatePageListener != null) {
            delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are updated before the delegate hears of the selection.
        updateTabs(position);
        if (delegatePageListener != null) {
            delegatePageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (delegatePageListener != null) {
            delegatePageListener.onPageScrollStateChanged(state);
        }
    }
}
