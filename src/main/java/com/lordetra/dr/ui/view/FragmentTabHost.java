package com.lordetra.dr.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main screen's tab host (android.R.id.tabhost in act_tab_main). Everything FragmentTabActivity
 * calls comes from the support library's FragmentTabHost.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
