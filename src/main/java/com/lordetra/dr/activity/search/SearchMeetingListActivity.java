/*
 * Searches meetings by keyword and lists them page by page with load-more, an empty-state view and
 * stale-response filtering. Submitting text in the input box calls requestSearchMeeting, which
 * restarts at page 1 for a new keyword, and onLoadMore advances page and calls it with the stored
 * keyword. The response handler fills the adapter and sets the footer and empty view, and loadFail
 * rolls back the page on errors. Tapping a row opens the promotion screen for that meeting's id.
 */
package com.lordetra.dr.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.meeting.MeetingPromotionActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.SearchConferenceBean;
import com.lordetra.dr.bean.apiBean.SearchConferenceApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.SearchMeetingRecyclerAdapter;
import com.lordetra.dr.ui.view.CommonPopup;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

/**
 * 搜索会议列表页面
 *
 */
public class SearchMeetingListActivity extends BaseActivity implements OnLoadMoreListener {
    private IRecyclerView recyclerView;
    private View emptyView;
    private SearchMeetingRecyclerAdapter searchMeetingListAdapter;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * Page size sent with every search. A response with at least this many items keeps load-more
     * open.
     */
    private final int limit = 20;
    /**
     * 1-based page number. onLoadMore increments it before requesting, and loadFail or an empty
     * keyword undoes that increment.
     */
    private int page = 1;
    /**
     * Keyword behind the current list. It is empty before the first search and is cleared again
     * when a first page fails.
     */
    private String searchTxt = "";
    private EditText etSearch;
    private CommonPopup delectLivePopup;
    private LinearLayout root;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // This screen uses the live search layout, so it looks up the same view ids.
        setContentView(R.layout.act_search_live_list);


        etSearch = (EditText) findViewById(R.id.et_input);
        etSearch.setHint("请输入您要找的会议");
        emptyView = findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        root = (LinearLayout) findViewById(R.id.root);
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        searchMeetingListAdapter = new SearchMeetingRecyclerAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setIAdapter(searchMeetingListAdapter);
        recyclerView.setOnLoadMoreListener(this);

        searchMeetingListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SearchConferenceBean itemBean = (SearchConferenceBean) view.getTag();
                // A row whose tag is null does nothing when tapped.
                if (itemBean != null) {
                    Intent intent = new Intent(SearchMeetingListActivity.this,
                            MeetingPromotionActivity.class);
                    intent.putExtra("meeting_id", itemBean.getId());
                    startActivity(intent);
                }

            }
        });
    }


    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {
        findViewById(R.id.iv_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only editor action id 3 starts a search; the handler returns false for every
                // action.
                if (actionId == 3) {

                    // 先隐藏键盘
                    ((InputMethodManager) SearchMeetingListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(SearchMeetingListActivity.this
                                            .getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // The text is trimmed before it is compared and sent, so resubmitting the
                    // current keyword sends nothing. Once a failed first page has cleared
                    // searchTxt, the same text goes out again.
                    String search = etSearch.getText().toString().trim();
                    if (!search.equals(searchTxt)) {
                        if (TextUtils.isEmpty(search)) {

                            Toast.makeText(SearchMeetingListActivity.this, "请输入搜索关键字", Toast.LENGTH_LONG).show();
                        } else {
                            requestSearchMeeting(search);
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Load-more runs only while the footer allows it; the response handler sets the footer
        // status.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);

            // The page is advanced before the request. For example, after a full first page, this
            // sends offset 2 with the stored keyword.
            page++;
            requestSearchMeeting(searchTxt);
        }
    }

    /**
     * Rolls back the page increment and shows the error footer. For example, a failure on page 2
     * returns page to 1. A failure on page 1 leaves 0, so the next load-more asks for page 1 again.
     */
    private void loadFail() {
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        page--;
        if (page < 0) {
            page = 0;
        }
    }


    /**
     * 搜索会议
     */
    public void requestSearchMeeting(String txt) {
        // An empty keyword sends no request. It only undoes the increment from onLoadMore, which
        // happens if more is loaded before any search or after a failed one, and hides the footer.
        if (TextUtils.isEmpty(txt)) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            page--;
            if (page < 1) {
                page = 1;
            }
        } else {

            // A new keyword restarts at page 1, while the same keyword keeps the page onLoadMore
            // just set.
            if (!searchTxt.equals(txt)) {
                page = 1;
                searchTxt = txt;
            }
            // Keyword and page are captured so each callback can tell whether it still matches the
            // search in progress.
            final String reqTxt = searchTxt;
            final int reqPage = page;
            emptyView.setVisibility(View.GONE);
            Request<String> request = NetJSONManager.post(ApiConstant.POST_CONFERENCE_SEARCH);
            request.add("keyword", searchTxt);
            // The offset field carries the page number itself. For example, the second page sends
            // 2, not 20.
            request.add("offset", page);
            request.add("limit", limit);
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object object) {
                    // Responses for an earlier keyword or page are dropped.
                    if (!reqTxt.equals(searchTxt) || reqPage != page) {
                        return;
                    }
                    // A null response object is handled like a failure further below.
                    SearchConferenceApiBean searchBean = (SearchConferenceApiBean) object;
                    if (searchBean != null) {
                        if (searchBean.getCode() != 1) {
                            Toast.makeText(SearchMeetingListActivity.this, searchBean.getMsg(), Toast.LENGTH_LONG)
                                    .show();
                            loadFail();
                        } else {

                            if (searchBean.getData() != null) {
                                // Page 1 replaces the list contents; later pages are appended to
                                // them.
                                if (page == 1) {
                                    searchMeetingListAdapter.clean();
                                }

                                searchMeetingListAdapter
                                        .addData(searchBean.getData().getList());
                                // A full page hides the footer so more can load, and a shorter one
                                // ends the list. For example, 20 items give GONE and 5 items give
                                // THE_END.
                                if (searchBean.getData()
                                        .getList() != null
                                        && searchBean.getData()
                                        .getList().size() >= limit) {
                                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                                } else {
                                    // The empty view appears only when the first page has no
                                    // items.
                                    if (page == 1 && (searchBean.getData()
                                            .getList() == null || searchBean.getData()
                                            .getList().size() == 0)) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                                }
                            } else {
                                // A response without a data block is treated like an empty result.
                                if (page == 1) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            }
                        }
                    } else {

                        // A null response rolls back the page just as a network failure does.
                        loadFail();
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode,
                                     long networkMillis) {
                    // Stale failures are ignored, so they cannot roll back the page or clear the
                    // keyword of a newer search.
                    if (!reqTxt.equals(searchTxt) || reqPage != page) {
                        return;
                    }
                    // A failed first page clears the keyword so the same text can be searched again.
                    if (reqPage == 1) {
                        searchTxt = "";
                    }
                    loadFail();
                }
            }, SearchConferenceApiBean.class);
        }
    }

}
