package com.lordetra.dr.ui.adapter;

import android.content.Context;

/**
 * Picture grid of a home list row. Its hosts hand it no pictures, so the grid stays empty, as a
 * consultation tab's list does.
 */
public class HomeGridImgAdapter extends ConsultationListAdapter {
    public HomeGridImgAdapter(Context context) {
        super(context);
    }
}
