/*
 * Shows the signed-in user's own forum posts as a paged list, with infinite scroll and long-press
 * deletion. onRequestData reloads from page 1, and onLoadMore asks for the next page. Both go
 * through requestListForum, whose callback either fills the adapter and sets the footer state or
 * calls loadFail to roll the page counter back. A long press stores the post id and shows a mask
 * over the row. The mask's delete callback sends the delete request, and a success triggers a full
 * reload. Scrolling hides the mask and forgets the id.
 */
package com.lordetra.dr.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.post.PostInfoActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.bean.apiBean.ForumListApiBean;
import com.lordetra.dr.bean.apiBean.LivesDelApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.MyPostListAdapter;
import com.lordetra.dr.ui.view.ItemLongClickMaskHelper;
import com.lordetra.dr.ui.view.ItemMaskLayout;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.ui.view.pullrefresh.OnItemLongClickListener;
import com.lordetra.dr.util.DialogUtils;

public class PostListActivity extends BaseActivity implements OnLoadMoreListener, IRecyclerView.ScrollCallbackListener, ItemMaskLayout.ItemMaskClickListener {

    /**
     * Static, so it is shared across instances; onResume reloads the list from page 1 when it is
     * true and then clears it.
     */
    public static boolean needRef = false; //是否需要刷新列表
    /**
     * Page size: it is sent as "num", and a page that returns fewer rows than this is taken as the
     * last one.
     */
    private final int limit = 20;
    private IRecyclerView recyclerView;
    private MyPostListAdapter postHomeListAdapter;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * The page most recently requested; it is incremented before a load-more request and
     * decremented again by loadFail.
     */
    private int page = 1;   //页码
    /**
     * The page value saved when a refresh resets page to 1, so a failed refresh can restore it
     * while rows are still shown.
     */
    private int pageBeforeRefresh = 1;
    private View emptyView;//无数据占位view

    private ItemLongClickMaskHelper maskHelper;
    /**
     * Set by a long press and cleared by scrolling; delect only sends a request while it is
     * non-empty.
     */
    private String postId;//长按删除的ID


    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_postlist);

        // Cleared at setup so that a stale true value does not force an extra reload on the first
        // onResume.
        needRef=false;
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        maskHelper = new ItemLongClickMaskHelper(this);
        maskHelper.setMaskItemListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        postHomeListAdapter = new MyPostListAdapter(this);
        recyclerView.setIAdapter(postHomeListAdapter);
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(this);

        postHomeListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int i) {
                maskHelper.dismissItemMaskLayout();
                //把点击的position处的数据传过去
                ForumBean tv = (ForumBean) v.getTag();

                // Row views carry their ForumBean as the tag; a row without one is ignored.
                if (tv != null) {
                    Intent intent=new Intent(PostListActivity.this, PostInfoActivity.class);
                    intent.putExtra("post_id",tv.getId());
                    startActivity(intent);

                }
            }
        });

        postHomeListAdapter.setOnLongItemClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View v, int position) {


                ForumBean tv = (ForumBean) v.getTag();
                if (tv != null) {
                    postId = tv.getId();
                }
                // The row view is cast to FrameLayout so the mask can be laid over it; the
                // position is passed as a string. Returning true consumes the press, so no click
                // follows it.
                maskHelper.setRootFrameLayout((FrameLayout) v, position + "");
                return true;
            }
        });

    }


    @Override
    protected void onRequestData() {
        DialogUtils.showLoadingDialog(this);
        // Saves the current page before the reset. Example: on page 3, pageBeforeRefresh becomes 3
        // and page becomes 1.
        pageBeforeRefresh = page;
        page = 1;
        requestListForum();
    }

    @Override
    protected void onEvent() {


    }


    @Override
    public void onLoadMore() {
        // Each load-more request is gated on the footer and sets it to LOADING before the page
        // moves forward.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page += 1;
            requestListForum();

        }
    }

    private void requestListForum() {
        // Hidden before every request; the callbacks show it again only when page 1 comes back
        // empty.
        emptyView.setVisibility(View.GONE);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_FORUM_LIST_MY);
        request.add("page", page);
        request.add("num", limit);
        request.add("status", "-1");
        request.add("is_select", "-1");

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object result) {
                DialogUtils.dismissLoadingDialog();
                ForumListApiBean res = (ForumListApiBean) result;

                if (res != null) {
                    if (res.getCode() != 1) {
                        Toast.makeText(PostListActivity.this, res.getMsg(), Toast.LENGTH_LONG).show();
                        loadFail();
                    } else if (res.getData() != null) {
                        // Page 1 replaces the adapter contents, while later pages append to them.
                        if (page == 1) {
                            postHomeListAdapter.clean();
                        }
                        postHomeListAdapter.addData(res.getData().getDataArray());

                        // With limit 20, a page of 20 rows hides the footer so scrolling can load
                        // more, while a page of 7 rows marks THE_END.
                        if (res.getData().getDataArray() != null && res.getData().getDataArray().size() >= limit) {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            if (page == 1) {
                                if (res.getData().getDataArray() == null || res.getData().getDataArray().size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    } else {
                        // A success with no data object is treated as the end of the list.
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                        if (page == 1) {
                            emptyView.setVisibility(View.VISIBLE);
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
     * Undoes the page step of the failed request. Example: load-more of page 4 fails, so page goes
     * back to 3. If a refresh from page 3 fails, page drops to 0, then becomes 3 again if rows
     * remain, or stays 0 if the list is empty. In that case the next load-more asks for page 1 and
     * clears the adapter.
     */
    private void loadFail() {
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        page -= 1;
        if (page < 1) {
            page = postHomeListAdapter.getItemCount() == 0 ? 0 : pageBeforeRefresh;
        }
        if (page <= 1 && postHomeListAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void delect() {
        if (!TextUtils.isEmpty(postId)) {
            requestDelPost();
        }
    }

    @Override
    public void scrollChanged() {
        maskHelper.dismissItemMaskLayout();
        postId = "";
    }



    //删除帖子请求
    private void requestDelPost() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_DEL);
        request.add("id", postId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object result) {
                DialogUtils.dismissLoadingDialog();
                LivesDelApiBean res = (LivesDelApiBean) result;
                if (res != null) {
                    if (res.getCode() != 1) {
                        Toast.makeText(PostListActivity.this, res.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        if (maskHelper != null) {
                            maskHelper.dismissItemMaskLayout();
                        }
                        // Reloads from page 1, so the deleted post drops out of the list.
                        onRequestData();
                        Toast.makeText(PostListActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PostListActivity.this, "删除帖子失败", Toast.LENGTH_LONG).show();
            }
        }, LivesDelApiBean.class);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset after the reload starts, so a single true value triggers one reload.
        if(needRef){
            onRequestData();
            needRef=false;
        }
    }
}
