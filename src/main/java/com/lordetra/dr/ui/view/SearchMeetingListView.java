/*
 * Searches conferences by keyword and collects every page of results before showing them in a
 * list. Tapping a row opens the promotion screen with that conference's id.
 * requestSearchConference keeps searchTxt, page and list in fields. After each full page it
 * increments page and calls itself again, and the first short page, empty reply or failure hands
 * the accumulated list to setDatas. setDatas closes the loading dialog when the request asked for
 * one.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.meeting.MeetingPromotionActivity;
import com.lordetra.dr.bean.SearchConferenceBean;
import com.lordetra.dr.bean.apiBean.SearchConferenceApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.SearchConferenceListAdapter;
import com.lordetra.dr.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchMeetingListView extends LinearLayout {
    private ListView listView;
    private SearchConferenceListAdapter searchMeetingListAdapter;
    private Context context;
    /**
     * Last keyword searched. It is compared with the incoming text to tell a new search from a
     * continued one.
     */
    private String searchTxt;

    public boolean isSearched = false;

    /**
     * Accumulates rows across pages. The same list instance is handed to the adapter on each
     * setDatas call.
     */
    private List<SearchConferenceBean> list = new ArrayList<>();
    //每页数据
    private final int limit = 100;
    /**
     * Reset to 1 only when the keyword changes, and incremented once for each full page received.
     */
    private int page = 1;

    private boolean isShowLoading = false;// 是否开启dialog控制

    public SearchMeetingListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SearchMeetingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setDatas(List<SearchConferenceBean> datas) {
        if (isShowLoading) {
            DialogUtils.dismissLoadingDialog();
        }
        searchMeetingListAdapter.setDatas(datas);
    }

    private void initView() {
        // Reuses the live search layout, which provides the same list and empty-view ids.
        LayoutInflater.from(context).inflate(R.layout.view_search_livelist, this);

        listView = ((ListView) findViewById(R.id.list));
        listView.setEmptyView(findViewById(R.id.view_empty));
        searchMeetingListAdapter = new SearchConferenceListAdapter(context);
        listView.setAdapter(searchMeetingListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context , MeetingPromotionActivity.class) ;
                intent.putExtra("meeting_id" , searchMeetingListAdapter.getItem(i).getId()) ;
                context.startActivity(intent);
            }
        });
    }

    /**
     * 请求数据
     * @param showLoading 是否显示加载
     * @param str 搜索内容
     */
    public void requestSearchConference(boolean showLoading , String str) {
        this.isShowLoading = showLoading;
        if (isShowLoading) {
            DialogUtils.showLoadingDialog(context);// 显示loading框
        }
        if(!TextUtils.isEmpty(str)){
            // A first or different keyword restarts paging from page 1 with an empty list.
            if (TextUtils.isEmpty(searchTxt) || !searchTxt.equals(str)) {
                page = 1;
                list.clear();
                searchTxt = str;
            }
            if (page == 1) {
                list.clear();
            }
            Request<String> request = NetJSONManager.post(ApiConstant.POST_CONFERENCE_SEARCH);
            request.add("keyword", searchTxt);
            // The offset is a page number, not a row count: the third page sends offset 3 with
            // limit 100.
            request.add("offset", page);
            request.add("limit", limit);
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object result) {
                    SearchConferenceApiBean searchConferenceApiBean = (SearchConferenceApiBean) result;
                    if (searchConferenceApiBean != null) {
                        if (searchConferenceApiBean.getCode() != 1) {
                            Toast.makeText(context, searchConferenceApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        if (searchConferenceApiBean.getData() != null) {
                            if (searchConferenceApiBean.getData().getList() != null) {
                                list.addAll(searchConferenceApiBean.getData().getList());
                                // A full page means more may follow. For example, 100, 100 and
                                // then 37 rows take three requests and show 237 rows, while a
                                // first reply of 40 rows stops at once.
                                if (searchConferenceApiBean.getData().getList().size() < limit) {
                                    setDatas(list);
                                } else {
                                    page++;
                                    // Passes the stored keyword, so the reset check above sees the
                                    // same text and keeps page and list.
                                    requestSearchConference(isShowLoading , searchTxt);
                                }
                            } else {
                                // Any missing level of the reply ends paging and shows whatever
                                // was gathered so far.
                                setDatas(list);
                            }
                        } else {
                            setDatas(list);
                        }
                    } else {
                        setDatas(list);
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                    // A failed page still shows the rows from earlier pages and closes the dialog,
                    // without any toast.
                    setDatas(list);
                }
            }, SearchConferenceApiBean.class);
        }
    }

}
