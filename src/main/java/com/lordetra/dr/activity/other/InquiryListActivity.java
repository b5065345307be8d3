/*
 * Shows a paged list of consultations of one type, loaded from POST_WORKBENCH_MORE into an
 * IRecyclerView. requestWorkbenchMore sends type, pageflag and lastid. Each success appends rows
 * and stores the server's lastid as the cursor for the next page, and onLoadMore fetches again
 * while that cursor is positive. The static needRef flag lets other screens ask for a reload from
 * the first page, which onResume performs. Tapping a row opens ChatActivity for that row's oiid.
 */
package com.lordetra.dr.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.mine.ChatActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.WorkbenchMoreApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.InquiryListAdapater;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;

import java.util.List;

/**
 * 咨询列表
 */
public class InquiryListActivity extends BaseActivity implements OnLoadMoreListener {


    @Override
    protected void onInitVariable() {
        // Defaults to -1 when the extra is absent; then no title case matches and each request
        // sends type -1.
        type = getIntent().getIntExtra(KEY_TYPE, -1);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_inquiry_list);
        needRef = false;

        titleView = (TitleView) findViewById(R.id.view_title);

        emptyView = findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);

        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        adapater = new InquiryListAdapater();
        adapater.setType(type);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setIAdapter(adapater);

        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(this);

        switch (type) {
            case 1:
                titleView.setCenterTxt("图文问诊");
                break;
            case 2:
                titleView.setCenterTxt("电话问诊");
                break;
            case 3:
                titleView.setCenterTxt("派单");
                break;
        }

    }

    @Override
    protected void onRequestData() {
        DialogUtils.showLoadingDialog(this);
        requestWorkbenchMore();
    }

    @Override
    protected void onEvent() {
        adapater.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each row view carries its DataBean as its tag; a row without one is ignored.
                WorkbenchMoreApiBean.DataBean dataBean = (WorkbenchMoreApiBean.DataBean) view.getTag();
                if (dataBean != null) {
                    Intent intent = new Intent(InquiryListActivity.this, ChatActivity.class);
                    intent.putExtra("oiid", dataBean.getOiid());
                    startActivity(intent);
                }

            }
        });
    }


    //变量
    private int type;
    public static final String KEY_TYPE = "key_type";//1图文 2电话 3派单

    public static boolean needRef = false;

    private List<WorkbenchMoreApiBean.DataBean> dataList;
    /**
     * Sent as 0 for a first-page request and set to 1 after any successful page that had a data
     * list.
     */
    private int pageflag = 0;
    /**
     * Paging cursor returned by the server; 0 means start from the first page, and a value of 0 or
     * less after a response means there are no further pages.
     */
    private int lastid = 0;
    /**
     * True while a request is in flight, so onLoadMore does not start a second one.
     */
    private boolean loading = false;

    private InquiryListAdapater adapater;

    //View
    private TitleView titleView;

    private View emptyView;
    private IRecyclerView recyclerView;
    private LoadMoreFooterView loadMoreFooterView;


    /**
     * 咨询列表
     */
    private void requestWorkbenchMore() {
        emptyView.setVisibility(View.GONE);
        needRef = false;
        loading = true;
        Request<String> request = NetJSONManager.get(ApiConstant.POST_WORKBENCH_MORE);
        // pageflag only falls back to 0 when the cursor is reset; for example after onResume sets
        // lastid to 0, the request goes out with pageflag 0 and lastid 0.
        if (lastid < 1) {
            pageflag = 0;
        }
        request.add("type", type);
        request.add("pageflag", pageflag);
        request.add("lastid", lastid);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                loading = false;
                DialogUtils.dismissLoadingDialog();
                // lastid still holds the value that was sent, so 0 here means this response is a
                // first page and replaces the old rows.
                if (lastid == 0) {
                    adapater.clean();
                }
                WorkbenchMoreApiBean workbenchMoreApiBean = (WorkbenchMoreApiBean) object;
                if (workbenchMoreApiBean != null) {
                    List<WorkbenchMoreApiBean.DataBean> dataList = workbenchMoreApiBean.getData();
                    if (dataList != null) {
                        adapater.addData(dataList);
                        // The empty view only appears for a first page with no rows; a later empty
                        // page leaves the existing rows shown.
                        if (lastid == 0 && adapater.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // Example: a response with lastid 57 hides the footer and lets the next
                        // scroll request lastid 57; a response with 0 shows THE_END and onLoadMore
                        // stops.
                        lastid = workbenchMoreApiBean.getLastid();
                        pageflag = 1;
                        if (lastid > 0) {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                        }
                    } else {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                    }
                } else {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                loading = false;
                // Stops any pull-refresh indicator and shows the footer error state; lastid is
                // unchanged, so a later load-more retries the same page.
                recyclerView.setRefreshing(false);
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
                DialogUtils.dismissLoadingDialog();
            }
        }, WorkbenchMoreApiBean.class);
    }

    @Override
    public void onLoadMore() {
        // Load-more does nothing once lastid is 0 or less, which is after the last page, or
        // while a request is still pending.
        if (lastid > 0 && !loading) {
            requestWorkbenchMore();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when another screen set needRef, from the first page. The flag is cleared
        // both here and inside requestWorkbenchMore.
        if (needRef) {
            lastid = 0;
            onRequestData();
            needRef = false;
        }
    }
}
