/*
 * Shows the user's collected live sessions as a paged vertical list and lets one be removed from
 * the collection through a long-press mask. Pages of limit items are fetched starting from page,
 * which onRequestData resets to 1 and onLoadMore advances. A full page keeps load-more open, a
 * short one marks the end, and loadFail steps page back so the same page is retried. A long press
 * records that row's live id in liveId and shows the mask over the row; the mask's delete callback
 * posts that id, and success reloads from page 1. Scrolling closes the mask and clears liveId, so
 * a later delete sends nothing.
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
import com.lordetra.dr.activity.live.LivePlayBackActivity;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.bean.apiBean.LivedApiBean;
import com.lordetra.dr.bean.apiBean.LivesAddPreApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.FavoriteLiveListAdapter;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.util.DialogUtils;

/**
 * Acts as its own load-more listener, scroll callback and mask click listener, so the three
 * callbacks share page and liveId directly.
 */
public class FavoriteLiveListView extends LinearLayout implements OnLoadMoreListener, IRecyclerView.ScrollCallbackListener, ItemMaskLayout.ItemMaskClickListener {

    private Context context;

    private IRecyclerView recyclerView;

    private View emptyView;

    private LoadMoreFooterView loadMoreFooterView;

    private FavoriteLiveListAdapter liveListAdapter;

    /**
     * Page size sent as "num"; a response with at least this many items is taken to mean another
     * page may exist.
     */
    private final int limit = 20;

    /**
     * One-based page index of the most recent request; page 1 replaces the adapter contents, later
     * pages append.
     */
    private int page = 1;

    //长按开始的item位置索引
    private int itemLongClickPosition;

    //条目蒙层
    private ItemLongClickMaskHelper maskHelper;

    private LinearLayout root;

    /**
     * Id of the long-pressed live awaiting a possible delete; null or empty when nothing is
     * targeted.
     */
    private String liveId;



    public FavoriteLiveListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FavoriteLiveListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_favoritelist, this);
        emptyView = findViewById(R.id.view_empty);
        // Hidden until a first-page load returns no items, and hidden again at the start of every
        // request.
        emptyView.setVisibility(View.GONE);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();

        liveListAdapter = new FavoriteLiveListAdapter(context);
        recyclerView.setIAdapter(liveListAdapter);

        recyclerView.setScrollCallbackListener(this);
        recyclerView.setOnLoadMoreListener(this);

        //长按蒙版
        maskHelper = new ItemLongClickMaskHelper(context);
        maskHelper.setMaskItemListener(this);


        // A tap closes any open mask first, then opens playback for the LivedItemBean the adapter
        // stored as the row view's tag; a missing or wrongly typed tag is ignored.
        liveListAdapter.setOnItemClickListener(new com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                maskHelper.dismissItemMaskLayout();
                try {
                    LivedItemBean livedItemBean = (LivedItemBean) view.getTag();
                    if (livedItemBean != null) {
                        Intent intent = new Intent(context, LivePlayBackActivity.class);
                        intent.putExtra("live_id", livedItemBean.getId());
                        context.startActivity(intent);
                    }
                }catch (Exception e) {

                }
            }
        });
        liveListAdapter.setOnLongItemClickListener(new com.lordetra.dr.ui.view.pullrefresh.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View v, int position) {
                // The row view is cast to FrameLayout so the mask can be laid over it, keyed by
                // the position as a string; if the tag is null, liveId keeps its previous value.
                itemLongClickPosition = position;
                LivedItemBean livedItemBean = (LivedItemBean) v.getTag();
                if (livedItemBean != null) {
                    liveId = livedItemBean.getId();
                }
                //弹出蒙版
                maskHelper.setRootFrameLayout((FrameLayout)v, position+"");
                return true;
            }
        });
    }

    @Override
    public void onLoadMore() {
        // page only advances when the footer reports it can load more, and the footer is set to
        // LOADING before the request goes out.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page++;
            requestLivedList();
        }
    }

    @Override
    public void scrollChanged() {
        maskHelper.dismissItemMaskLayout();
        // Clearing liveId means a delete arriving after a scroll is dropped by the empty check in
        // delect.
        liveId = "";
    }

    @Override
    public void delect() {
        if (!TextUtils.isEmpty(liveId)) {
            requestLivesDelCollection(liveId);
        }

    }

    /**
     * 从第一页重新加载
     */
    public void onRequestData() {
        // Resetting to 1 makes the success handler clear the adapter before adding, so this serves
        // both as the first load and as a refresh.
        page = 1;
        requestLivedList();
    }

    private void loadFail() {
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        // Undoes the increment from onLoadMore so the next load retries the same page. For
        // example, a failed page 3 goes back to 2, and a failed page 1 becomes 0, so the next
        // load asks for page 1 again.
        page = page - 1;
        if (page < 0) page = 0;
    }

    /**
     * 我的收藏列表
     */
    private void requestLivedList() {
        DialogUtils.showLoadingDialog(context, false);
        emptyView.setVisibility(View.GONE);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_LIST_MYCOLLECTION);
        request.add("page", page);
        request.add("num", limit);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                LivedApiBean conferencelistApiBean = (LivedApiBean) obj;
                if (conferencelistApiBean != null) {
                    if (conferencelistApiBean.getCode() != 1) {
                        Toast.makeText(context, conferencelistApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        loadFail();
                    } else {
                        if (conferencelistApiBean.getData() != null) {
                            if (page == 1) {
                                liveListAdapter.clean();
                            }
                            liveListAdapter.addData(conferencelistApiBean.getData().getDataArray());

                            // The empty view appears only when the first page comes back with no
                            // rows; an empty later page just ends loading.
                            if (page == 1 && liveListAdapter.getItemCount() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }

                            // Example with limit 20: a page of 20 items sets the footer to GONE so
                            // onLoadMore may fetch the next page, while 7 items or a null array
                            // set THE_END.
                            if (conferencelistApiBean.getData().getDataArray() != null && conferencelistApiBean.getData().getDataArray().size() >= limit) {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            } else {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            }
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                        }
                    }
                } else {
                    // A null parsed body is handled like a network failure, so page is stepped
                    // back and the footer shows the error state.
                    loadFail();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int resCode, long ms) {
                DialogUtils.dismissLoadingDialog();
                loadFail();
            }
        }, LivedApiBean.class);
    }

    /**
     * 取消收藏
     */
    private void requestLivesDelCollection(final String liveId) {
        // The parameter shadows the field, so the id sent is the one read when delect fired.
        DialogUtils.showLoadingDialog(context);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_DEL_COLLECTION);
        request.add("id", liveId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                LivesAddPreApiBean live = (LivesAddPreApiBean) obj;
                if (live != null) {
                    if (live.getCode() != 1) {
                        Toast.makeText(context, live.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    // Success handling keys on getData() being non-null, separately from the code
                    // check above: it closes the mask, reports success and reloads from page 1 so
                    // the removed item leaves the list.
                    if (live.getData() != null) {
                        if (maskHelper != null) {
                            maskHelper.dismissItemMaskLayout();
                        }
                        Toast.makeText(context, "取消收藏成功", Toast.LENGTH_LONG).show();
                        onRequestData();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int resCode, long ms) {
                // On failure the mask is left as it is, liveId is kept and nothing is reloaded.
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(context, "取消收藏失败", Toast.LENGTH_LONG).show();
            }
        }, LivesAddPreApiBean.class);
    }
}
