/*
 * Shows the user's favorites in a two-tab pager: posts first, then lives. Each tab is a list view
 * tied to a PagerSlidingTabStrip through FollowPagerAdapter. onRequestData calls onRequestData on
 * both views at once, so both tabs start loading when the screen opens, not when a tab is
 * selected.
 */
package com.lordetra.dr.activity.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.ui.adapter.FollowPagerAdapter;
import com.lordetra.dr.ui.view.FavoriteLiveListView;
import com.lordetra.dr.ui.view.FavoritePostListView;
import com.lordetra.dr.ui.view.PagerSlidingTabStrip;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;

import java.util.ArrayList;

public class FavoriteListActivity extends BaseActivity {
    private LoadMoreFooterView loadMoreFooterView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private ArrayList<String> titleStrings = new ArrayList<>();
    private ArrayList<View> views = new ArrayList<>();

    private FavoriteLiveListView favoriteListView;
    private FavoritePostListView favoritePostListView;

    @Override
    protected void onInitVariable() {
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_favorite_list);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.strip_tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Titles are added in the same order as the views below, so title i labels view i in the
        // adapter.
        titleStrings.add("帖子");
        titleStrings.add("直播");

        // Kept in fields so onRequestData can reach them after the pager owns the views.
        favoritePostListView = new FavoritePostListView(this);
        favoriteListView = new FavoriteLiveListView(this);

        views.add(favoritePostListView);
        views.add(favoriteListView);

        FollowPagerAdapter followPagerAdapterd = new FollowPagerAdapter(views, titleStrings);
        viewPager.setAdapter(followPagerAdapterd);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void onRequestData() {
        // Both tabs load together. The tab the user can't see yet still makes its request now.
        favoritePostListView.onRequestData();
        favoriteListView.onRequestData();
    }

    @Override
    protected void onEvent() {

    }
}
