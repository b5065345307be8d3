/*
 * Activity that lists forum posts for the value getKeshi() of the cached
 * Constants.homepageApiBean, loading 20 per page. onRequestData runs only when that value exists;
 * it resets to page 1 behind a loading dialog, while onLoadMore advances one page, and both call
 * requestForumListPrivate. Its callback clears or appends the rows and sets the footer, or calls
 * loadFail to wind page back, with pageBeforeRefresh kept so a failed reload can restore it.
 * Opening a row whose getIs_play() is 0 sets curIsUnRead, which makes onResume reload the list
 * when the user returns.
 */
package com.lordetra.dr.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.bean.apiBean.ForumListPrivateApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.PostHomeListAdapter;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;

public class WorkFragmentPostListActivity extends BaseActivity implements OnLoadMoreListener {
    private IRecyclerView recyclerView;
    private View emptyView;

    private PostHomeListAdapter postHomeListAdapter;
    private final int limit = 20;
    private int page = 1;
    private int pageBeforeRefresh = 1;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * onItemClick sets this and onResume reads it. onRequestData clears it.
     */
    private boolean curIsUnRead = false;//当前需要刷新

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_work_fragment_postlist);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        postHomeListAdapter = new PostHomeListAdapter(this);
        recyclerView.setIAdapter(postHomeListAdapter);
        postHomeListAdapter.setFromWork(true);
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(this);
        postHomeListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                ForumBean data = (ForumBean) view.getTag();
                if (data != null) {
                    Intent intent = new Intent(WorkFragmentPostListActivity.this, PostInfoActivity.class);
                    intent.putExtra("post_id", data.getId());
                    // Recorded before startActivity, so onResume sees it once the detail screen
                    // closes.
                    curIsUnRead = data.getIs_play() == 0;
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onRequestData() {
        // Nothing loads unless the cached homepage data has a non-empty getKeshi(), which the
        // request sends as ctname.
        if (Constants.homepageApiBean != null && Constants.homepageApiBean.getData() != null && !TextUtils.isEmpty(Constants.homepageApiBean.getData().getKeshi())) {
            DialogUtils.showLoadingDialog(this);
            // Cleared so that returning from a post that was already read does not trigger another
            // reload.
            curIsUnRead = false;
            // Saved so that loadFail can return to this page if the reload fails while rows are
            // still shown.
            pageBeforeRefresh = page;
            page = 1;
            requestForumListPrivate();
        }

    }

    private void requestForumListPrivate() {
        emptyView.setVisibility(View.GONE);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_LIST_PRIVATE);
        request.add("page", page);
        request.add("num", limit);
        request.add("ctname", Constants.homepageApiBean.getData().getKeshi());
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                ForumListPrivateApiBean actApiBean = (ForumListPrivateApiBean) object;
                if (actApiBean != null) {
                    if (actApiBean.getCode() == 1) {
                        if (actApiBean.getData() != null) {
                            // On page 1 the old rows are cleared, so a reload replaces the list.
                            if (page == 1) {
                                postHomeListAdapter.clean();
                            }
                            postHomeListAdapter.addData(actApiBean.getData().getDataArray());
                            // A full page of 20 rows hides the footer so more can load. Fewer
                            // rows, or a null array, set THE_END.
                            if (actApiBean.getData().getDataArray() != null && actApiBean.getData().getDataArray().size() >= limit) {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            } else {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                                // On page 1 the empty view is decided by the rows in the response,
                                // not by the adapter's count.
                                if (page == 1 && (actApiBean.getData().getDataArray() == null || actApiBean.getData().getDataArray().size() == 0)) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            if (page == 1) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Any code other than 1 shows the server's message and is then handled
                        // like a network failure.
                        Toast.makeText(WorkFragmentPostListActivity.this, actApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        loadFail();
                    }
                } else {
                    loadFail();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                loadFail();
            }
        }, ForumListPrivateApiBean.class);
    }

    private void loadFail() {
        // Stops any pull-to-refresh indicator and shows the error footer so the user can retry.
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        // Undo the page++ from onLoadMore, e.g. 4 back to 3. A failed reload goes back to the page
        // shown before it, or to 0 with nothing shown, so the next load-more asks for page 1.
        page--;
        if (page < 1) {
            page = postHomeListAdapter.getItemCount() == 0 ? 0 : pageBeforeRefresh;
        }
        // A failed first page shows the empty view only when the adapter holds no rows.
        if (page <= 1 && postHomeListAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onEvent() {

    }

    @Override
    public void onLoadMore() {
        // The page is advanced only when the footer reports it can load. loadFail undoes the
        // increment if the request fails.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page++;
            requestForumListPrivate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 only after the user opened a post whose getIs_play() was 0.
        if (curIsUnRead) {
            onRequestData();
        }
    }
}
