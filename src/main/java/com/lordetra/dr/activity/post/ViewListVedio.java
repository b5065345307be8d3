/*
 * Shows a scrolling list of forum posts fetched from the server 20 at a time and inflated into
 * this layout. onRequestData starts again from page 1 behind a loading dialog, while onLoadMore
 * from the list footer advances one page; both call requestListForum. Its callback either replaces
 * the rows (page 1) or appends them and sets the footer status, or hands off to loadFail, which
 * winds the page counter back. page and pageBeforeRefresh are shared by these methods, so a
 * refresh can be undone when it fails. Tapping a row opens one of two detail activities chosen by
 * the post's type.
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

public class ViewListVedio extends LinearLayout implements OnLoadMoreListener {
    private IRecyclerView recyclerView;
    private View emptyView;
    private PostHomeListAdapter postHomeListAdapter;
    /**
     * Sent as "num". A response with at least this many rows is taken to mean more pages may
     * follow.
     */
    private final int limit = 20;
    /**
     * Page most recently requested. It can drop to 0 after a failed load with an empty list, so
     * the next load-more asks for page 1.
     */
    private int page = 1;
    /**
     * Page count saved by onRequestData before it resets page to 1. loadFail restores it when the
     * refresh fails but rows are still shown.
     */
    private int pageBeforeRefresh = 1;
    /**
     * Static, so it is shared by every instance. initView and onRequestData clear it.
     */
    public static boolean needRefData = false;
    private LoadMoreFooterView loadMoreFooterView;
    private Context context;
    /**
     * Set true when a request is sent. It is reset to false in initView and when a failed load
     * leaves the list empty.
     */
    private boolean isLoad = false;

    public boolean isLoad() {
        return isLoad;
    }

    public ViewListVedio(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ViewListVedio(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        isLoad = false;
        needRefData = false;
        // Inflates into this view as the parent, so the findViewById calls below find the layout's
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_post_list, this);
        emptyView = findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        postHomeListAdapter = new PostHomeListAdapter(context);
        recyclerView.setIAdapter(postHomeListAdapter);
        // The footer's status is what onLoadMore checks through canLoadMore, and the response
        // handlers set it.
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(this);
        postHomeListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The post bean is taken from the clicked row's tag. A row without one does
                // nothing.
                ForumBean data = (ForumBean) view.getTag();
                if (data != null) {
                    // Type "5" or "6" opens LoreInfoActivity with the id, a title chosen by type,
                    // the H5 url and the whole bean. Any other type opens PostInfoActivity with
                    // only the id.
                    if (data.getType().equals("5") || data.getType().equals("6")) {
                        Intent intent = new Intent(context, LoreInfoActivity.class);
                        intent.putExtra("post_id", data.getId());
                        if (data.getType().equals("5")) {
                            intent.putExtra("title", "文章详情");
                        } else {
                            intent.putExtra("title", "知识详情");
                        }
                        intent.putExtra("url", data.getH5url());
                        intent.putExtra("forum", data);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, PostInfoActivity.class);
                        intent.putExtra("post_id", data.getId());
                        context.startActivity(intent);
                    }

                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page is advanced only when the footer allows loading. loadFail reverses the
        // increment if the request fails.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page++;
            requestListForum();
        }
    }

    public void onRequestData() {
        // Both callbacks of requestListForum dismiss this dialog.
        DialogUtils.showLoadingDialog(context);
        pageBeforeRefresh = page;
        page = 1;
        needRefData = false;
        requestListForum();
    }

    /**
     * Posts page, num and a fixed type "4". NetJSONManager parses the reply into ForumListApiBean.
     */
    private void requestListForum() {
        isLoad = true;
        emptyView.setVisibility(View.GONE);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_LIST_INDEX);
        request.add("page", page);
        request.add("num", limit);
        request.add("type", "4");
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                ForumListApiBean actApiBean = (ForumListApiBean) object;
                if (actApiBean != null) {
                    if (actApiBean.getCode() == 1) {
                        if (actApiBean.getData() != null) {
                            // Page 1 is a refresh, so the existing rows are cleared and the
                            // response replaces them instead of being appended.
                            if (page == 1) {
                                postHomeListAdapter.clean();
                            }
                            postHomeListAdapter.addData(actApiBean.getData().getDataArray());
                            // A full page (for example 20 rows) hides the footer so scrolling can
                            // load more. A shorter page (for example 7 rows) or a null array marks
                            // the end.
                            if (actApiBean.getData().getDataArray() != null && actApiBean.getData().getDataArray().size() >= limit) {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            } else {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                                // The empty view appears only on the first page and only when the
                                // adapter ends up holding no rows.
                                if (page == 1 && postHomeListAdapter.getItemCount() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            if (page == 1 && postHomeListAdapter.getItemCount() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Any code other than 1 shows the server's message and is handled as a
                        // failed load.
                        Toast.makeText(context, actApiBean.getMsg(), Toast.LENGTH_LONG).show();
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
        }, ForumListApiBean.class);
    }

    private void loadFail() {
        // Stops any pull-to-refresh indicator and shows the error footer.
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        // Roll back the increment so the next load-more retries the same page. For example, a
        // failed page 3 resets to 2. A failed refresh goes back to the page shown before it, or
        // to 0 with nothing shown, so the next load-more asks for page 1.
        page--;
        if (page < 1) {
            page = postHomeListAdapter.getItemCount() == 0 ? 0 : pageBeforeRefresh;
        }
        // When nothing is listed after a failed first load, the empty view is shown and isLoad is
        // cleared.
        if (page <= 1 && postHomeListAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            isLoad = false;
        }
    }
}
