/*
 * Lists replayable lives in pages of limit items and opens LivePlayBackActivity for a tapped item.
 * The page field is set to 1 by onRequestData, advanced by onLoadMore and rolled back by loadFail.
 * Each response either clears and refills the adapter, when page is 1, or appends to it, and then
 * sets the load-more footer.
 */
package com.lordetra.dr.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.bean.apiBean.LivedApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.LiveHomePlayBackAdapter;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;

public class LivePlayBackListActivity extends BaseActivity implements OnLoadMoreListener {
    private IRecyclerView recyclerView;
    //live回放列表
    private LiveHomePlayBackAdapter playBackAdapter;
    /**
     * Requested page size; a shorter page is treated as the end of the list.
     */
    private final int limit = 20;
    private int page = 1;
    private LoadMoreFooterView loadMoreFooterView;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_live_playback_list);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();

        playBackAdapter = new LiveHomePlayBackAdapter(this);
        recyclerView.setIAdapter(playBackAdapter);
        recyclerView.setOnLoadMoreListener(this);
        playBackAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(LivePlayBackListActivity.this, LivePlayBackActivity.class);
                // The item view's tag is cast to LivedItemBean, so the adapter must tag each item
                // view with its bean; its id becomes the "live_id" extra.
                intent.putExtra("live_id", ((LivedItemBean) view.getTag()).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRequestData() {
        // Restarting at page 1 makes the response replace the list instead of appending to it.
        page = 1;
        requestLivedList();
    }

    @Override
    protected void onEvent() {

    }

    /**
     * 回放列表
     */
    private void requestLivedList() {
        DialogUtils.showLoadingDialog(this, false);

        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVED);
        request.add("type", "1");
        request.add("page", page);
        request.add("num", limit);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                LivedApiBean conferencelistApiBean = (LivedApiBean) object;
                if (conferencelistApiBean != null) {
                    // Code 1 means success; any other code shows the server's message and rolls
                    // back page.
                    if (conferencelistApiBean.getCode() != 1) {
                        Toast.makeText(LivePlayBackListActivity.this, conferencelistApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        //加载失败 请求
                        loadFail();
                    } else {
                        if (conferencelistApiBean.getData() != null) {
                            // Only the first page clears old rows, so load-more pages add to the
                            // end of the list.
                            if (page == 1) {
                                playBackAdapter.clean();
                            }
                            playBackAdapter.addData(conferencelistApiBean.getData().getDataArray());
                            // Example with limit 20: a page of 20 hides the footer so a scroll can
                            // load page 2, while 5 items set THE_END and stop further loads.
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
                    // A null parsed response takes the same rollback path as a network failure.
                    loadFail();
                }

            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                loadFail();
            }
        }, LivedApiBean.class);
    }

    private void loadFail() {
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        // Reverts the page++ from onLoadMore so that a retry asks for the same page. The value
        // never drops below 0, so if page 1 fails the next request is page 1 again.
        page--;
        if (page < 0)
            page = 0;
    }


    @Override
    public void onLoadMore() {
        // Only when the footer allows loading: status goes to LOADING and page is advanced before
        // the request, and loadFail reverts the advance if the request fails.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page++;
            requestLivedList();
        }
    }
}
