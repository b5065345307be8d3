/*
 * Shows search results for one keyword across three tabbed lists and re-runs the search when the
 * user submits new text. The keyword arrives in the intent under KEY_SEARCH, is put into the input
 * box, and is handed with a per-tab flag to each of the three list views in onRequestData. The tab
 * strip drives the pager and records the selected tab in curIndex, which decides which list
 * receives true on the next search. The views and their titles are added in the same order
 * (doctors, live, meetings), so curIndex 0, 1 and 2 refer to them in that order.
 */
package com.lordetra.dr.activity.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.ui.adapter.FollowPagerAdapter;
import com.lordetra.dr.ui.view.PagerSlidingTabStrip;
import com.lordetra.dr.ui.view.SearchDoctorListView;
import com.lordetra.dr.ui.view.SearchLiveListView;
import com.lordetra.dr.ui.view.SearchMeetingListView;

import java.util.ArrayList;

/**
 * 搜索结果页面
 *
 */
public class SearchHomePageActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the initial keyword, read once in onInitVariable.
     */
    public final static String KEY_SEARCH = "search_txt";
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private EditText etSearch;

    /**
     * Keyword of the last search sent to the lists; the editor handler compares the box text with
     * it to avoid repeating the same search.
     */
    private String searchTxt;
    private String curInputTxt;
    /**
     * 标题
     */
    private ArrayList<String> titleStrings = new ArrayList<>();
    /**
     * 界面
     */
    private ArrayList<View> views = new ArrayList<>();


    private ImageView ivBack;
    private SearchDoctorListView searchDoctorListView;
    private SearchLiveListView searchLiveListView;
    private SearchMeetingListView searchMeetingListView;
    /**
     * Index of the selected tab. It starts at 0 to match the pager's first page, and only
     * onPageSelected changes it.
     */
    private int curIndex = 0;

    @Override
    protected void onInitVariable() {
        searchTxt = getIntent().getStringExtra(KEY_SEARCH);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_search_homepage);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.strip_tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        etSearch = (EditText) findViewById(R.id.et_input);

        // Titles are added in the same order as the views below, so title k and view k describe
        // the same tab.
        titleStrings.add("医生");
        titleStrings.add("直播");
        titleStrings.add("会议");

        ivBack = (ImageView) findViewById(R.id.iv_title_left_btn);
        searchDoctorListView = new SearchDoctorListView(this);
        searchLiveListView = new SearchLiveListView(this);
        searchMeetingListView = new SearchMeetingListView(this);
        views.add(searchDoctorListView);
        views.add(searchLiveListView);
        views.add(searchMeetingListView);
        FollowPagerAdapter followPagerAdapterd = new FollowPagerAdapter(views, titleStrings);
        viewPager.setAdapter(followPagerAdapterd);
        tabStrip.setViewPager(viewPager);
        etSearch.setText(searchTxt);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only editor action id 3 starts a search. The handler returns false for every
                // action, so the editor's default handling still runs afterwards.
                if (actionId == 3) {

                    // 先隐藏键盘
                    ((InputMethodManager) SearchHomePageActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(SearchHomePageActivity.this
                                    .getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    String search = etSearch.getText().toString();
                    // The comparison is on trimmed text, so submitting "abc " after "abc" does not
                    // search again. However, the untrimmed text is what gets stored and sent, and
                    // the toast appears only when the box is completely empty.
                    if (!search.trim().equals(searchTxt.trim())) {
                        searchTxt = search;
                        if (TextUtils.isEmpty(searchTxt)) {

                            Toast.makeText(SearchHomePageActivity.this, "请输入搜索关键字", Toast.LENGTH_LONG).show();
                        } else {

                            onRequestData();
                        }
                    }
                }
                return false;
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onRequestData() {
        // Each list receives the keyword, and receives true only if it is the tab currently shown.
        // For example, curIndex 1 gives the flags false, true, false.
        searchDoctorListView.requestSearchDoctor(curIndex == 0, searchTxt);
        searchLiveListView.requestSearchLive(curIndex == 1, searchTxt);
        searchMeetingListView.requestSearchConference(curIndex == 2, searchTxt);
    }

    @Override
    protected void onEvent() {
        // The listener is set on the tab strip, which was bound to the pager in onInitView, so
        // onInitView must already have run.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
