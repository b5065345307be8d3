/*
 * Shows a paginated list of forum posts requested with "type" "2", twenty rows per page.
 * onRequestData shows a loading dialog and restarts at page 1. onLoadMore, called by the
 * recycler's load-more footer, raises the page. Both send through requestListForum, whose callback
 * clears the adapter on page 1, appends the rows, and sets the footer to GONE after a full page or
 * THE_END after a short one. It shows the empty view if page 1 leaves nothing. Every failure goes
 * to loadFail, which rolls the page back. Tapping a row opens a detail activity chosen by the
 * item's type.
 */
package com.lordetra.dr.activity.post;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.bean.apiBean.ForumListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.PostHomeListAdapter;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;

/**
 * 咨询列表
 */
public class ViewListConsult extends LinearLayout implements OnLoadMoreListener {
    /**
     * Static, so one flag is shared by every instance of this class. The constructors and
     * onRequestData clear it, and nothing in this class sets it, so code outside decides when a
     * refresh is due.
     */
    public static boolean needRefData = false;

    private Context context;
    /**
     * Sent as "num". A response with at least this many rows is taken to mean another page may
     * follow.
     */
    private final int limit = 20;
    /**
     * Number of the page last requested, 0 after a failed first page. Load-more raises it before
     * sending, and loadFail lowers it again.
     */
    private int page = 1;
    /**
     * Page shown before the last first-page request, restored if that request fails.
     */
    private int pageBeforeRefresh = 1;
    private View emptyView;
    private IRecyclerView recyclerView;
    private PostHomeListAdapter postHomeListAdapter;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * Set true whenever a request is sent. Only loadFail sets it back to false, and only while the
     * list is still empty, so isLoad() returns false again after a first load fails with nothing
     * shown.
     */
    private boolean isLoad = false; //是否拉取过数据了

    public boolean isLoad() {
        return isLoad;
    }

    public ViewListConsult(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ViewListConsult(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * The empty view starts hidden. The footer reference is kept so the network callbacks can set
     * its status, and this view registers itself as the load-more listener.
     */
    private void initView() {
        isLoad = false;
        needRefData = false;
        LayoutInflater.from(context).inflate(R.layout.view_post_list, this);
        emptyView = findViewById(R.id.view_empty);
        emptyView.setVisibility(GONE);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        postHomeListAdapter = new PostHomeListAdapter(context);
        recyclerView.setIAdapter(postHomeListAdapter);
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(this);
        //点击
        postHomeListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row's tag is used rather than the position; a row whose tag is null is
                // ignored.
                ForumBean forumBean = (ForumBean) view.getTag();
                if (forumBean != null) {
                    //进入文章详情
                    if (forumBean.getType().equals("5") || forumBean.getType().equals("6")) {
                        Intent intent = new Intent(context, LoreInfoActivity.class);
                        intent.putExtra("post_id", forumBean.getId());
                        if (forumBean.getType().equals("5")) {
                            intent.putExtra("title", "文章详情");
                        } else {
                            intent.putExtra("title", "知识详情");
                        }
                        intent.putExtra("url", forumBean.getH5url());
                        intent.putExtra("forum", forumBean);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, PostInfoActivity.class);
                        intent.putExtra("post_id", forumBean.getId());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Page is raised only when the footer allows loading, so it stays in step with requests
        // actually sent; loadFail undoes the raise if this request fails.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page++;
            requestListForum();
        }
    }

    //请求帖子列表
    public void onRequestData() {
        DialogUtils.showLoadingDialog(context);
        // Remembers the page before forcing 1 so that a failed refresh can fall back to it while
        // the old rows are still on screen. Example: at page 3 a refresh fails, loadFail gets 0,
        // rows exist, so page returns to 3.
        pageBeforeRefresh = page;
        page = 1;
        needRefData = false;
        requestListForum();
    }

    //请求帖子列表
    private void requestListForum() {
        // Marks that a load was tried and hides the empty view while the request runs; the
        // callbacks decide whether it shows again.
        isLoad = true;
        emptyView.setVisibility(View.GONE);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_LIST_INDEX);
        request.add("page", page);
        request.add("num", limit);
        // This parameter is the only difference from the sibling list views, which send "type" "1"
        // or "isnew" "1".
        request.add("type", "2");
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                ForumListApiBean forumListApiBean = (ForumListApiBean) object;
                if (null != forumListApiBean) {
                    // Any code other than 1 counts as a failure: the server's message is toasted
                    // and the page is rolled back as for a network error.
                    if (forumListApiBean.getCode() != 1) {
                        Toast.makeText(context, forumListApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        loadFail();
                    } else {
                        if (null != forumListApiBean.getData()) {
                            // Old rows are cleared only once a page-1 response has data, so a
                            // failed refresh leaves the previous list visible.
                            if (page == 1) {
                                postHomeListAdapter.clean();
                            }
                            postHomeListAdapter.addData(forumListApiBean.getData().getDataArray());
                            // A full page hides the footer so scrolling can trigger load-more
                            // again; fewer rows or a null array mark the end. Example: 20 rows
                            // give GONE, 7 rows give THE_END.
                            if (forumListApiBean.getData().getDataArray() != null && forumListApiBean.getData().getDataArray().size() >= limit) {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            } else {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                                if (page == 1 && postHomeListAdapter.getItemCount() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Null data is handled as a last page; the adapter is not cleared
                            // here, so a refresh that returns null keeps the old rows.
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            if (page == 1 && postHomeListAdapter.getItemCount() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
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
        }, ForumListApiBean.class);

    }

    /**
     * Shared failure path. It stops the refresh indicator, shows the error footer and steps the
     * page back so the next load-more asks for the same page. Example: page 3 fails, page becomes
     * 2, and the next load-more requests 3 again. A page-1 failure gives 0, which goes back to
     * the page shown before that request, or stays 0 with nothing shown, so the next load-more
     * asks for page 1.
     */
    private void loadFail() {
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        page--;
        if (page < 1) page = postHomeListAdapter.getItemCount() == 0 ? 0 : pageBeforeRefresh;
        // Reached with page 0 or 1 and no rows; clearing isLoad makes isLoad() report that nothing
        // has been loaded yet.
        if (page <= 1 && postHomeListAdapter.getItemCount() == 0) {
            emptyView.setVisibility(VISIBLE);
            isLoad = false;
        }
    }
}
