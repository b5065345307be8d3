/*
 * Lets the user set a payment password after proving control of a phone number with an SMS code,
 * then posts the phone, code and new password to the server. The code button starts a 60-second
 * countdown: a Timer raises timerTime once a second on a background thread and posts message 1 to
 * a Handler, which rewrites the button label and tears the timer down when the count reaches 60.
 * timerTime and timer together act as the "countdown running" state that requestRegcode checks
 * before sending another code. onDestroy cancels the timer and drops queued ticks.
 */
package com.lordetra.dr.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.RegcodeApiBean;
import com.lordetra.dr.bean.apiBean.ResetPasswordApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.ValidateUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SetPayPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TitleView viewTitle;
    private EditText etInputMobile;//手机号
    private TextView btRegistCode;//获取验证码
    private EditText etInputVerfyCode;//输入验证码
    private EditText etInputPasswrd;//密码
    private EditText etInputPasswrdAgain;//重复密码
    private TextView btOk;//确定

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_setpaypassword);
        viewTitle = (TitleView) findViewById(R.id.view_title);
        etInputMobile = (EditText) findViewById(R.id.et_input_mobile);
        btRegistCode = (TextView) findViewById(R.id.bt_regist_code);
        etInputVerfyCode = (EditText) findViewById(R.id.et_input_verfy_code);
        etInputPasswrd = (EditText) findViewById(R.id.et_input_passwrd);
        etInputPasswrdAgain = (EditText) findViewById(R.id.et_input_passwrd_again);
        btOk = (TextView) findViewById(R.id.bt_ok);
        // A stored phone is used as-is for both requests, and the field only shows it, masked and
        // not editable; the field text is read only when no phone is stored. Example:
        // "13812345678" has length 11, so substring(7, 11) gives "5678" and the field shows
        // "*******5678".
        mobile = Constants.getPhone(this);
        if (!TextUtils.isEmpty(mobile)) {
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

    /**
     * The checks run in order (mobile, code, then the two password fields), and the method stops
     * at the first check that returns false, so nothing is sent.
     */
    private void requestResetPassword() {
        if (TextUtils.isEmpty(mobile)) {
            mobile = etInputMobile.getText().toString();
        }
        String verfCode = etInputVerfyCode.getText().toString();
        String passWord = etInputPasswrd.getText().toString();
        if (!ValidateUtils.validateMobile(this, mobile)
                || !ValidateUtils.validateVerfyCode(this, verfCode)
                || !ValidateUtils.validatePayPassword(this, passWord, etInputPasswrdAgain.getText().toString())) {
            return;
        }
        // The server receives the phone, the verification code and the new password as
        // "pay_password".
        Request<String> request = NetJSONManager.post(ApiConstant.EDIT_PAYPASSWORD);
        request.add("phone", mobile);
        request.add("code", verfCode);
        request.add("pay_password", passWord);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                ResetPasswordApiBean datas = (ResetPasswordApiBean) response;
                // A null response is ignored. Code 1 means success, which shows a toast and closes
                // the screen. Any other code shows the server's message and keeps the input.
                if (datas != null) {
                    if (datas.getCode() != 1) {
                        Toast.makeText(SetPayPasswordActivity.this, datas.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SetPayPasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // On a network failure the fields and any running countdown are left as they are.
                Toast.makeText(SetPayPasswordActivity.this, "密码修改失败", Toast.LENGTH_LONG).show();
            }
        }, ResetPasswordApiBean.class);
    }

    private String mobile;
    /**
     * Seconds elapsed in the current countdown. It is 0 when idle, and the Timer thread writes it
     * while the Handler reads it.
     */
    private int timerTime = 0;
    private Timer timer;
    private TimerTask task;
    //倒计时
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The label counts down from 60: after the first tick timerTime is 1 and the
                    // label reads 59 seconds left. At 60 the label resets and the timer is
                    // released.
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
                        // Setting the count back to 0, with the timer cleared above, lets
                        // requestRegcode's guard accept the next tap.
                        timerTime = 0;
                    } else {
                        btRegistCode.setText(String.format("剩余%d秒", (60 - timerTime)));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void requestRegcode() {
        // A non-zero count or a set timer means a countdown is running, so the tap is ignored.
        if (timerTime != 0 || timer != null) {
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            mobile = etInputMobile.getText().toString();
        }
        if (!ValidateUtils.validateMobile(this, mobile)) {
            return;
        }
        // The countdown starts before the request is sent and is reset if the send fails.
        openTimerTask();
        // The phone number goes to the send-code endpoint with a fixed imgCode value. On success
        // only a non-1 code is reported, and the countdown keeps running either way.
        Request<String> request = NetJSONManager.post(ApiConstant.GET_SEND_CODE);
        request.add("imgCode", "123");
        request.add("phone", mobile);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                RegcodeApiBean datas = (RegcodeApiBean) response;
                if (datas != null) {
                    if (datas.getCode() != 1) {
                        Toast.makeText(SetPayPasswordActivity.this, datas.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // A failure undoes the countdown: the timer stops, queued ticks are dropped, the
                // count returns to 0 and the label is restored, so the user can retry at once.
                cancelTimer();
                handler.removeMessages(1);
                timerTime = 0;
                btRegistCode.setText("重新获取");
                Toast.makeText(SetPayPasswordActivity.this, "获取验证码失败", Toast.LENGTH_LONG).show();
            }
        }, RegcodeApiBean.class);
    }

    //开启定时器
    private void openTimerTask() {
        // Any earlier timer is cancelled first, so only one task ever raises timerTime.
        cancelTimer();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, so it does not touch views and hands the UI
                // update to the Handler.
                timerTime++;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // The first tick comes after 1000 ms and the rest every 1000 ms, so reaching 60 takes
        // about a minute.
        timer.schedule(task, 1000L, 1000L);
    }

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

    /**
     * Stopping the timer and clearing all messages keeps later ticks from updating the views of a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_ok://确定
                requestResetPassword();
                break;
            case R.id.bt_regist_code://获取验证码
                requestRegcode();
                break;
            default:
                break;
        }
    }
}
