/*
 * Collects a participant's name, head count and phone number for a meeting registration, then
 * submits an order to the conference create-order endpoint. How it pays depends on the fee passed
 * in the starting Intent. A zero fee creates the order directly. With a fee, the radio group picks
 * one of two routes. Account balance is checked against the cached homepage data and confirmed
 * through a password popup, whose onSucceed callback places the order. WeChat sends the server's
 * prepay data, signed locally, to the WeChat SDK.
 */
package com.lordetra.dr.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.meeting.MeetingPromotionActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.WXModelBean;
import com.lordetra.dr.bean.apiBean.HomepageApiBean;
import com.lordetra.dr.bean.apiBean.PayApiBean;
import com.lordetra.dr.bean.apiBean.WeiXinPaiApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.SharedPreferenceManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.dialog.InputPayPasswordFromBottomPopup;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.ui.view.UserItemView;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.MD5Util;

import docotor.tincent.com.common.base.Utils;

import java.util.LinkedList;
import java.util.List;

/**
 * 支付页面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener,InputPayPasswordFromBottomPopup.Listener {

    private TitleView viewTitle;
    private UserItemView viewDoctorName;
    private UserItemView viewPhone;
    private UserItemView viewCount;
    private RadioButton rbAccountAmount;
    /**
     * Intent extra key under which the caller passes the registration fee as a string.
     */
    public static final String KEY_ENTRYFEE = "entryfee";
    private String entryfee;//活动报名费用
    private String meetingId;
    private RadioButton rbPayWechat;
    private TextView tvPrice;
    private TextView tvOk;
    private RadioGroup radiogroup;
    private InputPayPasswordFromBottomPopup inputPayPasswordPopub;//输入密码
    /**
     * Parsed from entryfee; 0.0f doubles as the "free registration" marker for both the layout and
     * gotoCreateOrder.
     */
    private float fee=0.0f;
    /**
     * Overwritten only by a successful parse in gotoCreateOrder, so a failed parse leaves the
     * previous value (initially 0).
     */
    private float surplusMoney=0.0f;//剩余金额

    @Override
    protected void onInitVariable() {
        // Extras are read as strings; when the caller omits entryfee it is null and fee stays 0.
        entryfee = getIntent().getStringExtra(KEY_ENTRYFEE);
        meetingId = getIntent().getStringExtra("meeting_id");
        // The IWXAPI created and registered here is used only by pay(), so this must run before
        // any WeChat payment.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // A missing or non-numeric fee makes parseFloat throw; the exception is swallowed and fee
        // keeps 0.0f. Example: "30" gives 30.0f, "abc" gives 0.0f and the page acts as free.
        try {
            fee = Float.parseFloat(entryfee);
        }catch (Exception e){

        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Reads entryfee and fee, so it relies on onInitVariable having run first.
        setContentView(R.layout.act_pay);
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewDoctorName = (UserItemView) findViewById(R.id.view_doctor_name);
        viewPhone = (UserItemView) findViewById(R.id.view_phone);
        viewCount = (UserItemView) findViewById(R.id.view_count);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        rbAccountAmount = (RadioButton) findViewById(R.id.rb_account_amount);
        rbPayWechat = (RadioButton) findViewById(R.id.rb_pay_wechat);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        // WeChat is preselected; gotoCreateOrder treats anything other than a checked balance
        // button as WeChat payment.
        radiogroup.check(rbPayWechat.getId());
        tvOk = (TextView) findViewById(R.id.tv_ok);
        // Shows the raw extra text rather than the parsed fee, so "30.00" appears exactly as
        // passed.
        tvPrice.setText(entryfee);
        setDoctorNameView();
        setCountView();
        setPhoneView();
        // The exact comparison with 0.0f covers both a real zero fee and a failed parse; no
        // payment choice is shown then.
        if (fee==0.0f){
            radiogroup.setVisibility(View.GONE);
        }else {
            radiogroup.setVisibility(View.VISIBLE);
        }
        // The popup reports a confirmed password back through onSucceed below, which starts the
        // balance payment.
        inputPayPasswordPopub=new InputPayPasswordFromBottomPopup(this);
        inputPayPasswordPopub.setListener(this);
    }


    private void setDoctorNameView() {
        viewDoctorName.initMine(-1, getResources().getString(R.string.str_name),"",false);
        viewDoctorName.showEdit(true);
        viewDoctorName.setEditHint("请输入参会者姓名");
        viewDoctorName.setEditSize(14);
        viewDoctorName.setEditColor(R.color.color_333333);
        viewDoctorName.setRootPadding(0, 17, 13, 16);
        viewDoctorName.setDividerMarginLeftRight(0, 0);
        viewDoctorName.setTextContentSize(14);
        viewDoctorName.setTextContentColor(R.color.color_333333);
        // Prefills the name from the cached homepage data when it has been loaded; otherwise the
        // field starts empty.
        if (Constants.homepageApiBean!=null){
            if (Constants.homepageApiBean.getData()!=null) {
                viewDoctorName.setEditContent(Constants.homepageApiBean.getData().getDoctor_name());
            }
        }
    }
    private void setCountView() {
        viewCount.initMine(-1,  "参加人数", "",false);
        viewCount.showEdit(true);
        viewCount.setEditHint("请输入参加人数");
        viewCount.setEditSize(14);
        viewCount.setEditColor(R.color.color_333333);
        viewCount.setRootPadding(0, 17, 13, 16);
        viewCount.setDividerMarginLeftRight(0, 0);
        viewCount.setTextContentSize(14);
        viewCount.setTextContentColor(R.color.color_333333);
        // Defaults to one participant; only digits can be typed, and the value is sent as text
        // without further parsing.
        viewCount.setEditContent("1");
        viewCount.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
    private void setPhoneView() {
        viewPhone.initMine(-1, getResources().getString(R.string.str_phone),"",false);
        viewPhone.showEdit(true);
        viewPhone.setEditHint("请输入手机号");
        viewPhone.setEditSize(14);
        viewPhone.setEditColor(R.color.color_333333);
        viewPhone.setRootPadding(0, 17, 13, 16);
        viewPhone.setDividerMarginLeftRight(0, 0);
        viewPhone.setTextContentSize(14);
        viewPhone.setTextContentColor(R.color.color_333333);
        viewPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        // Prefills from the stored user_mobile preference, or empty when none is stored.
        viewPhone.setEditContent(SharedPreferenceManager.getValueOfSharedPreferences(this, "user_mobile", ""));
    }

    @Override
    protected void onRequestData() {
    }

    @Override
    protected void onEvent() {
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                gotoCreateOrder();
                break;
        }
    }

    /**
     * 创建订单
     */
    private void createOrder(String name, String mobile, String count){
        // Used only for free registrations. It posts with payment "2". On code 1 it sets
        // MeetingPromotionActivity.needRefData and closes; any other code shows the server
        // message. A null response only dismisses the dialog.
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_CONFERENCE_CREATE_ORDER);
        request.add("cid", meetingId);
        request.add("name", name);
        request.add("number", count);
        request.add("tel", mobile);
        request.add("payment", "2");
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                WeiXinPaiApiBean model = (WeiXinPaiApiBean) obj;
                if (model != null) {
                    if (model.getCode() != 1) {
                        Toast.makeText(PayActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(PayActivity.this, "报名成功", Toast.LENGTH_LONG).show();
                        MeetingPromotionActivity.needRefData=true;
                        finish();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int resCode, long ms) {
                Toast.makeText(PayActivity.this, "报名失败", Toast.LENGTH_LONG).show();
                DialogUtils.dismissLoadingDialog();
            }
        }, WeiXinPaiApiBean.class);
    }
    /**
     * 去创建订单
     */
    private void gotoCreateOrder() {
        // Validation runs name, count, then phone (empty, then format via Utils.isMobile). The
        // first failure shows a toast and stops.
        String mobile = viewPhone.getEditContent();
        String name = viewDoctorName.getEditContent();
        String count = viewCount.getEditContent();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入参会者姓名", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(count)) {
            Toast.makeText(this, "请输入参会人数", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, R.string.str_mobile_err_empty, Toast.LENGTH_LONG).show();
            return;
        }else if(!Utils.isMobile(mobile)){
            Toast.makeText(this, R.string.str_mobile_err, Toast.LENGTH_LONG).show();
            return;
        }
        // Free registrations skip payment selection entirely, even though the hidden radio group
        // still has WeChat checked.
        if (fee==0.0f){
            createOrder(name,mobile,count);
            return;
        }
        if (rbAccountAmount.isChecked()){
            if (Constants.homepageApiBean!=null){
                if (Constants.homepageApiBean.getData()!=null) {
                    try {
                        // The balance is reparsed from the cached homepage data on every tap, so
                        // it reflects the latest requestUserInfo result.
                        surplusMoney = Float.parseFloat(Constants.homepageApiBean.getData().getSurplus_money());
                    }catch (Exception e){

                    }
                }
            }
            // An equal balance is enough: a balance of 30 against a fee of 30 opens the popup,
            // while 20.5 against 30 shows the toast.
            if (surplusMoney<fee){
                Toast.makeText(this, "您的余额不足", Toast.LENGTH_LONG).show();
            }
            else{
                inputPayPasswordPopub.setData(fee);
                inputPayPasswordPopub.showPopupWindow();
            }
        }else{
            // WeChat path: posts with payment "1" and expects the prepay fields in the
            // WeiXinPaiApiBean response.
            DialogUtils.showLoadingDialog(this);
            Request<String> request = NetJSONManager.post(ApiConstant.POST_CONFERENCE_CREATE_ORDER);
            request.add("cid", meetingId);
            request.add("name", name);
            request.add("number", count);
            request.add("tel", mobile);
            request.add("payment", "1");
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object obj) {
                    DialogUtils.dismissLoadingDialog();
                    WeiXinPaiApiBean createOrderApiBean = (WeiXinPaiApiBean) obj;
                    if (createOrderApiBean != null) {
                        if (createOrderApiBean.getCode() != 1) {
                            Toast.makeText(PayActivity.this, createOrderApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            // The activity closes right after handing the request to the SDK; no
                            // payment result is awaited here.
                            pay(createOrderApiBean);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int resCode, long ms) {
                    Toast.makeText(PayActivity.this, "生成订单失败", Toast.LENGTH_LONG).show();
                    DialogUtils.dismissLoadingDialog();
                }
            }, WeiXinPaiApiBean.class);
        }
    }
    /**
     * 余额支付
     * @param mobile
     * @param name
     * @param count
     */
    private void payAccountAmount(String mobile, String name, String count) {

        // Reached only after the password popup succeeds; posts with payment "2" and parses the
        // reply as a PayApiBean.
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_CONFERENCE_CREATE_ORDER);
        request.add("cid", meetingId);
        request.add("name", name);
        request.add("number", count);
        request.add("tel", mobile);
        request.add("payment", "2");
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                PayApiBean createOrderApiBean = (PayApiBean) obj;
                if (createOrderApiBean != null) {
                    if (createOrderApiBean.getCode() != 1) {
                        Toast.makeText(PayActivity.this, createOrderApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // Reloads homepage data so the cached balance and name used by later
                        // registrations are refreshed.
                        requestUserInfo();
                        MeetingPromotionActivity.needRefData=true;
                        Toast.makeText(PayActivity.this, "报名成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(PayActivity.this, PayResultActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int resCode, long ms) {
                Toast.makeText(PayActivity.this, "报名失败", Toast.LENGTH_LONG).show();
                DialogUtils.dismissLoadingDialog();
            }
        }, PayApiBean.class);
    }

    /**
     * 微信支付
     */
    IWXAPI api;

    /**
     * Builds the client payment request from the server's order. It fills in the merchant id,
     * prepay id and nonce, and uses the order's addtime as the timestamp.
     */
    private void pay(WeiXinPaiApiBean wp) {
        PayReq req = new PayReq();
        List<WXModelBean> packageParams = new LinkedList<WXModelBean>();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = wp.getData().getMch_id();
        req.prepayId = wp.getData().getPrepay_id();
        req.nonceStr = wp.getData().getNonce_str();
        req.timeStamp =String.valueOf(wp.getData().getAddtime());
        // "Sign=WXPay" is the fixed package value the WeChat app payment request expects.
        req.packageValue = "Sign=WXPay";
        // The six parameters are added in ascending key order because the signature is computed
        // over keys sorted that way; reordering these lines changes the signature.
        packageParams.add(new WXModelBean("appid", "YOUR_WECHAT_APP_ID"));
        packageParams.add(new WXModelBean("noncestr", req.nonceStr));
        packageParams.add(new WXModelBean("package", req.packageValue));
        packageParams.add(new WXModelBean("partnerid", req.partnerId));
        packageParams.add(new WXModelBean("prepayid", req.prepayId));
        packageParams.add(new WXModelBean("timestamp", req.timeStamp));

        req.sign = genAppSign(packageParams);
        api.sendReq(req);
    }

    /**
     * 微信支付签名
     *
     * @param params
     * @return
     */
    private String genAppSign(List<WXModelBean> params) {
        // Joins each pair as key=value& in list order, then appends key= and the pay key. This
        // gives appid=A&noncestr=N&...&timestamp=T&key=K. The result is MD5-encoded by MD5Util and
        // upper-cased.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).key);
            sb.append('=');
            sb.append(params.get(i).value);
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WECHAT_PAY_KEY");
        String appSign = MD5Util.MD5Encode(sb.toString()).toUpperCase();
        return appSign;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 重新请求用户信息
     */
    public void requestUserInfo() {
        // Sends no parameters and replaces the shared Constants.homepageApiBean with the response.
        // gotoCreateOrder reads that bean for the balance and setDoctorNameView for the name.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_INFO_HOMEPAGE);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                Constants.homepageApiBean = (HomepageApiBean) obj;
                if (Constants.homepageApiBean != null) {
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int resCode, long ms) {
                DialogUtils.dismissLoadingDialog();
            }
        }, HomepageApiBean.class);
    }

    @Override
    public void onSucceed() {
        // The fields are reread at confirmation time, so the values showing when the password is
        // accepted are the ones submitted.
        String mobile = viewPhone.getEditContent();
        String name = viewDoctorName.getEditContent();
        String count = viewCount.getEditContent();
        payAccountAmount(mobile,name,count);
    }
}
