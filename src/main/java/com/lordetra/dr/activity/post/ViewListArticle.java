/*
 * A LinearLayout that inflates a post list and loads forum items of type "5" from the forum list
 * endpoint in pages of 20. onRequestData reloads from page 1 behind a loading dialog and remembers
 * the page shown before. Scrolling to the end calls onLoadMore, which moves to the next page while
 * the footer allows it. On success, page 1 replaces the adapter contents and later pages append;
 * the footer shows GONE after a full page and THE_END otherwise, and the empty view appears when
 * nothing is listed. On failure, loadFail rolls the page back. Tapping an item opens a detail
 * screen chosen by the item's type.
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

public class ViewListArticle extends LinearLayout implements OnLoadMoreListener {

    private IRecyclerView recyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    private PostHomeListAdapter postHomeListAdapter;
    /**
     * A response with at least this many items is taken to mean more pages may exist.
     */
    private final int limit = 20;//分页的数据
    /**
     * Page sent by the next request; it can be 0 after a failed first load with nothing shown.
     */
    private int page = 1;//页码
    /**
     * Page to return to if a refresh fails while items are still shown.
     */
    private int pageBeforeRefresh = 1;
    private Context context;
    private View emptyView;
    /**
     * Set true when a request is sent; it goes back to false only when a failure leaves the list
     * empty.
     */
    private boolean isLoad = false;
    public ViewListArticle(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ViewListArticle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Static, so it is shared by every instance; construction and onRequestData clear it, and no
     * code in this class sets it true.
     */
    public static boolean needRefData = false;

    public boolean isLoad() {
        return isLoad;
    }

    private void initView() {
        isLoad = false;
        needRefData = false;
        LayoutInflater.from(context).inflate(R.layout.view_post_list, this);
        emptyView = findViewById(R.id.view_empty);
        emptyView.setVisibility(GONE);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        postHomeListAdapter = new PostHomeListAdapter(context);
        recyclerView.setIAdapter(postHomeListAdapter);
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(this);
        postHomeListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item comes from the view's tag, so taps on views without a tag do nothing.
                ForumBean data = (ForumBean) view.getTag();
                if (data != null) {
                    // Types "5" and "6" open LoreInfoActivity with a title, the H5 URL and the
                    // whole bean; any other type opens PostInfoActivity with only the id.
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
        // Asks the footer whether another page may be requested; page advances only when it allows
        // one.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page++;
            requestListForum();
        }
    }

    public void onRequestData() {
        DialogUtils.showLoadingDialog(context);
        // Saved before the reset so loadFail can go back to it.
        pageBeforeRefresh = page;
        page = 1;
        requestListForum();
        // Cleared as soon as the request is sent, not when the response arrives.
        needRefData = false;
    }


    /**
     * 获取帖子数据
     */
    private void requestListForum() {
        isLoad = true;
        emptyView.setVisibility(GONE);

        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_LIST_INDEX);
        request.add("page", page);
        request.add("num", limit);
        request.add("type", "5");
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                ForumListApiBean forumListApiBean = (ForumListApiBean) obj;
                if (forumListApiBean != null) {
                    if (forumListApiBean.getCode() == 1) {
                        if (forumListApiBean.getData() != null) {
                            // Page 1 replaces the contents; later pages append.
                            if (page == 1) {
                                postHomeListAdapter.clean();
                            }
                            postHomeListAdapter.addData(forumListApiBean.getData().getDataArray());
                            // For example, 20 items set the footer to GONE, while 7 items or a
                            // null list set it to THE_END.
                            if (forumListApiBean.getData().getDataArray() != null && forumListApiBean.getData().getDataArray().size() >= limit) {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);

                            } else {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                                // The empty view appears only for the first page with nothing in
                                // the adapter.
                                if (page == 1 && postHomeListAdapter.getItemCount() == 0) {
                                    emptyView.setVisibility(VISIBLE);
                                }
                            }
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            if (page == 1 && postHomeListAdapter.getItemCount() == 0) {
                                emptyView.setVisibility(VISIBLE);
                            }
                        }
                    } else {
                        // Any code other than 1 shows the server message and is then handled as a
                        // failure.
                        Toast.makeText(context, forumListApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        loadFail();
                    }
                } else {
                    loadFail();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int resCode, long ms) {
                DialogUtils.dismissLoadingDialog();
                loadFail();
            }

        }, ForumListApiBean.class);
    }

    private void loadFail() {
        // Stops any refresh indicator before the footer shows the error state.
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        // The page is rolled back. A failed first page goes back to the page shown before it, or
        // to 0 with nothing shown, so the next load-more asks for page 1.
        page--;
        if (page < 1) {
            page = postHomeListAdapter.getItemCount() == 0 ? 0 : pageBeforeRefresh;
        }
        // Page 0 or 1 with an empty adapter shows the empty view and clears isLoad.
        if (page <= 1 && postHomeListAdapter.getItemCount() == 0) {
            emptyView.setVisibility(VISIBLE);
            isLoad = false;
        }
    }


}
