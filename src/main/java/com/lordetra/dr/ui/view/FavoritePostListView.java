/*
 * Shows the user's collected posts in a paged list and lets a long-pressed item be removed from
 * the collection. onRequestData loads page 1, and onLoadMore advances the shared page counter
 * before requestList posts it with a page size of 20. The response either replaces the list (page
 * 1) or appends to it, and it sets the footer state. A long press stores the item's id in postId
 * and shows a mask over that row, and the mask's callback sends the removal request, after which a
 * success reloads from page 1. Scrolling hides the mask and clears postId, so no removal can be
 * sent for a row the user has scrolled away from.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.post.LoreInfoActivity;
import com.lordetra.dr.activity.post.PostInfoActivity;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.bean.apiBean.ForumListApiBean;
import com.lordetra.dr.bean.apiBean.LivesAddPreApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.MyPostListAdapter;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.ui.view.pullrefresh.OnItemLongClickListener;
import com.lordetra.dr.util.DialogUtils;

public class FavoritePostListView extends LinearLayout implements
        OnLoadMoreListener, IRecyclerView.ScrollCallbackListener, ItemMaskLayout.ItemMaskClickListener {

    private IRecyclerView recyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * Page of the next or in-flight request. onRequestData resets it to 1, onLoadMore raises it
     * and loadFail lowers it again. It is read again when a response arrives to decide between
     * replacing and appending.
     */
    private int page = 1;
    /**
     * Page size sent as num. A response with at least this many items is taken to mean more pages
     * may follow.
     */
    private final int limit = 20;
    private MyPostListAdapter listAdapter;
    private ItemLongClickMaskHelper maskHelper;
    /**
     * Id of the long-pressed post awaiting removal. Null or empty means nothing is selected, and
     * delect checks for that before sending a request.
     */
    private String postId;
    private LinearLayout root;
    private Context context;
    private int itemLongClickPosition;
    private View emptyView;

    public FavoritePostListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FavoritePostListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so the ids looked up below must exist in
        // view_favoritelist.
        LayoutInflater.from(context).inflate(R.layout.view_favoritelist, this);

        emptyView = findViewById(R.id.view_empty);
        // Stays hidden until a first-page response comes back with no items.
        emptyView.setVisibility(GONE);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);

        LinearLayoutManager manager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(manager);
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();

        listAdapter = new MyPostListAdapter(context);
        listAdapter.showAuthor(true);
        recyclerView.setIAdapter(listAdapter);
        recyclerView.setScrollCallbackListener(this);
        recyclerView.setOnLoadMoreListener(this);
        maskHelper = new ItemLongClickMaskHelper(context);
        maskHelper.setMaskItemListener(this);

        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any open long-press mask is closed before navigating, so it does not stay over
                // the row.
                maskHelper.dismissItemMaskLayout();
                try {
                    ForumBean data = (ForumBean) view.getTag();
                    if (data != null) {
                        // Types 5 and 6 open the web-based detail screen with the post's h5 url
                        // and the whole bean, and they differ only in the title extra. Every other
                        // type opens the native post screen with just the id.
                        if (data.getType().equals("5") || data.getType().equals("6")) {
                            Intent intent = new Intent(context,
                                    LoreInfoActivity.class);
                            intent.putExtra("post_id", data.getId());
                            if (data.getType().equals("5")) {
                                intent.putExtra("title", "文章详情");
                            } else {
                                intent.putExtra("title", "知识详情");
                            }
                            intent.putExtra("url", data.getH5url());
                            intent.putExtra("forum",data);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context,
                                    PostInfoActivity.class);
                            intent.putExtra("post_id", data.getId());
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        listAdapter.setOnLongItemClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                itemLongClickPosition = position;
                // Each row is expected to carry its ForumBean as the view tag. If the tag is null,
                // postId keeps its previous value.
                ForumBean data = (ForumBean) view.getTag();
                if (data != null) {
                    postId = data.getId();
                }

                // The row view is cast to FrameLayout, so item layouts need one as their root. The
                // position is handed to the mask helper as a string.
                maskHelper.setRootFrameLayout(
                        (FrameLayout) view,
                        position + "");
                // Returning true consumes the long press, so it is not also treated as a click.
                return true;
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Advancing page before requestList makes the request ask for the next page. If that
        // request fails, loadFail steps page back.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page++;
            requestList();
        }
    }

    @Override
    public void scrollChanged() {
        // Clearing postId together with the mask stops a later mask callback from removing an item
        // the user has scrolled away from.
        maskHelper.dismissItemMaskLayout();
        postId = "";
    }

    @Override
    public void delect() {
        // TextUtils.isEmpty covers both null and empty, so no request goes out when nothing was
        // long-pressed or scrolling cleared the selection.
        if (!TextUtils.isEmpty(postId)) {
            requestDelCollection(postId);
        }
    }

    /**
     * Entry point for a full refresh. Resetting page makes the response handler clear the adapter
     * before adding.
     */
    public void onRequestData() {
        page = 1;
        requestList();
    }

    private void loadFail() {
        // Stops any refresh spinner and puts the footer into its error state.
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        // Undoes the increment from onLoadMore(). For example, a failed load of page 3 leaves page
        // at 2. A failed first-page load goes to 0, so the next load-more asks for page 1 again.
        page--;
        if (page < 0) {
            page = 0;
        }
    }

    private void requestList() {
        // The loading dialog is dismissed in both onSucceed and onFailed.
        DialogUtils.showLoadingDialog(context, false);
        // The empty view is hidden before each request, so it only reappears if this response is
        // again empty on page 1.
        emptyView.setVisibility(GONE);
        Request<String> request = NetJSONManager
                .post(ApiConstant.POST_FORUM_FORUM_LIST_MYCOLLECTION);
        request.add("page", page);
        request.add("num", limit);
        NetJSONManager.getInstance().add(request,
                new NetResponseListener() {
                    @Override
                    public void onSucceed(Object obj) {
                        DialogUtils.dismissLoadingDialog();
                        // The result is cast to the class passed as the last argument of add. A
                        // null result is handled like a network failure.
                        ForumListApiBean conferencelistApiBean = (ForumListApiBean) obj;
                        if (conferencelistApiBean != null) {
                            // Any code other than 1 shows the server message and rolls page back,
                            // the same as a failed request.
                            if (conferencelistApiBean.getCode() != 1) {
                                Toast.makeText(context, conferencelistApiBean.getMsg(), Toast.LENGTH_LONG).show();
                                loadFail();
                            } else {
                                if (conferencelistApiBean.getData() != null) {

                                    // Page is read when the response arrives: page 1 replaces the
                                    // list and later pages append.
                                    if (FavoritePostListView.this.page == 1) {
                                        listAdapter.clean();
                                    }
                                    listAdapter.addData(conferencelistApiBean.getData().getDataArray());

                                    // The empty view depends on the adapter's total count after
                                    // adding, not only on this response.
                                    if (FavoritePostListView.this.page == 1 && listAdapter.getItemCount() == 0) {
                                        emptyView.setVisibility(VISIBLE);
                                    }

                                    // With limit 20, a response of 20 items hides the footer so
                                    // the next scroll can ask for the following page. A response
                                    // of 7 items, or a null array, marks the end.
                                    if (conferencelistApiBean.getData().getDataArray() != null && conferencelistApiBean.getData().getDataArray().size() >= limit) {
                                        loadMoreFooterView
                                                .setStatus(LoadMoreFooterView.Status.GONE);
                                    } else {
                                        loadMoreFooterView
                                                .setStatus(LoadMoreFooterView.Status.THE_END);
                                    }
                                } else {
                                    // A null data block is treated as the end of the list, and the
                                    // items already shown are left in place.
                                    loadMoreFooterView
                                            .setStatus(LoadMoreFooterView.Status.THE_END);
                                }
                            }
                        } else {
                            loadFail();
                        }
                    }

                    @Override
                    public void onFailed(String url, Object tag,
                                         Exception exception, int resCode, long ms) {
                        DialogUtils.dismissLoadingDialog();
                        loadFail();
                    }

                }, ForumListApiBean.class);

    }

    private void requestDelCollection(String postId) {
        DialogUtils.showLoadingDialog(context);
        Request<String> request = NetJSONManager
                .post(ApiConstant.POST_FORUM_DEL_COLLECTION);
        // The server is sent the post id, not the adapter position.
        request.add("id", postId);
        NetJSONManager.getInstance().add(request,
                new NetResponseListener() {
                    @Override
                    public void onSucceed(Object obj) {
                        DialogUtils.dismissLoadingDialog();
                        LivesAddPreApiBean live = (LivesAddPreApiBean) obj;
                        if (live != null) {
                            // The code check and the data check are separate. The server message
                            // is shown for any code other than 1, and the block below runs
                            // whenever data is non-null.
                            if (live.getCode() != 1) {
                                Toast.makeText(context, live.getMsg(), Toast.LENGTH_LONG).show();
                            }
                            if (live.getData() != null) {
                                if (maskHelper != null) {
                                    maskHelper.dismissItemMaskLayout();
                                }
                                Toast.makeText(context, "取消收藏成功",Toast.LENGTH_LONG).show();
                                // Reloading from page 1 replaces the whole list, so the removed
                                // item disappears without any adjustment of positions in the
                                // adapter.
                                onRequestData();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String url, Object tag,
                                         Exception exception, int resCode, long ms) {
                        DialogUtils.dismissLoadingDialog();
                        // On failure the mask is not dismissed and postId is kept, so the same
                        // item can be tried again.
                        Toast.makeText(context, "取消收藏失败",Toast.LENGTH_LONG).show();
                    }

                }, LivesAddPreApiBean.class);

    }
}
