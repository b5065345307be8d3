package com.lordetra.dr.ui.adapter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the post home: prebuilt list views with one title each, index for index, given by
 * setData.
 */
public class PostPagerAdapter extends FollowPagerAdapter {

    public PostPagerAdapter() {
        super(new ArrayList<View>(), new ArrayList<String>());
    }

    /**
     * Keeps the caller's lists as given.
     */
    public void setData(List<String> titles, ArrayList<View> views) {
        this.titles = titles;
        this.views = views;
        notifyDataSetChanged();
    }
}
