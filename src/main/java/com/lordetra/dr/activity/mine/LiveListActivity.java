/*
 * Shows a paged list of live sessions, either the user's own or, when a "doctor_id" extra is
 * present, that doctor's. Pages of 20 load through the IRecyclerView load-more footer. A response
 * shorter than 20 items marks the end, and a failure puts the page counter back so the same page
 * can be fetched again. A tapped item is routed by its status string: some statuses open the info
 * screen, some open playback, and "6" opens a popup that deletes the session and then reloads from
 * page 1. The static needRefData flag lets other code request a full reload on the next resume.
 */
package com.lordetra.dr.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.live.LiveInfoActivity;
import com.lordetra.dr.activity.live.LivePlayBackActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.bean.apiBean.LivedApiBean;
import com.lordetra.dr.bean.apiBean.LivesDelApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.LiveListAdapter;
import com.lordetra.dr.ui.view.CommonPopup;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;

public class LiveListActivity extends BaseActivity implements OnLoadMoreListener {
    private LiveListAdapter liveListAdapter;
    private IRecyclerView recyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * Sent as "num" on every request, and also the end-of-list threshold: a page with fewer than
     * 20 items means no more pages.
     */
    private final int limit=20;
    /**
     * One-based page number. onRequestData resets it, onLoadMore increments it before requesting,
     * and loadFail decrements it.
     */
    private int page=1;
    private String doctorId;
    /**
     * Static so it can be set without a reference to this instance. onResume reloads once and then
     * clears it.
     */
    public static boolean needRefData=false;
    private CommonPopup delectLivePopup;
    private RelativeLayout root;
    /**
     * Set when a status "6" item is tapped and read later by requestLiveDel, after the user
     * confirms in the popup.
     */
    private String delLiveId;
    private View emptyView;

