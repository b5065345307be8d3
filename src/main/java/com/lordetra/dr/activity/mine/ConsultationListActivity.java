/*
 * Builds a three-tab pager of ConsultationListView pages, titled image-text consultation, phone
 * consultation and dispatch, and ties it to a PagerSlidingTabStrip through FollowPagerAdapter. The
 * "doctor_id" extra is stored in doctorId. The activity itself sends no requests, because
 * onRequestData and onEvent are empty.
 */
package com.lordetra.dr.activity.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.ui.adapter.FollowPagerAdapter;
import com.lordetra.dr.ui.view.ConsultationListView;
import com.lordetra.dr.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class ConsultationListActivity extends BaseActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private ArrayList<String> titleStrings = new ArrayList<>();
    private ArrayList<View> views = new ArrayList<>();

    private String doctorId;

    @Override
    protected void onInitVariable() {
        doctorId = getIntent().getStringExtra("doctor_id");
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_consultation_list);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.strip_tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Titles and views are added in the same order and handed to the adapter side by side, so
        // keep the two lists the same length and order.
        titleStrings.add("图文问诊");
        titleStrings.add("电话问诊");
        titleStrings.add("派单");

        views.add(new ConsultationListView(this));
        views.add(new ConsultationListView(this));
        views.add(new ConsultationListView(this));

        FollowPagerAdapter followPagerAdapterd = new FollowPagerAdapter(views, titleStrings);
        viewPager.setAdapter(followPagerAdapterd);
        // Bound after setAdapter, so the strip is attached to a pager that already has its pages.
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {

    }
}
