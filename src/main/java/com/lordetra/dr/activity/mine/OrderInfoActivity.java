/*
 * Shows the details of one order whose id arrives in the "order_id" extra. onRequestData fetches
 * it from POST_ORDERDETAIL, and handleView fills in the status, type, price and four labelled
 * rows. The loaded response is kept in orderDetailData so the look-info button can open
 * ChatActivity with its oiid. When the "from_push" extra is true, both the title's left button and
 * the system back key go to the home page instead of just finishing.
 */
package com.lordetra.dr.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.OrderDetailApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.ui.view.UserItemView;
import com.lordetra.dr.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderInfoActivity extends BaseActivity {

    /**
     * Null or empty when the extra is missing; requestOrderDetail then sends nothing and the
     * screen stays unfilled.
     */
    private String orderid;
    private TitleView viewTitle;
    private Map<String, String> mapStatus = new HashMap<>();
    private TitleView view_title;
    private TextView tv_order_type;
    private TextView tv_order_price;
    private TextView tv_look_info;
    private TextView tv_order_status;
    private UserItemView view_order_id;
    private UserItemView view_pay_type;
    private UserItemView view_create_time;
    private UserItemView view_pay_time;
    /**
     * Set only by handleView after a response that has a non-empty order id; until then the
     * look-info click does nothing.
     */
    private OrderDetailApiBean orderDetailData;
    private boolean fromPush = false;

    @Override
    protected void onInitVariable() {
        orderid = getIntent().getStringExtra("order_id");
        fromPush = getIntent().getBooleanExtra("from_push", false);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_order_info);

        viewTitle = (TitleView) findViewById(R.id.view_title);
        // Automatic back handling is turned off so the left click goes through finishActivity,
        // which applies the fromPush rule.
        viewTitle.autoBack(false);
        viewTitle.setClickListener(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                if (viewClick == TitleView.ViewClick.CLICK_LEFT) {
                    finishActivity();
                }
            }
        });
        // Labels for status codes other than "1", which handleView resolves itself. A code missing
        // from this map makes get return null.
        mapStatus.put("0", "待付款");
        mapStatus.put("1", "已支付");
        mapStatus.put("2", "订单过期");
        mapStatus.put("3", "已完成");
        mapStatus.put("-1", "已取消");
        view_title = (TitleView) findViewById(R.id.view_title);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_look_info = (TextView) findViewById(R.id.tv_look_info);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        view_order_id = (UserItemView) findViewById(R.id.view_order_id);
        view_pay_type = (UserItemView) findViewById(R.id.view_pay_type);
        view_create_time = (UserItemView) findViewById(R.id.view_create_time);
        view_pay_time = (UserItemView) findViewById(R.id.view_pay_time);

        // Each row starts with its title and empty right text; handleView fills in the right text
        // once the detail arrives.
        view_order_id.initMine(-1, getString(R.string.str_order_id), "",false);
        view_pay_type.initMine(-1, getString(R.string.str_pay_type), "",false);
        view_create_time.initMine(-1, getString(R.string.str_create_time), "",false);
        view_pay_time.initMine(-1, getString(R.string.str_pay_time), "",false);

        setItemView(view_order_id);
        setItemView(view_pay_type);
        setItemView(view_create_time);
        setItemView(view_pay_time);
    }

    /**
     * Applies the same divider, padding, colour and text-size settings to each detail row so all
     * four look alike.
     */
    private void setItemView(UserItemView view) {
        view.setDividerBottomHigiht(1);
        view.setDividerBottomColor(R.color.color_f2f2f2);
        view.setRootPadding(12, 17, 13, 15);
        view.setTextContentColor(R.color.color_999999);
        view.setTextContentSize(16);
        view.setRightTextSize(14);
        view.setRightTextColor(R.color.color_333333);
        view.setDividerMarginLeftRight(0, 0);
    }

    @Override
    protected void onRequestData() {
        requestOrderDetail();
    }

    @Override
    protected void onEvent() {
        tv_look_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against clicks before the detail has loaded, or after a response that
                // handleView ignored.
                if (orderDetailData == null || orderDetailData.getData() == null) {
                    return;
                }

                Intent intent = new Intent(OrderInfoActivity.this, ChatActivity.class);
                intent.putExtra("oiid", orderDetailData.getData().getOiid());
                startActivity(intent);
            }
        });
    }

    private void handleView(OrderDetailApiBean orderDetailBean) {
        if (orderDetailBean != null && orderDetailBean.getData() != null) {
            // A response without an order id is ignored entirely, so orderDetailData and the views
            // keep their earlier state.
            if (TextUtils.isEmpty(orderDetailBean.getData().getOrderid()))
                return;
            orderDetailData = orderDetailBean;
            // Status "1" is split by is_dispose. A value of "1" there shows the in-consultation
            // label, and anything else, including empty, shows the waiting label. For example,
            // status "1" with is_dispose "0" shows the waiting label.
            if (orderDetailBean.getData().getStatus().equals("1")) {
                if (!TextUtils.isEmpty(orderDetailBean.getData().getIs_dispose()) &&
                        orderDetailBean.getData().getIs_dispose().equals("1")) {
                    tv_order_status.setText("问诊中");
                } else {
                    tv_order_status.setText("待接诊");
                 }
            } else {
                tv_order_status.setText(mapStatus.get(orderDetailBean.getData().getStatus()));
            }
            // Only type "2" shows the phone-consultation label; every other value falls back to
            // the image-text label.
            tv_order_type.setText(orderDetailBean.getData().getType().equals("2") ? "电话问诊" : "图文问诊");
            tv_order_price.setText("￥" + orderDetailBean.getData().getPrice());
            view_order_id.setRightText(orderDetailBean.getData().getOrder_no());
            view_pay_type.setRightText(orderDetailBean.getData().getPayfrom());
            view_create_time.setRightText(orderDetailBean.getData().getCreatetime());
            view_pay_time.setRightText(orderDetailBean.getData().getPaytime());
        }
    }

    private void requestOrderDetail() {
        if (!TextUtils.isEmpty(orderid)) {
            DialogUtils.showLoadingDialog(this);
            Request<String> request = NetJSONManager.get(
                    ApiConstant.POST_ORDERDETAIL);
            request.add("orderid", orderid);
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object obj) {
                    DialogUtils.dismissLoadingDialog();
                    OrderDetailApiBean oderListApiBean = (OrderDetailApiBean) obj;
                    // A code other than 1 shows the server message, but the bean is still passed
                    // to handleView, which shows whatever data it carries.
                    if (oderListApiBean != null) {
                        if (oderListApiBean.getCode() != 1) {
                            Toast.makeText(OrderInfoActivity.this, oderListApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        OrderInfoActivity.this.handleView(oderListApiBean);
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    DialogUtils.dismissLoadingDialog();
                    Toast.makeText(OrderInfoActivity.this, "获取订单详情失败", Toast.LENGTH_LONG).show();

                }
            }, OrderDetailApiBean.class);
        }
    }

    /**
     * Leaves either to the home page or by finishing, depending on the "from_push" extra read in
     * onInitVariable.
     */
    private void finishActivity() {
        if (fromPush) {
            gotoHomePage();
        } else {
            finish();
        }
    }

    /**
     * Shares the fromPush rule with finishActivity, so the system back key and the title's left
     * button leave the same way.
     */
    @Override
    public void onBackPressed() {
        if (fromPush) {
            gotoHomePage();
        } else {
            finish();
        }
    }
}