    @Override
    protected void onInitVariable() {
        // A null or empty id selects the user's own list in onRequestData and onLoadMore.
        doctorId=this.getIntent().getStringExtra("doctor_id");
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_live_list);
        // Drops any leftover refresh request, since the first load happens anyway.
        needRefData=false;
        recyclerView=(IRecyclerView)findViewById(R.id.recyclerview);
        root=(RelativeLayout)findViewById(R.id.root);
        emptyView=findViewById(R.id.view_empty);
        // Stays hidden unless the first page comes back with no items.
        emptyView.setVisibility(View.GONE);
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        liveListAdapter=new LiveListAdapter(this);
        LinearLayoutManager manager= new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setIAdapter(liveListAdapter);
        recyclerView.setOnLoadMoreListener(this);
        liveListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked view's tag must hold the item's LivedItemBean; the status switch
                // reads it.
                LivedItemBean livedItemBean=(LivedItemBean) view.getTag();
                // Status strings not listed here fall through and do nothing, as does "2".
                switch (livedItemBean.getStatus()){
                    case "0":
                    case "1":
                    case "5":
                    {
                        Intent intent=new Intent(LiveListActivity.this, LiveInfoActivity.class);
                        intent.putExtra("live_id", livedItemBean.getId());
                        startActivity(intent);
                        break;
                    }
                    case "6":
                    {
                        // Stored before the popup opens because the popup's OK callback has no
                        // item of its own and relies on this field.
                        delLiveId=livedItemBean.getId();
                        delectLivePopup.show(root);
                        break;
                    }
                    case "2":
                    {
                        break;
                    }
                    case "3":
                    case "4":
                    {
                        Intent intent=new Intent(LiveListActivity.this, LivePlayBackActivity.class);
                        intent.putExtra("live_id", livedItemBean.getId());
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
        initDelectLivePopup();
    }

    /**
     * 初始化删除直播Popup
     */
    private void initDelectLivePopup() {
        // Built once per screen and reused for every delete; the tap, back key and OK button all
        // act on whichever id was last stored.
        delectLivePopup=new CommonPopup(this);
        delectLivePopup.setOutsideCancel(true);
        delectLivePopup.setKeyBackCancel(true);
        delectLivePopup.setTip("因超时三十分钟，您的直播已取消\n是否删除您的直播申请");
        delectLivePopup.setOKValue("确认删除");
        delectLivePopup.setBackgroundColor(getResources().getColor(R.color.color_88000000));
        delectLivePopup.setOKClickListener(new CommonPopup.OnOKClickListener() {
            @Override
            public void onClick() {
                // Confirming starts the delete for delLiveId. Reloading happens only after the
                // server reports success.
                requestLiveDel();
            }
        });
    }


    @Override
    protected void onRequestData() {
        // Full reload: back to page 1 with the adapter emptied. The initial load, a successful
        // delete and a resume with needRefData all come through here.
        page=1;
        liveListAdapter.clean();
        // Same branch test as in onLoadMore, so paging always stays on the same list source.
        if(!TextUtils.isEmpty(doctorId)){
            requestListDoctor();
        }else{
            requestLiveslistmy();
        }
    }

    @Override
    protected void onEvent() {

    }

    /**
     * 获取我的直播列表
     */
    private void requestLiveslistmy(){
        DialogUtils.showLoadingDialog(this);
        emptyView.setVisibility(View.GONE);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_LIST_MY);
        // page and num together select one slice: page 3 with num 20 asks for the 41st to 60th
        // items.
        request.add("page", page);
        request.add("num", limit);
        request.add("status", "-1");
        request.add("is_select", "-1");
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object bean) {
                DialogUtils.dismissLoadingDialog();
                LivedApiBean live=(LivedApiBean)bean;
                if (live != null) {
                    // A non-1 code is treated like a network failure: the page goes back by one
                    // and the footer shows an error.
                    if (live.getCode() != 1) {
                        Toast.makeText(LiveListActivity.this, live.getMsg(), Toast.LENGTH_LONG).show();
                        loadFail();
                    } else {
                        if(live.getData()!=null) {
                            // Page 1 replaces whatever the adapter holds rather than adding to it.
                            if (page == 1) {
                                liveListAdapter.clean();
                            }
                            liveListAdapter
                                    .addData(live
                                            .getData()
                                            .getDataArray());

                            // The empty view is decided only on the first page; a later empty page
                            // just ends paging.
                            if(page==1&&liveListAdapter.getItemCount()==0){
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // Example: 20 items leave the footer GONE so the next scroll can load
                            // page 2, while 7 items or a null array set THE_END.
                            if (live
                                    .getData()
                                    .getDataArray() == null
                                    || live
                                    .getData()
                                    .getDataArray().size() < limit) {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            } else {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            }
                        }else{
                            // A success with no data object also ends paging, and no empty view is
                            // shown in this case.
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                        }
                    }
                }else{
                    // A null bean is handled like a failed load, with no toast.
                    loadFail();
                }
            }
            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                // Rolls the page back before the toast so the next scroll asks for the same page
                // again.
                loadFail();
                Toast.makeText(LiveListActivity.this, "获取播单失败", Toast.LENGTH_LONG).show();
            }
        }, LivedApiBean.class);
    }

    /**
     * 获取指定医生的直播列表
     */
    private void requestListDoctor() {
        // Same flow as requestLiveslistmy. Only the endpoint differs, and the doctor id is sent as
        // "did" in place of the two fixed filter fields.
        emptyView.setVisibility(View.GONE);
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_LIST_DOCTOR);
        request.add("page", page);
        request.add("num", limit);
        request.add("did", doctorId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object bean) {
                DialogUtils.dismissLoadingDialog();
                LivedApiBean live=(LivedApiBean)bean;
                if (live != null) {
                    if (live.getCode() != 1) {
                        Toast.makeText(LiveListActivity.this, live.getMsg(), Toast.LENGTH_LONG).show();
                        loadFail();
                    } else {
                        if(live.getData()!=null) {
                            if (page == 1) {
                                liveListAdapter.clean();
                            }
                            liveListAdapter
                                    .addData(live
                                            .getData()
                                            .getDataArray());

                            if(page==1&&liveListAdapter.getItemCount()==0){
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            if (live
                                    .getData()
                                    .getDataArray() == null
                                    || live
                                    .getData()
                                    .getDataArray().size() < limit) {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            } else {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            }
                        }else{
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                        }
                    }
                }else{
                    loadFail();
                }
            }
            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                loadFail();
                Toast.makeText(LiveListActivity.this, "获取播单失败", Toast.LENGTH_LONG).show();
            }
        }, LivedApiBean.class);
    }


    @Override
    public void onLoadMore() {
        // Only acts when the footer reports it can load; the footer becomes LOADING before the
        // request, and the response or loadFail sets it again.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            // Incremented before the request so the callbacks see the requested page; loadFail
            // undoes this on failure.
            page++;
            if(!TextUtils.isEmpty(doctorId)){
                requestListDoctor();
            }else {
                requestLiveslistmy();
            }
        }
    }

    /**
     * 加载失败
     */
    private void loadFail() {
        // Example: a failure on page 3 goes back to 2. A failure on the first load goes from 1 to
        // 0, so the next scroll asks for page 1 again.
        recyclerView.setRefreshing(false);
        // ERROR lets the user retry by scrolling, which calls onLoadMore again.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        page--;
        // Keeps the counter from going below zero when failures come one after another with no
        // increment between them.
        if(page<0){
            page=0;
        }
    }

    /**
     * 删除直播
     */
    private void requestLiveDel(){
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_DEL);
        // Sends the id stored when the item was tapped.
        request.add("id", delLiveId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object bean) {
                DialogUtils.dismissLoadingDialog();
                LivesDelApiBean livesDelApiBean=(LivesDelApiBean)bean;
                if (livesDelApiBean != null) {
                    if (livesDelApiBean.getCode() != 1) {
                        Toast.makeText(LiveListActivity.this, livesDelApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(LiveListActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                        // Reloads from page 1 so the deleted item disappears and paging starts
                        // over.
                        onRequestData();
                    }
                }
            }
            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LiveListActivity.this, "删除直播失败", Toast.LENGTH_LONG).show();
            }
        }, LivesDelApiBean.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload once, then clear the flag so later resumes do not reload again.
        if(needRefData){
            onRequestData();
            needRefData=false;
        }
    }
}
