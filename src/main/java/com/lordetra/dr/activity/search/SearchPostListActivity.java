/*
 * Searches forum posts by keyword with paging and opens a tapped post in one of two detail
 * screens. No keyword is passed in and onRequestData does nothing, so the first request comes only
 * from the keyboard's search action; onLoadMore then asks for further pages of the same keyword.
 * The fields searchTxt and page are shared by the editor handler, onLoadMore, requestSearch and
 * its callbacks: a new keyword resets page to 1, onLoadMore increments it, and loadFail rolls it
 * back and clears the keyword after a failed first page. Callbacks compare only the keyword they
 * were sent with against the current one before touching the list.
 */
package com.lordetra.dr.activity.search;

import android.content.Intent;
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
import com.lordetra.dr.activity.post.LoreInfoActivity;
import com.lordetra.dr.activity.post.PostInfoActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.bean.apiBean.ForumListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.MyPostListAdapter;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

public class SearchPostListActivity extends BaseActivity implements OnLoadMoreListener {

    private EditText etSearch;
    private View emptyView;
    private IRecyclerView recyclerView;
    private MyPostListAdapter searchListAdapter;
    private LoadMoreFooterView loadMoreFooterView;
    private LinearLayout root;

    /**
     * Page size sent as limit; a reply with fewer rows than this marks the end of the results.
     */
    private final int limit = 20;
    private int page = 1;
    /**
     * Keyword of the latest request; it starts empty, so any non-empty first input differs from it
     * and is searched.
     */
    private String searchTxt = "";

    @Override
    protected void onInitVariable() {
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_search_live_list);
        etSearch=(EditText) findViewById(R.id.et_input);
        etSearch.setHint("请输入要查找的帖子");
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        emptyView=findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        root = (LinearLayout) findViewById(R.id.root);
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        searchListAdapter = new MyPostListAdapter(this);
        searchListAdapter.showAuthor(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setIAdapter(searchListAdapter);
        recyclerView.setOnLoadMoreListener(this);

        searchListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked row's tag is read as the post bean; a null tag opens nothing.
                ForumBean forumBean = (ForumBean) view.getTag();
                if (forumBean != null) {
                    //点击进入帖子的详情
                    if(forumBean.getType().equals("5")||forumBean.getType().equals("6")){
                        Intent intent = new Intent(SearchPostListActivity.this, LoreInfoActivity.class);
                        intent.putExtra("post_id", forumBean.getId());
                        if(forumBean.getType().equals("5")){
                            intent.putExtra("title", "文章详情");
                        }else {
                            intent.putExtra("title", "知识详情");
                        }
                        intent.putExtra("url", forumBean.getH5url());//h5url
                        intent.putExtra("forum", forumBean);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(SearchPostListActivity.this, PostInfoActivity.class);
                        intent.putExtra("post_id", forumBean.getId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Left empty, so nothing is fetched until the user submits a keyword.
     */
    @Override
    protected void onRequestData() {
    }

    @Override
    protected void onEvent() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Trimmed before the comparison and the request, so resubmitting the last
                    // keyword, with or without spaces around it, sends nothing.
                    String search = etSearch.getText().toString().trim();
                    if (!search.equals(searchTxt)) {
                        if (TextUtils.isEmpty(search)) {
                            Toast.makeText(SearchPostListActivity.this, "请输入搜索关键字", Toast.LENGTH_LONG).show();
                        } else {
                            requestSearch(search);
                        }
                    }
                }
                // Returning false leaves the editor's default handling in place for every action.
                return false;
            }
        });
        findViewById(R.id.iv_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The footer's canLoadMore gates each extra page; its status is set to LOADING before the
        // request goes out.
        if (loadMoreFooterView.canLoadMore() ) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            // Incremented before the call because requestSearch sends the current page, e.g. page
            // 2 after the first.
            page++;
            requestSearch(searchTxt);
        }
    }

    /**
     * A failed first page also clears the keyword, so the same text can be searched again.
     */
    private void loadFail(int failedPage) {
        if (failedPage == 1) {
            searchTxt = "";
        }
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        // Undoes the onLoadMore increment, clamped at 1: a failure on page 3 leaves page 2, and a
        // failure on page 1 keeps page 1.
        page--;
        if (page < 1) {
            page = 1;
        }
    }

    public void requestSearch(String search) {
        // With no keyword, no request is sent: the increment from onLoadMore is undone and the
        // footer hidden instead.
        if (TextUtils.isEmpty(search)) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            page--;
            if (page < 1) {
                page = 1;
            }
        } else {
            // A new keyword restarts at page 1; the same keyword keeps the current page, which is
            // how onLoadMore continues a search.
            if (!searchTxt.equals(search)) {
                page = 1;
                searchTxt = search;
            }
            emptyView.setVisibility(View.GONE);
            // A POST with keyword, limit and offset; offset is given the page number itself, e.g.
            // 2 for the second page.
            Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_LIST_SEARCH);
            request.add("keyword",searchTxt);
            request.add("limit",limit);
            request.add("offset",page);
            // Snapshots of the request's keyword and page: the keyword is used for the stale
            // check, and the page is handed to loadFail.
            final String reqTxt = searchTxt;
            final int reqPage = page;
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object result) {
                    // A reply for an older keyword is dropped; replies for the current keyword are
                    // not checked against the page.
                    if (!reqTxt.equals(searchTxt)) {
                        return;
                    }
                    ForumListApiBean searchApiBean = (ForumListApiBean) result;
                    if (searchApiBean != null) {
                        if (searchApiBean.getCode() == 1) {
                            // 成功
                            if (searchApiBean.getData() != null) {
                                // The current page, not the request's, decides whether the list is
                                // cleared before the new rows are added.
                                if (page == 1) {
                                    searchListAdapter.clean();
                                }
                                // The rows sit in the data object's getDataArray list.
                                searchListAdapter.addData(searchApiBean.getData().getDataArray());
                                // A short page ends paging: 5 rows gives THE_END, while a full 20
                                // hides the footer so the next scroll can load more.
                                if (searchApiBean.getData().getDataArray() == null || searchApiBean.getData().getDataArray().size() < limit)
                                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                                else
                                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                                //当第一页无数据时，默认显示无数据图片
                                if (page==1&&(searchApiBean.getData().getDataArray() == null || searchApiBean.getData().getDataArray().size() == 0)){
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Null data is treated as the end of results, and as no results
                                // when it is the first page.
                                if (page == 1) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            }
                        } else {
                            // A non-1 code shows the server's message, then loadFail rolls back
                            // using the page this request was for.
                            Toast.makeText(SearchPostListActivity.this, searchApiBean.getMsg(), Toast.LENGTH_LONG).show();
                            loadFail(reqPage);
                        }
                    } else
                        loadFail(reqPage);
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    if (!reqTxt.equals(searchTxt)) {
                        return;
                    }
                    // A network failure shows no toast; only the footer's error state and the page
                    // rollback signal it.
                    loadFail(reqPage);
                }
            }, ForumListApiBean.class);

        }
    }

}
