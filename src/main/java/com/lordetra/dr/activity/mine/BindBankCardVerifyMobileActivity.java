/*
 * Final step of binding a bank card. It confirms a phone number with an SMS code and sends the
 * card details received from BindBankCardActivity to the server. The phone number comes from
 * Constants.getPhone when one is stored, otherwise from the input field. requestRegcode asks for a
 * code and starts a 60-second countdown, driven by a Timer that posts to handler, which redraws
 * the button text. requestInscar sends the card details, phone and code; on success it flags the
 * bank list and withdraw screens for reload and returns RESULT_CODE_VERIFYMOBILE.
 */
package com.lordetra.dr.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.account.WithDrawActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.InscarApiBean;
import com.lordetra.dr.bean.apiBean.RegcodeApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.ValidateUtils;

import java.util.Timer;
import java.util.TimerTask;

public class BindBankCardVerifyMobileActivity extends BaseActivity implements View.OnClickListener {
    private EditText etInputMobile;
    private TextView btRegistCode;
    private EditText etInputVerfyCode;
    private TextView btOk;

    /**
     * BindBankCardActivity waits for this result code before it closes itself.
     */
    public static final int RESULT_CODE_VERIFYMOBILE = 10001;

    public static final String KEY_RESULT = "result";
    public static final String KEY_RESULT_OK = "result_ok";
    public static final String KEY_RESULT_FAL = "result_fal";

    private TimerTask task;
    private Timer timer;
    /**
     * Counts the seconds elapsed in the current countdown. requestRegcode sends a request only
     * when this is 0 and timer is null, meaning no countdown is running.
     */
    private int timerTime = 0;
    private TitleView viewTitle;
    private String name;
    private String cardnum;
    private String bank_name;
    private String bank_branch;
    private String mobile;

