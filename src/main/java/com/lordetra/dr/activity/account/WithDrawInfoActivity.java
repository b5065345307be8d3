/*
 * Shows the details of one withdrawal record. The record id arrives as an intent extra and is sent
 * as "prid" in a single request. Four info rows and a price label are filled from the
 * PurchaseRecordDetailApiBean that comes back. handleView writes into views bound in onInitView,
 * so it assumes those views already exist when the response arrives.
 */
package com.lordetra.dr.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.PurchaseRecordDetailApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;

/**
 * @desc 提现信息详情
 */
public class WithDrawInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the record id; the same value goes to the
     * server under the "prid" parameter.
     */
    public static final String KEY_PRID = "prid";
    private TitleView     viewTitle;
    private InfoItemView  viewOrderId;
    private InfoItemView  viewMoney;
    private InfoItemView  viewSerialId;
    private InfoItemView  viewCreateTime;
    private TextView      btOk;
    private TextView      tvPrice;
    private String        prid;

    @Override
    protected void onInitVariable() {
        // Null when the launching intent carries no such extra.
        prid = this.getIntent().getStringExtra(KEY_PRID);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_withdraw_info);
        viewTitle = (TitleView) findViewById(R.id.view_title);

        viewOrderId = (InfoItemView) findViewById(R.id.view_order_id);
        viewMoney = (InfoItemView) findViewById(R.id.view_money);
        viewSerialId = (InfoItemView) findViewById(R.id.view_serial_id);
        viewCreateTime = (InfoItemView) findViewById(R.id.view_create_time);
        tvPrice = (TextView) findViewById(R.id.tv_price);
    }

    /**
     * Copies response fields into the views and does nothing when the bean or its data is null, so
     * the rows then keep whatever the layout shows.
     */
    private void handleView(PurchaseRecordDetailApiBean apiBean) {
        if(apiBean!=null&&apiBean.getData()!=null){
            viewOrderId.setValue(apiBean.getData().getOrder_no());
            viewMoney.setValue(apiBean.getData().getSurplus_money());
            // TextUtils.isEmpty is true for both null and "", so a missing amount shows as "0元"
            // instead of "null元" or a bare "元".
            if(TextUtils.isEmpty(apiBean.getData().getRecharge_money())){
                tvPrice.setText(0+"元");
            }else {
                tvPrice.setText(apiBean.getData().getRecharge_money()+"元");
            }
            viewSerialId.setValue(apiBean.getData().getSerial_no());
            viewCreateTime.setValue(apiBean.getData().getCreatetime());
        }
    }

    @Override
    protected void onRequestData() {
        requestPurchaserecordDetail();
    }

    @Override
    protected void onEvent() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Shows the loading dialog, sends the record id and has the response parsed into
     * PurchaseRecordDetailApiBean. Both callbacks dismiss the dialog first.
     */
    private void requestPurchaserecordDetail(){
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.get(ApiConstant.POST_PURCHASERECORD_DETAIL);
        request.add("prid", prid);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object json) {
                DialogUtils.dismissLoadingDialog();
                PurchaseRecordDetailApiBean apiBean = (PurchaseRecordDetailApiBean) json;
                if (apiBean != null) {
                    // A code other than 1 only adds a toast with the server message; handleView
                    // still runs, so any data carried by such a response is displayed too.
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(WithDrawInfoActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    handleView(apiBean);
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(WithDrawInfoActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, PurchaseRecordDetailApiBean.class);
    }
}
