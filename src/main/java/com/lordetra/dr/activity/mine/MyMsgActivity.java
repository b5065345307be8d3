/*
 * Shows the user's message screen: a header row with the newest system message, and a paged list
 * of order messages where tapping one opens a chat. onRequestData fires the system-message request
 * and restarts the order list at page 1. onLoadMore advances the shared page counter before each
 * further request, and loadFail steps it back when a request fails. That counter decides whether a
 * reply replaces the list (page 1) or is appended to it. Opening a chat sets isClicked, so
 * onResume reloads the first page on return, and leaving goes to the home page instead of just
 * closing when the screen came from a push.
 */
package com.lordetra.dr.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.MsgBean;
import com.lordetra.dr.bean.OrderMsgListItemBean;
import com.lordetra.dr.bean.apiBean.OrderMsgListApiBean;
import com.lordetra.dr.bean.apiBean.SystemMsgListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.MyMsgAdapter;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyMsgActivity extends BaseActivity implements OnLoadMoreListener {
    private TextView tv_system_msg_count;
    private IRecyclerView recyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    private MyMsgAdapter adapter;
    private TextView tvDate;
    private TitleView viewTitle;
    private RelativeLayout viewSystemMsg;
    private ImageView iv_head;
    /**
     * Read from the "from_push" extra in onInitVariable; when true, the back key and the title's
     * left button lead to the home page rather than just finishing.
     */
    private boolean fromPush = false;
    private List<MsgBean> systemMsgList = new ArrayList<MsgBean>();
    /**
     * Page size sent as "num"; a reply holding at least this many items is taken to mean another
     * page may follow.
     */
    private final int limit = 20;
    /**
     * 1-based page number of the latest order request; onLoadMore raises it before requesting and
     * loadFail lowers it again.
     */
    private int page = 1;
    /**
     * Set when an order item opens the chat screen, so onResume reloads the list once and then
     * clears it.
     */
    private boolean isClicked = false;
    @Override
    protected void onInitVariable() {
        fromPush = getIntent().getBooleanExtra("from_push",false);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_msg);
        isClicked = false;
        iv_head = (ImageView) findViewById(R.id.iv_head);
        viewSystemMsg = (RelativeLayout) findViewById(R.id.view_system_msg);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tv_system_msg_count = (TextView) findViewById(R.id.tv_system_msg_count);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        adapter = new MyMsgAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setIAdapter(adapter);
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        // The list calls this activity's onLoadMore when it wants more rows; paging is gated by
        // the footer state there.
        recyclerView.setOnLoadMoreListener(this);
        viewTitle = (TitleView) findViewById(R.id.view_title);
        // The left-button click is handled by the listener set in onEvent, which goes through
        // finishActivity.
        viewTitle.autoBack(false);
    }

    @Override
    protected void onRequestData() {

        // The header loads independently of the order list, and its failures are ignored.
        requestSystemMsg();

        // Reset to page 1 and empty the adapter, so a repeated onRequestData starts the list over
        // rather than appending.
        page = 1;
        adapter.clean();
        requestOrderListMsg();
    }

    private void requestOrderListMsg() {
        DialogUtils.showLoadingDialog(this);
        Request<String> mRequest = NetJSONManager.post(ApiConstant.POST_ORDERLIST_MSG);
        mRequest.add("page",page);
        mRequest.add("num",limit);
        NetJSONManager.getInstance().add(mRequest, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                OrderMsgListApiBean msgListApiBean = (OrderMsgListApiBean) response;
                if(msgListApiBean!=null){
                    // Any code other than 1 counts as failure: the server's message is shown and
                    // loadFail rolls the page back.
                    if (msgListApiBean.getCode() != 1) {
                        Toast.makeText(MyMsgActivity.this,msgListApiBean.getMsg(),Toast.LENGTH_LONG).show();
                        loadFail();
                    }else{
                        if(msgListApiBean.getData()!=null){
                            // Page 1 replaces the list; later pages are appended.
                            if(page == 1){
                                adapter.clean();
                            }
                            adapter.addData(msgListApiBean.getData().getList());
                            // A full page, e.g. 20 items with limit 20, hides the footer so
                            // another load-more can fire; 7 items, a null list or missing data all
                            // mark the end.
                            if(msgListApiBean.getData().getList()!=null&&msgListApiBean.getData().getList().size()>=limit){
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            }else{
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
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
            }
        },OrderMsgListApiBean.class);
    }


    private void requestSystemMsg() {
        DialogUtils.showLoadingDialog(this);
        Request<String> mRequest = NetJSONManager.get(ApiConstant.POST_SYSTEMMESSAGE);
        NetJSONManager.getInstance().add(mRequest, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                SystemMsgListApiBean msgListApiBean = (SystemMsgListApiBean) response;
                if(msgListApiBean!=null){
                    // Only a code-1 reply with a non-empty array updates the header; otherwise it
                    // keeps whatever it showed.
                    if (msgListApiBean.getCode() == 1) {
                        if(msgListApiBean.getData()!=null&&msgListApiBean.getData().getDataArray()!=null&&msgListApiBean.getData().getDataArray().size()>0){
                            // The list is replaced, not appended, so repeated loads don't grow it.
                            systemMsgList.clear();
                            systemMsgList.addAll(msgListApiBean.getData().getDataArray());

                            // Only the first entry is shown in the header.
                            handleSystemMsgView(systemMsgList.get(0));

                        }
                    }
                }

            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            }
        },SystemMsgListApiBean.class);
    }

    private void handleSystemMsgView(MsgBean msgBean) {

        // The count view shows the message text, not a number.
        tv_system_msg_count.setText(msgBean.getContent());
        tvDate.setText(msgBean.getCreatetime());
    }

    @Override
    protected void onEvent() {
        viewSystemMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMsgActivity.this,SystemMsgActivity.class);
                startActivity(intent);
            }
        });
        viewTitle.setClickListener(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick view) {
                if (view == TitleView.ViewClick.CLICK_LEFT) {
                    finishActivity();
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row's bean is read from the view tag; a row without one ignores the tap.
                OrderMsgListItemBean msgListItemBean = (OrderMsgListItemBean) view.getTag();
                if(msgListItemBean!=null){
                    isClicked = true;
                    Intent intent = new Intent(MyMsgActivity.this,ChatActivity.class);
                    intent.putExtra("oiid", msgListItemBean.getOiid());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shared exit for the back key and the title's left button.
     */
    private void finishActivity(){
        if(fromPush){
            gotoHomePage();
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Undoes the page step made in onLoadMore, clamped at 0: a failed page 3 leaves page 2, a
     * failed page 1 goes to 0, so the next load-more asks for page 1 again.
     */
    private void loadFail(){
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        page -- ;
        if(page<0){
            page=0;
        }
    }

    @Override
    public void onLoadMore() {
        // Sets LOADING and advances page before requesting, so after page 1 the request asks for
        // page 2.
        if (loadMoreFooterView.canLoadMore()){
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page ++;
            requestOrderListMsg();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from a chat, the list is fetched again from page 1; clearing the flag
        // keeps later resumes from reloading.
        if(isClicked){
            page = 1;
            adapter.clean();
            requestOrderListMsg();
            isClicked = false;
        }
    }
}
