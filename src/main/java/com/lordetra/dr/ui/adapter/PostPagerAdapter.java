package com.lordetra.dr.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the post home: prebuilt list views with one title each, index for index. This adapter
 * only attaches and detaches them.
 */
public class PostPagerAdapter extends PagerAdapter {

    private List<String> titles = new ArrayList<>();
    private List<View> views = new ArrayList<>();

    /**
     * Keeps the caller's lists as given.
     */
    public void setData(List<String> titles, ArrayList<View> views) {
        this.titles = titles;
        this.views = views;
        notifyDataSetChanged();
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
