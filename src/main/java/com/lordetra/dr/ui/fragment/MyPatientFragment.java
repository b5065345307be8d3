/*
 * Shows the doctor's patients split into groups, with one pager page per group, a search box and a
 * button that opens the group list screen. requestGroupList fetches the groups, builds one
 * PatientListView per group id into views, rebuilds the pager adapter and tab strip, and loads the
 * first group's patients. Changing page calls requestGroupDetail for that group. It shows the list
 * cached in patients, or fetches it and pushes it into the matching view. Both maps are keyed by
 * group id and refilled on each group list load, and the static needRefresh flag makes onResume
 * reload everything.
 */
package com.lordetra.dr.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.patient.PatientGroupListActivity;
import com.lordetra.dr.activity.search.SearchPatientListActivity;
import com.lordetra.dr.bean.GroupBean;
import com.lordetra.dr.bean.PatientBean;
import com.lordetra.dr.bean.apiBean.GroupDetailApiBean;
import com.lordetra.dr.bean.apiBean.GroupListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.MyPatientPagerAdapter;
import com.lordetra.dr.ui.view.PagerSlidingTabStrip;
import com.lordetra.dr.ui.view.PatientListView;
import com.lordetra.dr.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的患者，显示分组列表
 */
public class MyPatientFragment extends BaseFragment {

    /**
     * Root of the inflated layout, assigned in setContentView. Every lookup in onInitView reads
     * it, so the content view must exist before onInitView runs.
     */
    private View view;

    //搜索框
    private EditText etSearch;

    @Override
    protected void onInitVariable() {

    }

    //分组列表
    private List<GroupBean> patientGroups = new ArrayList<>();