    // updates the countdown on the code button once per second
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Reaching 60 ends the countdown: the timer is stopped and timerTime is reset
                    // so another code can be requested. Before that, the button shows the seconds
                    // left, e.g. timerTime 15 shows 45.
                    if (timerTime >= 60) {
                        btRegistCode.setText("重新获取");
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (task != null) {
                            task.cancel();
                            task = null;
                        }
                        timerTime = 0;
                    } else {
                        btRegistCode.setText(String.format("剩余%d秒", (60 - timerTime)));
                    }
                    break;
            }
        }
    };


    @Override
    protected void onInitVariable() {
        // These are the extras BindBankCardActivity put under its KEY_* names. They go unchanged
        // into the bind request.
        name = getIntent().getStringExtra(BindBankCardActivity.KEY_NAME);
        cardnum = getIntent().getStringExtra(BindBankCardActivity.KEY_CARDNUM);
        bank_name = getIntent().getStringExtra(BindBankCardActivity.KEY_CARDBANKNAME);
        bank_branch = getIntent().getStringExtra(BindBankCardActivity.KEY_CARDBANKBRANCH);

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_bindbankcardverifymobile);
        viewTitle = (TitleView) findViewById(R.id.view_title);
        etInputMobile = (EditText) findViewById(R.id.et_input_mobile);
        btRegistCode = (TextView) findViewById(R.id.bt_regist_code);
        etInputVerfyCode = (EditText) findViewById(R.id.et_input_verfy_code);
        btOk = (TextView) findViewById(R.id.bt_ok);

        // When a phone number is stored, the field is locked. mobile keeps the full number while
        // the field shows the masked form, so the masked text is never sent.
        mobile = Constants.getPhone(BindBankCardVerifyMobileActivity.this);

        if (!TextUtils.isEmpty(mobile)) {
            // show only the last four digits of a stored phone number
            if (mobile.length() >= 11) {
                etInputMobile.setText("*******" + mobile.substring(7, 11));
            } else {
                etInputMobile.setText(mobile);
            }
            etInputMobile.setFocusable(false);
            etInputMobile.setFocusableInTouchMode(false);
        }
    }

    @Override
    protected void onRequestData() {

    }


    @Override
    protected void onEvent() {
        btOk.setOnClickListener(this);
        btRegistCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                requestInscar();
                break;
            case R.id.bt_regist_code:
                requestRegcode();
                break;
        }
    }

    private void requestInscar() {

        // The loading dialog is shown before any check, so each exit below dismisses it: failed
        // phone check, empty code, server reply or request failure.
        DialogUtils.showLoadingDialog(BindBankCardVerifyMobileActivity.this);

        // Once read here, mobile keeps that value. A later attempt reuses it even if the field has
        // been edited since.
        if (TextUtils.isEmpty(mobile)) {
            mobile = etInputMobile.getText().toString();
        }

        String code = etInputVerfyCode.getText().toString();

        if (ValidateUtils.validateMobile(BindBankCardVerifyMobileActivity.this, mobile)) {
            if (TextUtils.isEmpty(code)) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(BindBankCardVerifyMobileActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                return;
            }

            Request<String> request = NetJSONManager.post(ApiConstant.POST_INSCAR);

            request.add("name", name);
            request.add("cardnum", cardnum);
            request.add("bank_name", bank_name);
            request.add("bank_name", bank_name);
            request.add("bank_next_name", bank_branch);
            request.add("phone", mobile);
            request.add("code", code);


            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object dataBean) {
                    DialogUtils.dismissLoadingDialog();
                    InscarApiBean inscarApiBean = (InscarApiBean) dataBean;

                    if (inscarApiBean != null) {
                        if (inscarApiBean.getCode() != 1) {
                            Toast.makeText(BindBankCardVerifyMobileActivity.this, inscarApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            // The two static flags make those screens reload on their next
                            // onResume. When the response carries data, WithDrawActivity.crid
                            // receives the new card's bcid.
                            BankListActivity.needRef = true;
                            WithDrawActivity.needRef = true;

                            if (inscarApiBean.getData() != null) {
                                WithDrawActivity.crid = inscarApiBean.getData().getBcid();
                            }

                            Toast.makeText(BindBankCardVerifyMobileActivity.this, "添加银行卡成功", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent();
                            intent.putExtra(KEY_RESULT, -1);
                            // Returning this code makes BindBankCardActivity finish too, so the
                            // user goes back past the filled form.
                            setResult(RESULT_CODE_VERIFYMOBILE, intent);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    DialogUtils.dismissLoadingDialog();
                    Toast.makeText(BindBankCardVerifyMobileActivity.this, "添加银行卡失败", Toast.LENGTH_LONG).show();
                }
            }, InscarApiBean.class);
        } else {
            DialogUtils.dismissLoadingDialog();
        }

    }


    private void requestRegcode() {
        // Taps during a countdown are ignored, because timerTime is then nonzero or timer is set.
        if (timerTime == 0 && timer == null) {
            if (TextUtils.isEmpty(mobile)) {
                mobile = etInputMobile.getText().toString();
            }
            if (ValidateUtils.validateMobile(BindBankCardVerifyMobileActivity.this, mobile)) {
                // The countdown starts before the request is sent. A failed request shows a
                // message and stops the countdown.
                openTimerTask();

                Request<String> request = NetJSONManager.post(ApiConstant.POST_CARCODE);
                request.add("imgCode", "1234");
                request.add("phone", mobile);

                NetJSONManager.getInstance().add(request, new NetResponseListener() {
                    @Override
                    public void onSucceed(Object dataBean) {
                        RegcodeApiBean regcodeApiBean = (RegcodeApiBean) dataBean;
                        if (regcodeApiBean != null) {
                            // A code other than 1 shows the server message but leaves the
                            // countdown running.
                            if (regcodeApiBean.getCode() != 1) {
                                Toast.makeText(BindBankCardVerifyMobileActivity.this, regcodeApiBean.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                        // Stopping the timer, dropping any queued tick and resetting timerTime
                        // reopens the guard in requestRegcode, so the user can retry at once.
                        cancelTimer();
                        handler.removeMessages(1);
                        timerTime = 0;
                        btRegistCode.setText("重新获取");
                        Toast.makeText(BindBankCardVerifyMobileActivity.this, "获取验证码失败", Toast.LENGTH_LONG).show();
                    }
                }, RegcodeApiBean.class);
            }
        }
    }

    /**
     * Cancels any earlier timer first so that only one countdown runs. The first tick comes after
     * 1000 ms and then every 1000 ms. timerTime is incremented on the Timer's thread, while the
     * text is set on the handler's thread.
     */
    private void openTimerTask() {
        cancelTimer();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                timerTime++;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);

            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Setting both fields to null lets the guard in requestRegcode and the next openTimerTask see
     * that no timer exists.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks and drops queued messages so the handler does not update the button
        // after the activity is gone.
        cancelTimer();
        handler.removeMessages(1);
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this pair of codes passes RESULT_CODE_VERIFYMOBILE back. Any other result still
        // closes the screen, but without that code.
        if (requestCode == BindBankCardActivity.REQUESTCODE_VERIFYMOBILE && resultCode == RESULT_CODE_VERIFYMOBILE) {
            setResult(RESULT_CODE_VERIFYMOBILE);
            finish();
        } else {
            finish();
        }
    }
}
