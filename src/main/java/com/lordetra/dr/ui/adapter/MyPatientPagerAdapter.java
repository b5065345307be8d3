/*
 * Supplies ViewPager pages, one per patient group, with each group's `getContent()` used as the
 * tab title. Each page is a `PatientListView` built outside the adapter and looked up in a map by
 * the group's pgid. `setData` must provide a view for every group's pgid, because
 * `instantiateItem` adds whatever the map returns.
 */
package com.lordetra.dr.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lordetra.dr.bean.GroupBean;
import com.lordetra.dr.ui.view.PatientListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPatientPagerAdapter extends PagerAdapter {

    private List<GroupBean> patientGroup = new ArrayList<>();
    /**
     * Keyed by group pgid; the adapter only reads from this map and never creates views itself.
     */
    private Map<String, PatientListView> views = new HashMap<>();

    @Override
    public int getCount() {
        return patientGroup.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return patientGroup.get(position).getContent();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Stores the caller's list and map directly rather than copying them, so later changes to
     * either affect the pager.
     */
    public void setData(List<GroupBean> groups, Map<String, PatientListView> patientListViews) {
        this.patientGroup = groups;
        this.views = patientListViews;
        notifyDataSetChanged();
    }

    /**
     * PagerAdapter's default returns `POSITION_UNCHANGED`, so `notifyDataSetChanged` updates the
     * count and titles while existing pages stay in place.
     */
    @Override
    public int getItemPosition(Object object) {
        //不进行刷新
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which is what the identity check in
        // `isViewFromObject` expects.
        PatientListView view = views.get(patientGroup.get(position).getPgid());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view returned by instantiateItem, so it still matches after the groups or map
        // change.
        container.removeView((View) object);
    }
}
