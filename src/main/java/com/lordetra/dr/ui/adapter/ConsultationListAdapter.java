package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a consultation tab. Its host hands it no data, so the list stays empty and shows the
 * host's empty view.
 */
public class ConsultationListAdapter extends BaseAdapter {
    public ConsultationListAdapter(Context context) {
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
