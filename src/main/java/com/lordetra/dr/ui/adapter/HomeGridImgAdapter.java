package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Picture grid of a home list row. Its hosts hand it no pictures, so the grid stays empty.
 */
public class HomeGridImgAdapter extends BaseAdapter {
    public HomeGridImgAdapter(Context context) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Never called while getCount is 0.
        return view;
    }
}