    /**
     * Group id of the page on screen, which refreshGroupDetail reloads. It is reset to an empty
     * string while a new group list is processed, so the first group in that list becomes current.
     */
    private String curPid;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The adapter set here has no data. Pages appear only after requestGroupList succeeds and
        // installs a filled adapter.
        etSearch = (EditText) view.findViewById(R.id.search);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.strip_tabs);
        tabs.setTabBackground(0);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        patientAdapter = new MyPatientPagerAdapter();
        viewPager.setAdapter(patientAdapter);
        groupList = (ImageView) view.findViewById(R.id.iv_group_list);
    }

    //存放分组列表ID和分组下的患者列表
    private Map<String, List<PatientBean>> patients = new HashMap<>();

    //存放分组ID和对应的患者列表视图
    private Map<String, PatientListView> views = new HashMap<>();
    // 指示器
    private PagerSlidingTabStrip tabs;
    private MyPatientPagerAdapter patientAdapter;
    private ViewPager viewPager;
    private ImageView groupList;
    public int currentPos = 0;

    @Override
    protected void onInitEvent() {
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * This method will be invoked when the current page is scrolled, either as part
             * of a programmatically initiated smooth scroll or a user initiated touch scroll.
             *
             * @param position             Position index of the first page currently being displayed.
             *                             Page position+1 will be visible if positionOffset is nonzero.
             * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
             * @param positionOffsetPixels Value in pixels indicating the offset from position.
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            /**
             * This method will be invoked when a new page becomes selected. Animation is not
             * necessarily complete.
             *
             * @param position Position index of the new selected page.
             */
            @Override
            public void onPageSelected(int position) {
                // position indexes patientGroups directly, which works because the adapter is
                // given that same list in the same order. Example: selecting the third tab reads
                // patientGroups.get(2) and loads that group's id, from the cache if it already
                // holds patients.
                currentPos = position;
                curPid = patientGroups.get(position).getPgid();
                reSetPageIndex();
                requestGroupDetail(curPid, false);
            }

            /**
             * Called when the scroll state changes. Useful for discovering when the user
             * begins dragging, when the pager is automatically settling to the current page,
             * or when it is fully stopped/idle.
             *
             * @param state The new scroll state.
             * @see ViewPager#SCROLL_STATE_IDLE
             * @see ViewPager#SCROLL_STATE_DRAGGING
             * @see ViewPager#SCROLL_STATE_SETTLING
             */
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        groupList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PatientGroupListActivity.class);
                context.startActivity(intent);
            }
        });
        //编辑框回车监听
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled; any other action falls through to
                // false.
                if (i == EditorInfo.IME_ACTION_SEARCH) { //虚拟键盘搜索键
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String text = etSearch.getText().toString();
                    // Empty text shows a prompt and stays on this screen. Non-empty text opens the
                    // search list with the keyword under "search_txt", then clears the box so it
                    // is empty on return.
                    if (TextUtils.isEmpty(text)) {
                        Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_LONG).show();
                        return false;
                    } else {
                        Intent intent = new Intent(context, SearchPatientListActivity.class);
                        intent.putExtra("search_txt", text);
                        context.startActivity(intent);
                        //清空编辑框文字
                        etSearch.setText("");
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
    }

    private void reSetPageIndex() {
    }

    @Override
    protected void onRequestData() {
        requestGroupList();
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mypatient, container, false);
        return view;
    }

    /**
     * 获取组列表
     */
    private void requestGroupList() {
        // Cleared before the request, so a later onResume reloads again only if something sets the
        // flag anew.
        needRefresh = false;
        // The loading dialog is dismissed here only on a missing or empty list or a failure.
        // Otherwise the first group's detail request dismisses it when it answers.
        DialogUtils.showLoadingDialog(context);
        Request<String> requestOfOnLine = NetJSONManager.post(ApiConstant.POST_GROUP_LIST);
        requestOfOnLine.add("is_need_init", "1");
        NetJSONManager.getInstance().add(requestOfOnLine, new NetResponseListener() {

            @Override
            public void onSucceed(Object result) {
                GroupListApiBean groupListApiBean = (GroupListApiBean)result;
                if(groupListApiBean == null || groupListApiBean.getData() == null || groupListApiBean.getData().getDataArray() ==null){
                    DialogUtils.dismissLoadingDialog();
                    Toast.makeText(context, "未获取到分组数据", Toast.LENGTH_LONG).show();
                    return;
                }
                patientGroups.clear();
                patientGroups.addAll(groupListApiBean.getData().getDataArray());

                if(patientGroups.size() == 0){
                    DialogUtils.dismissLoadingDialog();
                }
                views.clear();
                // Emptying curPid and patients makes the loop below pick the first group as
                // current. It also forces that group's detail call past the cache, since no cached
                // list survives the clear.
                curPid ="";
                patients.clear();
                for (GroupBean group : patientGroups) {
                    LayoutInflater inflater = context.getLayoutInflater();
                    View itemView = inflater.inflate(R.layout.mypatient_pager_item, null);
                    PatientListView listView = (PatientListView) itemView.findViewById(R.id.patientListView);
                    listView.setFragment(MyPatientFragment.this);
                    // The view is stored before requestGroupDetail is called, so the asynchronous
                    // response finds it under the same id.
                    views.put(group.getPgid(), listView);
                    if(patients.get(group.getPgid()) !=null){
                        patients.get(group.getPgid()).clear();
                    }
                    if(TextUtils.isEmpty(curPid)){
                        curPid = group.getPgid();
                        requestGroupDetail(curPid, false);
                    }
                }
                // A fresh adapter drops the old pages only once the new list has arrived.
                patientAdapter = new MyPatientPagerAdapter();
                viewPager.setAdapter(patientAdapter);
                // views and patientGroups must be complete before this call, because the adapter
                // pages are built from them.
                patientAdapter.setData(patientGroups, views);
                tabs.setViewPager(viewPager);
                // Aligns the tab strip with the first group, which is the one whose details were
                // just requested.
                tabs.moveToFirst();
                refreshPage();
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(context, "获取患者列表失败，请重试", Toast.LENGTH_LONG).show();
            }
        }, GroupListApiBean.class);
    }

    /**
     * 刷新数据
     */
    public void refreshGroupDetail(){
        // Passes true so the cached list is ignored and the current group is always fetched again.
        requestGroupDetail(curPid, true);
    }

    private void requestGroupDetail(final String pgid, boolean refresh) {
        // A cache hit needs all three conditions: no forced refresh, a non-empty stored list, and
        // a view for the id. Example: returning to a group loaded earlier with 5 patients shows
        // them with no request, while a stored list of 0 patients is fetched again.
        if(!refresh && patients.get(pgid)!=null && patients.get(pgid).size() >0 && views.get(pgid)!=null){
            views.get(pgid).setData(patients.get(pgid));
            return;
        }
        DialogUtils.showLoadingDialog(context);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GROUPDETAIL);
        request.add("pgid", pgid);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {

            @Override
            public void onSucceed(Object result) {
                DialogUtils.dismissLoadingDialog();
                GroupDetailApiBean groupDetailApiBean = (GroupDetailApiBean)result;
                // Only a complete response replaces the cached list. An empty or partial response
                // keeps the old list, but the pull-to-refresh spinner below is still stopped.
                if(groupDetailApiBean != null && groupDetailApiBean.getData()!=null && groupDetailApiBean.getData().getList()!=null){
                    patients.put(pgid,groupDetailApiBean.getData().getList());
                    if(views.get(pgid)!=null){
                        views.get(pgid).setData(patients.get(pgid));
                    }
                }
                if(views.get(pgid)!=null){
                    views.get(pgid).getRecyclerView().setRefreshing(false);
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // The cached list is left as it was; only the view's refresh state is closed.
                Toast.makeText(context, "获取患者列表失败，请重试", Toast.LENGTH_LONG).show();
                if(views.get(pgid)!=null){
                    views.get(pgid).closeRefreshing();
                }
                DialogUtils.dismissLoadingDialog();
            }
        }, GroupDetailApiBean.class);
    }

    private void refreshPage(){
    }

    /**
     * Public and static, so it can be set from outside this instance; this class only clears it,
     * in requestGroupList.
     */
    public static boolean needRefresh = false;

    @Override
    public void onResume() {
        super.onResume();
        // When the flag is set, the whole group list is reloaded, not just the current group.
        if(needRefresh){
            onRequestData();
        }
    }
}
