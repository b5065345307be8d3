/*
 * Lists a doctor's posts page by page, using the doctor id from the launching intent.
 * onRequestData shows a loading dialog and fetches page 1, and onLoadMore fetches the next page
 * when the footer allows it. Both go through requestListForum, which sends the page, a size of 20
 * and the doctor id, then clears, appends, ends or fails the list from the reply. The page field
 * is the shared state: load-more advances it before the request and loadFail steps it back.
 * Tapping a row opens PostInfoActivity with the id of the bean held in that row's tag.
 */
package com.lordetra.dr.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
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
import com.lordetra.dr.util.DialogUtils;

/**
 * 医生的帖子列表界面
 */
public class PostListByDoctorActivity extends BaseActivity implements OnLoadMoreListener{
    private IRecyclerView recyclerView;
    private MyPostListAdapter postHomeListAdapter;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * Public static, so any code can ask for a reload. onResume refetches page 1 while it is true
     * and then clears it, and onInitView resets it when the screen is created.
     */
    public static boolean needRef = false;
    private View emptyView;
    private String doctorId;

    @Override
    protected void onInitVariable() {
        // Read once; every request sends it as the did parameter.
        doctorId = getIntent().getStringExtra("doctor_id");
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_postlist_by_doctor);
        needRef = false;

        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.view_empty);
        // Hidden until a reply or failure shows there are no rows.
        emptyView.setVisibility(View.GONE);

        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        postHomeListAdapter = new MyPostListAdapter(this);
        recyclerView.setIAdapter(postHomeListAdapter);
        // The footer's status records loading, end and error, and gates further load-more calls.
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(this);
        postHomeListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View parent, int position) {
                // Rows whose tag holds no bean are ignored.
                ForumBean forumBean = (ForumBean) parent.getTag();
                if(forumBean != null) {
                    Intent intent = new Intent(PostListByDoctorActivity.this, PostInfoActivity.class);
                    intent.putExtra("post_id", forumBean.getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onRequestData() {
        DialogUtils.showLoadingDialog(this);
        // Going back to page 1 makes the success handler clear the adapter before adding rows.
        page = 1;
        requestListForum();
    }

    @Override
    protected void onEvent() {

    }
    /**
     * Page number for the next request; 1 means a fresh list.
     */
    private int page = 1;
    /**
     * Page size: a reply with fewer rows than this marks the end.
     */
    private final int limit = 20;
    @Override
    public void onLoadMore() {
        // page is bumped before the request and loadFail undoes it if the request fails.
        if(loadMoreFooterView.canLoadMore()){
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page++;
            requestListForum();
        }
    }

    /**
     * 请求论坛列表
     */
    private void requestListForum() {
        // Hidden before every request, so a stale empty state does not linger while data loads.
        emptyView.setVisibility(View.GONE);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_FORUM_LIST_DOCTOR);
        request.add("page", page);
        request.add("num", limit);
        request.add("did", doctorId);
        NetJSONManager.getInstance().add(request, new NetResponseListener<ForumListApiBean>() {
            @Override
            public void onSucceed(ForumListApiBean response) {
                DialogUtils.dismissLoadingDialog();
                if(response != null) {
                    // Any code other than 1 is a failure: the server's message is toasted and the
                    // page step is undone.
                    if(response.getCode() != 1){
                        Toast.makeText(PostListByDoctorActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                        loadFail();
                    }else{
                        ForumListApiBean.Data data = response.getData();
                        if(data != null){
                            // Only the first page replaces the list; later pages append.
                            if(page == 1){
                                postHomeListAdapter.clean();
                            }
                            postHomeListAdapter.addData(data.getDataArray());
                            // A short page ends paging. With 7 rows and a limit of 20, the footer
                            // shows THE_END; exactly 20 rows sets it to GONE, so another load may
                            // follow even if that next page turns out empty.
                            if(data.getDataArray() == null || data.getDataArray().size()
                                    < limit){
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                                if(page == 1){
                                    // The empty view shows only for a first page with no rows.
                                    if(data.getDataArray() == null || data.getDataArray().size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else{
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            }
                        }else{//data为null,空数据
                            // A missing data object ends paging the same way as an empty list.
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            if(page == 1){
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }else{
                    // A null reply is handled like a failed request.
                    loadFail();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode,
                                 long networkMillis) {
                // Network failures dismiss the dialog and take the same path as a bad code.
                DialogUtils.dismissLoadingDialog();
                loadFail();
            }
        }, ForumListApiBean.class);
    }

    /**
     * Undoes the page++ from onLoadMore so a retry requests the failed page again. A failed first
     * page goes to 0, so the next load-more asks for page 1. The empty view shows only with no rows.
     */
    private void loadFail(){
        // Stops any refresh indicator so it does not spin after a failure.
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        page--;
        if(page < 0){
            page = 0;
        }
        if(page <= 1 && postHomeListAdapter.getItemCount() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on return when another screen has set the flag.
        if(needRef){
            onRequestData();
            needRef = false;
        }
    }
}
