/*
 * Shows conferences of type "2" one page of 20 at a time, adding a page each time the list reaches
 * its end. The page field and the footer status are shared by onLoadMore, the request callback and
 * loadFail. onLoadMore increases page before sending, a response for page 1 replaces the rows
 * while later pages add to them, and any failure moves page back one step. The footer status set
 * after each response decides whether another load-more may start. Tapping a row opens the
 * promotion screen for the ConferenceBean kept in that row's tag.
 */
package com.lordetra.dr.activity.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.ConferenceBean;
import com.lordetra.dr.bean.apiBean.GetConferencelistApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.MeetingHomeAdapter;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;

public class MeetingBulletinListActivity extends BaseActivity implements OnLoadMoreListener {
    private IRecyclerView recyclerView;
    private MeetingHomeAdapter meetingHomeAdapter;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * Page size, and also the limit used to judge whether another page may exist.
     */
    private final int limit = 20;
    /**
     * Page number starting at 1, sent as "offset"; it always holds the page most recently
     * requested.
     */
    private int page = 1;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_meeting_bulletin_list);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        meetingHomeAdapter = new MeetingHomeAdapter(this);
        recyclerView.setIAdapter(meetingHomeAdapter);

        // The list calls onLoadMore below when the user scrolls to its end.
        recyclerView.setOnLoadMoreListener(this);

        meetingHomeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A row whose tag is not set gives null here, and the tap is ignored.
                ConferenceBean conferenceBean = (ConferenceBean) view.getTag();
                if (conferenceBean != null) {
                    Intent intent = new Intent(MeetingBulletinListActivity.this, MeetingPromotionActivity.class);
                    intent.putExtra("meeting_id", conferenceBean.getId());
                    startActivity(intent);
                }

            }

        });
    }

    @Override
    protected void onRequestData() {
        // Going back to 1 makes the response clear the adapter instead of adding to it.
        page = 1;
        requestGetConferenceList();
    }

    @Override
    protected void onEvent() {

    }


    private void requestGetConferenceList() {
        DialogUtils.showLoadingDialog(this, false);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GETCONFERENCELIST);
        request.add("type", "2");
        // The page number, not an item offset, goes in the "offset" field.
        request.add("offset", page);
        request.add("limit", limit);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
                    @Override
                    public void onSucceed(Object httpResponseJSON) {
                        DialogUtils.dismissLoadingDialog();
                        GetConferencelistApiBean getConferencelistApiBean = (GetConferencelistApiBean) httpResponseJSON;
                        if (getConferencelistApiBean != null) {
                            // Any code other than 1 counts as a failure: the server message is
                            // shown and page goes back as on a network error.
                            if (getConferencelistApiBean.getCode() != 1) {
                                Toast.makeText(MeetingBulletinListActivity.this, getConferencelistApiBean.getMsg(), Toast.LENGTH_LONG).show();
                                loadFail();
                            } else {
                                if (getConferencelistApiBean.getData() != null) {

                                    // Only the first page replaces existing rows; later pages are
                                    // added after them.
                                    if (page == 1) {
                                        meetingHomeAdapter.clean();
                                    }
                                    meetingHomeAdapter.addData(getConferencelistApiBean.getData().getList());
                                    // A full page means more data may follow
                                    if (getConferencelistApiBean.getData().getList() != null && getConferencelistApiBean.getData().getList().size() >= limit) {
                                        // For example, 20 items returned with limit 20 hides the
                                        // footer so more can be loaded, while 13 items marks it
                                        // THE_END.
                                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                                    } else {
                                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                                    }
                                } else {
                                    // A successful response without a data object ends the list;
                                    // it is not treated as an error.
                                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                                }
                            }

                        } else {
                            // A null parsed bean counts as a failure, so page goes back.
                            loadFail();
                        }
                    }

                    @Override
                    public void onFailed(String what, Object tag, Exception e, int responseCode, long networkMillis) {
                        DialogUtils.dismissLoadingDialog();
                        loadFail();
                    }
                }
                , GetConferencelistApiBean.class);
    }

    private void loadFail() {
        // Stops any refresh spinner, and the footer switches to its error state.
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        // Roll back the page increment made for the failed request
        page--;
        // A failed page-1 request drops page to 0, so the next load-more asks for page 1 again.
        if (page < 0) {
            page = 0;
        }
    }

    @Override
    public void onLoadMore() {
        // Starts a request only when the footer allows it; page is increased first so the callback
        // sees the page being fetched.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page++;
            requestGetConferenceList();
        }
    }
}
