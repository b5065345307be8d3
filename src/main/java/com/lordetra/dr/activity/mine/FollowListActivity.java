/*
 * Shows two swipeable pages with a tab strip on top: the user's meeting list and the list of
 * doctors they follow. onRequestData fetches both lists. Each response is handed to its page view
 * even when the code is not 1. The two public static flags let other code ask for a reload:
 * onResume refetches each flagged list and clears its flag. Both flags are also reset when the
 * screen is built and on the first load, so a value left over from an earlier visit does not cause
 * a second fetch.
 */
package com.lordetra.dr.activity.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.ConferenceMylistApiBean;
import com.lordetra.dr.bean.apiBean.MyFollowDoctorsApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.FollowPagerAdapter;
import com.lordetra.dr.ui.view.DoctorListView;
import com.lordetra.dr.ui.view.MeetingListView;
import com.lordetra.dr.ui.view.PagerSlidingTabStrip;
import com.lordetra.dr.util.DialogUtils;

import java.util.ArrayList;

public class FollowListActivity extends BaseActivity{
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Titles and page views are parallel lists that the adapter pairs by index, so index 0 must be
     * the meetings page in both lists.
     */
    private ArrayList<String > titleStrings=new ArrayList<>();
    private ArrayList<View> views=new ArrayList<>();
    private MeetingListView meetingListView;
    private DoctorListView doctorListView;

    /**
     * Static, so the flags outlive this instance and can be set without a reference to it. They
     * are only read and cleared in onResume.
     */
    public static boolean needRefMeetiingList=false;
    public static boolean needRefDoctorList=false;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_followlist);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.strip_tabs);
        // Clears any request left from an earlier instance, since the first load fetches fresh
        // data anyway.
        needRefDoctorList=false;
        needRefMeetiingList=false;

        viewPager=(ViewPager)findViewById(R.id.pager);
        titleStrings.add("会议清单");
        titleStrings.add("医生清单");

        meetingListView=new MeetingListView(this);
        doctorListView=new DoctorListView(this);
        views.add(meetingListView);
        views.add(doctorListView);
        // The adapter receives the lists in the order they were filled above; adding to one list
        // without the other would put tabs and pages out of step.
        FollowPagerAdapter followPagerAdapterd=new FollowPagerAdapter(views,titleStrings);
        viewPager.setAdapter(followPagerAdapterd);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void onRequestData() {
        needRefDoctorList=false;
        needRefMeetiingList=false;
        // No dialog for the doctor list here, because requestGetConferenceList shows one right
        // after.
        requestMyFollowDoctors(false);
        requestGetConferenceList();

    }

    @Override
    protected void onEvent() {
        findViewById(R.id.iv_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取会议清单
     */
    public void requestGetConferenceList(){
        // The empty view is hidden before the request, so a stale empty state is not shown while
        // loading.
        DialogUtils.showLoadingDialog(this,false);
        meetingListView.hideEmptyView();
        Request<String> request = NetJSONManager.post(ApiConstant.POST_CONFERENCE_GETMYLIST);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object bean) {
                DialogUtils.dismissLoadingDialog();
                ConferenceMylistApiBean apiBean=(ConferenceMylistApiBean)bean;
                if (apiBean != null) {
                    // A non-1 code only adds a toast. The data, which may be null, is still passed
                    // to the page view.
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(FollowListActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    meetingListView.setData(apiBean.getData());
                }
            }
            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(FollowListActivity.this, "获取会议清单失败", Toast.LENGTH_LONG).show();
            }
        }, ConferenceMylistApiBean.class);
    }

    /**
     * needloading is true only for the refresh from onResume; it decides whether this call both
     * shows and dismisses the loading dialog.
     */
    public void requestMyFollowDoctors(boolean needloading) {
        if(needloading) {
            DialogUtils.showLoadingDialog(this);
        }
        // This request is sent as GET with no parameters.
        Request<String> request = NetJSONManager.get(ApiConstant.POST_MYFOLLOWDOCTORS);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object bean) {
                if(needloading) {
                    DialogUtils.dismissLoadingDialog();
                }
                MyFollowDoctorsApiBean apiBean=(MyFollowDoctorsApiBean)bean;
                if (apiBean != null) {
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(FollowListActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    doctorListView.setData(apiBean.getData());
                }
            }
            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // Failure is silent apart from closing the dialog when one was shown, and the list
                // keeps its old data.
                if(needloading) {
                    DialogUtils.dismissLoadingDialog();
                }
            }
        }, MyFollowDoctorsApiBean.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each list is reloaded at most once per resume because its flag is cleared right after
        // the request is queued.
        if(needRefDoctorList){
            requestMyFollowDoctors(true);
            needRefDoctorList=false;
        }
        if(needRefMeetiingList){
            requestGetConferenceList();
            needRefMeetiingList=false;
        }
    }
}
