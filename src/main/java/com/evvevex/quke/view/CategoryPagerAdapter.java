/*
 * Builds one fragment per item and keeps them in a list for a FragmentPagerAdapter, so page
 * positions, fragments and titles all follow the order of the items list. Subclasses supply the
 * fragment and the title for each item.
 */
package com.evvevex.quke.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页面适配器：每个分类一个Fragment，标题取自分类
 * The fragments are made in the constructor, so callers can read getFragments() before setAdapter.
 */
public abstract class CategoryPagerAdapter<F extends Fragment, T> extends FragmentPagerAdapter {

    private List<T> items;
    private List<F> fragments = new ArrayList<>();

    public CategoryPagerAdapter(FragmentManager fm, List<T> items) {
        super(fm);
        this.items = items;
        // getFragment runs inside the superclass constructor, so a subclass's own instance fields
        // are not yet initialized when it is called and must not be relied on there.
        for (int i = 0; i < items.size(); i++) {
            fragments.add(getFragment(i, items.get(i)));
        }
    }

    public abstract F getFragment(int position, T item);

    protected abstract CharSequence getTitle(T item);

    public List<F> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance built in the constructor instead of making a new one, so
        // getFragments() and the pager hold the same objects.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from items and pages from fragments, and the two lists have the same length
        // by construction.
        return getTitle(items.get(position));
    }
}
