/*
 * Shows albums as swipeable pages, one CommonCategoryFragment per category, with a tab strip above
 * them. onCreate reads an optional category id from the intent. getCategory then copies the
 * categories from the app config held by CacheCenter and builds the pager; if the config has no
 * category list, no pager is built. Once the adapter is attached, the pager opens on the page
 * whose tid matches the given id, or on the first page.
 */
package com.evvevex.quke.activity.course;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.evvevex.base.support.BaseActivity;
import com.evvevex.base.support.BaseFragment;
import com.evvevex.base.view.TitleView;
import com.evvevex.quke.R;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.fragment.classroom.CommonCategoryFragment;
import com.evvevex.quke.model.DictModel;
import com.evvevex.quke.view.CategoryPagerAdapter;
import com.evvevex.quke.view.PagerSlidingTabStrip;
import com.evvevex.quke.view.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑列表
 */
public class CourseListActivity extends BaseActivity {
    TitleView titleView;
    PagerSlidingTabStrip mTabs;
    ScrollViewPager mViewPager;
    private List<DictModel> mCategories = new ArrayList<DictModel>();
    List<CommonCategoryFragment> mFragments = new ArrayList<CommonCategoryFragment>();
    /**
     * Category id as a string from the intent; null or empty means the first tab is opened.
     */
    String fkDictTid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setOnTitleViewClickListener(this);

        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager = (ScrollViewPager) findViewById(R.id.view_pager);

        fkDictTid = getIntent().getStringExtra("INTENT_EXTRA_1");
        getCategory();
    }

    public int getCategoryIndex() {
        if (fkDictTid == null || fkDictTid.length() < 1) {
            return 0;
        }
        // A non-numeric value makes Long.parseLong throw NumberFormatException here.
        long fkDictTidLong = Long.parseLong(fkDictTid);
        // Linear search over the loaded categories: with tids 5, 8 and 12 and fkDictTid "8" the
        // result is 1, and an id with no match falls back to 0.
        for (int i = 0; i < mCategories.size(); i++) {
            if (fkDictTidLong == mCategories.get(i).tid) {
                return i;
            }
        }
        return 0;
    }

    public void getCategory() {
        // Cleared first, so a repeated call does not append the categories twice.
        mCategories.clear();

        if (CacheCenter.getInstance().getAppConfigModel().getCategorys() != null) {
            mCategories.addAll(CacheCenter.getInstance().getAppConfigModel().getCategorys());
            initViewPager();
        }
    }

    public void initViewPager() {
        CategoryPagerAdapter<BaseFragment, DictModel> pagerAdapter = new CategoryPagerAdapter<BaseFragment, DictModel>(getSupportFragmentManager(), mCategories) {
            @Override
            public BaseFragment getFragment(int position, DictModel item) {
                // Each page's fragment is created from its category tid, and its tab title comes
                // from the category name.
                return CommonCategoryFragment.newInstance(item.tid);
            }

            @Override
            protected CharSequence getTitle(DictModel item) {
                return item.name;
            }
        };
        mFragments = (List<CommonCategoryFragment>) (List) pagerAdapter.getFragments();
        mViewPager.setAdapter(pagerAdapter);
        mTabs.attachToViewPager(mViewPager);
        mTabs.setOnPageChangeListener(new OnPagerChanger());
        // setCurrentItem runs only when at least one page exists, using the index found from
        // fkDictTid.
        if (mFragments.size() > 0) {
            mViewPager.setCurrentItem(getCategoryIndex());
        }
    }

    private class OnPagerChanger implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mViewPager.getAdapter() != null && mViewPager.getAdapter().getPageTitle(position) != null) {
                if (mViewPager.getAdapter().getPageTitle(position) != null) {
                    String categoryName = mViewPager.getAdapter().getPageTitle(position).toString();
                }
            }


        }
    }
}
