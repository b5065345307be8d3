/*
 * Gives a ViewPager a fixed set of prebuilt page views. instantiateItem attaches the view at a
 * position and returns that same view as the page key, which isViewFromObject compares by identity
 * and destroyItem removes again.
 */
package com.lordetra.dr.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are prebuilt views with one title each, index for index. This adapter only attaches and
 * detaches them.
 */
public class FollowPagerAdapter extends PagerAdapter {

    /**
     * views and titles must have the same length, because getPageTitle indexes titles with
     * positions bounded by views.size().
     */
    List<View> views;
    List<String> titles;

    public FollowPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
