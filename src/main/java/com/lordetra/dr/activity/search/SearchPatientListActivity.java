/*
 * Searches patients by keyword, twenty per page, fetching further pages as the list scrolls to its
 * load-more footer. The starting keyword comes as an intent extra and is searched by
 * onRequestData; the keyboard's search action starts a new search, and onLoadMore asks for the
 * next page of the same keyword. The fields searchTxt and page are shared by these entry points
 * and the response callbacks: a new keyword resets page to 1, onLoadMore increments page before
 * requesting, and loadFail rolls it back. Each callback compares the keyword and page it was sent
 * with against the current ones, so only the latest request changes the list. Tapping a row does
 * nothing.
 */
package com.lordetra.dr.activity.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.SearchPatientListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.SearchPatientListAdapter;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;

public class SearchPatientListActivity extends BaseActivity implements OnLoadMoreListener {

    public static final String KEY_SEARCH = "search_txt";

    private EditText etSearch;
    private View emptyView;
    private IRecyclerView recyclerView;
    private SearchPatientListAdapter adapter;
    private LoadMoreFooterView loadMoreFooterView;
    private LinearLayout root;

    /**
     * Page size sent as limit; a reply with fewer rows than this marks the end of the results.
     */
    private final int limit = 20;
    /**
     * 1-based page number of the latest request.
     */
    private int page = 1;

    private String searchTxt = "";

    @Override
    protected void onInitVariable() {
        // This needs to have run before onInitView, which copies searchTxt into the input box.
        searchTxt = getIntent().getStringExtra(KEY_SEARCH);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_search_live_list);

        etSearch = (EditText) findViewById(R.id.et_input);
        etSearch.setHint("请输入您要找的用户");
        etSearch.setText(searchTxt);

        emptyView = findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);

        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        root = (LinearLayout) findViewById(R.id.root);
        // The footer's status decides whether onLoadMore fetches another page and shows the
        // loading, error or end state.
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        adapter = new SearchPatientListAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setIAdapter(adapter);
        // Scrolling to the footer calls onLoadMore on this activity.
        recyclerView.setOnLoadMoreListener(this);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }


    @Override
    protected void onRequestData() {
        // Searches at once only when a keyword came with the intent.
        if (!TextUtils.isEmpty(searchTxt))
            requestSearch(searchTxt);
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
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The input is trimmed before both the comparison and the request, so "abc "
                    // after "abc" sends nothing.
                    String search = etSearch.getText().toString().trim();
                    if (!search.equals(searchTxt)) {
                        if (TextUtils.isEmpty(search)) {
                            Toast.makeText(SearchPatientListActivity.this, "请输入搜索关键字", Toast.LENGTH_LONG).show();
                        } else {
                            requestSearch(search);
                        }
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onLoadMore() {
        // The footer's canLoadMore gates each extra page; its status is set to LOADING before the
        // request goes out.
        if (loadMoreFooterView.canLoadMore() ) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            // Incremented before the call because requestSearch sends the current page: after page
            // 1, this sends page 2 with the same keyword.
            page++;
            requestSearch(searchTxt);
        }
    }

    private void loadFail() {
        // Ends any refresh indicator and puts the footer into its error state.
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        // Rolls back the onLoadMore increment, never below 0. For example, a failure on page 3
        // leaves page 2, and the next scroll requests page 3 again; a failed page 1 leaves 0.
        page--;
        if (page < 0) {
            page = 0;
        }
    }

    public void requestSearch(String search) {
        // With no keyword nothing is sent; page is stepped back, never below 1, undoing an
        // onLoadMore increment.
        if (TextUtils.isEmpty(search)) {
            page--;
            if (page < 1) {
                page = 1;
            }
        } else {
            // The loading dialog is shown for every request, including load-more pages, and
            // dismissed first thing in either callback.
            DialogUtils.showLoadingDialog(this);
            emptyView.setVisibility(View.GONE);
            // A new keyword restarts at page 1; the same keyword keeps the current page, which is
            // how onLoadMore continues a search.
            if (!searchTxt.equals(search)) {
                page = 1;
                searchTxt = search;
            }
            // Snapshot for the stale check: if page 2 of "ab" is in flight and the user then
            // searches "abc", searchTxt becomes "abc" and page 1, so the "ab" reply is dropped.
            final String reqTxt = searchTxt;
            final int reqPage = page;
            // A GET carrying kw, page and limit; the reply is parsed into
            // SearchPatientListApiBean.
            Request<String> request = NetJSONManager.get(ApiConstant.POST_PATIENT_PATIENTLISTS);
            request.add("kw", searchTxt);
            request.add("page", page);
            request.add("limit", limit);
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object result) {
                    // Dismissed before the stale check, so a dropped reply still closes the
                    // dialog.
                    DialogUtils.dismissLoadingDialog();
                    // Responses for an earlier keyword or page are dropped.
                    if (!reqTxt.equals(searchTxt) || reqPage != page) {
                        return;
                    }
                    SearchPatientListApiBean searchApiBean = (SearchPatientListApiBean) result;
                    if (searchApiBean != null) {
                        if (searchApiBean.getCode() == 1) {
                            // 成功
                            if (searchApiBean.getData() != null) {
                                // Page 1 replaces the list and shows the empty view when it has no
                                // rows; later pages only append.
                                if (page == 1) {
                                    adapter.clean();
                                    if(searchApiBean.getData().size() == 0){
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                }
                                adapter.addData(searchApiBean.getData());
                                // A short page ends paging: 7 rows gives THE_END, while a full 20
                                // hides the footer so the next scroll can load more.
                                if (searchApiBean.getData() == null || searchApiBean.getData().size() < limit)
                                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                                else
                                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            } else {
                                // Null data is treated as the end of results, and as no results
                                // when it is the first page.
                                if (page == 1) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            }
                        } else {
                            // A non-1 code shows the server's message and rolls back the page
                            // through loadFail.
                            Toast.makeText(SearchPatientListActivity.this, searchApiBean.getMsg(), Toast.LENGTH_LONG).show();
                            loadFail();
                        }
                    } else
                        loadFail();
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    DialogUtils.dismissLoadingDialog();
                    if (!reqTxt.equals(searchTxt) || reqPage != page) {
                        return;
                    }
                    // Network failures show a retry toast and roll back the page.
                    Toast.makeText(SearchPatientListActivity.this,"搜索失败，请重试",Toast.LENGTH_LONG).show();
                    loadFail();
                }
            }, SearchPatientListApiBean.class);

        }
    }
}
