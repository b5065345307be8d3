/*
 * Shows orders in five ViewPager tabs, each an OrderListView filled from POST_MY_ORDERLIST with a
 * different status value. A tab is requested when it is selected or when onRequestData runs;
 * onRequestData clears every loaded flag and reloads the current tab. A tab whose flag is set is
 * skipped, so each tab loads at most once between reloads. requestOrderlist, setData and loadFinsh
 * all switch on the same tab index, so the order of titleStrings, views and those switches must
 * stay in step.
 */
package com.lordetra.dr.activity.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.OrderItemBean;
import com.lordetra.dr.bean.apiBean.OrderListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.FollowPagerAdapter;
import com.lordetra.dr.ui.view.OrderListView;
import com.lordetra.dr.ui.view.PagerSlidingTabStrip;
import com.lordetra.dr.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Tab titles. Their order must match the views list, since the adapter pairs them by position.
     */
    private ArrayList<String> titleStrings = new ArrayList<>();
    private ArrayList<View> views = new ArrayList<View>();

    private OrderListView allOrderListView;
    private OrderListView payOrderListView;
    private OrderListView chatOrderListView;
    private OrderListView finshOrderListView;
    private OrderListView cancelOrderListView;

    /**
     * Tracks the selected tab so onRequestData reloads the page currently shown; it starts at tab
     * 0.
     */
    private int curPosition = 0;
    /**
     * Per-tab "loaded" flags. Each is set only after a response is parsed, so once it is set the
     * tab is not requested again until onRequestData clears them all (a reload, e.g. after a hide).
     */
    private boolean loadAllOrderdfinsh;
    private boolean loadPayOrderdfinsh;
    private boolean loadFinshOrderdfinsh;
    private boolean cancelOrderdfinsh;
    private boolean chatOrderdfinsh;
    private String doctorId;

    @Override
    protected void onInitVariable() {
        doctorId = getIntent().getStringExtra("doctor_id");
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_order_list);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.strip_tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);

        titleStrings.add("全部");
        titleStrings.add("待接诊");
        titleStrings.add("问诊中");
        titleStrings.add("已完成");
        titleStrings.add("已取消");

        // The views are created in one order but added below in tab order: all, pay, chat, finsh,
        // cancel. That order is the index every switch in this class uses.
        allOrderListView = new OrderListView(this);
        finshOrderListView = new OrderListView(this);
        payOrderListView = new OrderListView(this);
        cancelOrderListView = new OrderListView(this);
        chatOrderListView = new OrderListView(this);

        views.add(allOrderListView);
        views.add(payOrderListView);
        views.add(chatOrderListView);
        views.add(finshOrderListView);
        views.add(cancelOrderListView);

        FollowPagerAdapter followPagerAdapterd = new FollowPagerAdapter(views, titleStrings);
        viewPager.setAdapter(followPagerAdapterd);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void onRequestData() {
        // Clearing every flag first makes requestOrderlist fetch the current tab again even if it
        // loaded before; the other tabs reload on their next selection.
        loadAllOrderdfinsh = loadPayOrderdfinsh = chatOrderdfinsh = loadFinshOrderdfinsh = cancelOrderdfinsh = false;
        requestOrderlist(curPosition);
    }

    @Override
    protected void onEvent() {
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // curPosition is updated before the request so a later onRequestData reloads this
                // tab. Re-selecting a tab that is already loaded returns early without a request.
                curPosition = position;
                requestOrderlist(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Marks a tab as loaded after a parsed response and shows its empty view when nothing came
     * back. A failed request never reaches here, so its flag stays false and the tab is retried on
     * its next selection.
     */
    private void loadFinsh(final int index, int size) {
        switch (index) {
            case 0:
                loadAllOrderdfinsh = true;
                if (size <= 0) {
                    allOrderListView.showEmptyView();
                }
                break;
            case 1:
                loadPayOrderdfinsh = true;
                if (size <= 0) {
                    payOrderListView.showEmptyView();
                }
                break;
            case 2:
                chatOrderdfinsh = true;
                if (size <= 0) {
                    chatOrderListView.showEmptyView();
                }
                break;
            case 3:
                loadFinshOrderdfinsh = true;
                if (size <= 0) {
                    finshOrderListView.showEmptyView();
                }
                break;
            case 4:
                cancelOrderdfinsh = true;
                if (size <= 0) {
                    cancelOrderListView.showEmptyView();
                }
                break;
        }
    }

    /**
     * Hands the list, which may be null, to the tab's view; only tabs 1 and 2 also receive their
     * index via setIndex.
     */
    private void setData(int index, List<OrderItemBean> listItems) {
        switch (index) {
            case 0:
                allOrderListView.setDatas(listItems);
                break;
            case 1:
                payOrderListView.setDatas(listItems);
                payOrderListView.setIndex(index);
                break;
            case 2:
                chatOrderListView.setDatas(listItems);
                chatOrderListView.setIndex(index);
                break;
            case 3:
                finshOrderListView.setDatas(listItems);
                break;
            case 4:
                cancelOrderListView.setDatas(listItems);
                break;
        }
    }

    private void requestOrderlist(final int index) {
        // Each case maps a tab to a status value for the same endpoint: for example, tab 0 sends
        // status "3" and tab 2 sends "6". An index outside 0 to 4 returns without a request.
        Request<String> request = null;
        switch (index) {
            case 0:
                if (loadAllOrderdfinsh) {
                    return;
                }
                // The empty view is hidden before each fetch so an old one does not show while
                // loading; if the request fails it stays hidden.
                allOrderListView.hideEmptyView();
                request = NetJSONManager.post(ApiConstant.POST_MY_ORDERLIST);
                request.add("status", "3");
                break;
            case 1:
                if (loadPayOrderdfinsh) {
                    return;
                }
                payOrderListView.hideEmptyView();
                request = NetJSONManager.post(ApiConstant.POST_MY_ORDERLIST);
                request.add("status", "1");
                break;
            case 2:
                if (chatOrderdfinsh) {
                    return;
                }
                chatOrderListView.hideEmptyView();
                request = NetJSONManager.post(ApiConstant.POST_MY_ORDERLIST);
                request.add("status", "6");
                break;
            case 3:
                if (loadFinshOrderdfinsh) {
                    return;
                }
                finshOrderListView.hideEmptyView();
                request = NetJSONManager.post(ApiConstant.POST_MY_ORDERLIST);
                request.add("status", "2");
                break;
            case 4:
                if (cancelOrderdfinsh) {
                    return;
                }
                cancelOrderListView.hideEmptyView();
                request = NetJSONManager.post(ApiConstant.POST_MY_ORDERLIST);
                request.add("status", "4");
                break;
            default:
                return;
        }
        // The dialog is shown only after the switch, so the early returns for loaded tabs never
        // open it.
        DialogUtils.showLoadingDialog(this);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                OrderListApiBean oderListApiBean = (OrderListApiBean) obj;
                if (oderListApiBean != null) {
                    // A code other than 1 shows the server message, but the response is still
                    // applied below and the tab is still marked loaded.
                    if (oderListApiBean.getCode() != 1) {
                        Toast.makeText(OrderListActivity.this, oderListApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    int size = 0;
                    // If data is null, the view is not updated and size stays 0, so the tab is
                    // still marked loaded and shows its empty view. A null list is passed to
                    // setData but also counts as size 0.
                    if (oderListApiBean.getData() != null) {
                        setData(index, oderListApiBean.getData().getList());
                        if (oderListApiBean.getData().getList() != null) {
                            size = oderListApiBean.getData().getList().size();
                        }
                    }
                    loadFinsh(index, size);
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
            }
        }, OrderListApiBean.class);
    }

}
