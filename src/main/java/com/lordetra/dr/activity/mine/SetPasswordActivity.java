/*
 * Changes the login password after SMS verification of the phone number. The stored phone, shown
 * masked, is used as the number when it exists; otherwise the typed one is. Tapping the code
 * button sends a code request and starts a 60-second countdown on the button. A java.util.Timer
 * ticks on its own thread and posts messages to a main-thread Handler, which updates the label and
 * stops the timer at 60. The OK button checks phone, code and matching passwords, then posts the
 * reset and closes the screen on success.
 */
package com.lordetra.dr.activity.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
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
import com.lordetra.dr.util.Base64Utils;
import com.lordetra.dr.util.ValidateUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TitleView viewTitle;
    private EditText etInputMobile, etInputVerfyCode, etInputPasswrd, etInputPasswrdAgain;
    private TextView btOk;
    private TextView btRegistCode;
    private String mobile;

    //定义相关变量
    private Timer timer;
    private TimerTask task;
    /**
     * Seconds elapsed in the current countdown, where 0 means idle; the timer thread increments it
     * and the handler reads and resets it.
     */
    private int timerTime = 0;

    /**
     * 定义一个handler用来处理timer的动作
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        // Handles only what == 1, the once-per-second tick posted by the timer task.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Example: after 1 tick the label reads 59 seconds left. After 60 ticks the
                    // label offers a retry, the timer and task are cancelled, and timerTime
                    // returns to 0, which allows a new request.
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
                        btRegistCode.setText(String.format("剩余%d秒", 60 - timerTime));
                    }
                    break;
                default:
                    break;
            }
        }
    };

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
        btOk=(TextView)findViewById(R.id.bt_ok);

        mobile=Constants.getPhone(this);
        // A number of at least 11 characters is masked to seven asterisks plus characters 8 to 11;
        // for example "12345678901" shows as "*******8901". The field is then made non-focusable,
        // so it cannot be edited.
        if (!TextUtils.isEmpty(mobile)) {
            if (mobile.length() >= 11) {
                etInputMobile.setText("*******" + mobile.substring(7, 11));
            } else  {
                etInputMobile.setText(mobile);
            }
            etInputMobile.setFocusable(false);
            etInputMobile.setFocusableInTouchMode(false);
        }

        viewTitle.setCenterTxt("修改登录密码");
        etInputPasswrd.setHint(getResources().getString(R.string.str_input_register_password));
        etInputPasswrdAgain.setHint(getResources().getString(R.string.str_input_register_password_again));
        // Both password fields are capped at 20 characters and use a password input type, which
        // hides what is typed.
        etInputPasswrd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        etInputPasswrdAgain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        etInputPasswrd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        etInputPasswrdAgain.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {
        btOk.setOnClickListener(this);
        btRegistCode.setOnClickListener(this);
    }

    //请求验证码
    private void requestRegcode() {
        // Ignores taps while a countdown is running, since both checks must show the idle state.
        if (timerTime == 0 && timer == null) {
            if (TextUtils.isEmpty(mobile)) {
                // The field is read only while mobile is still empty, so the first non-empty value
                // is kept for later requests in this screen.
                mobile = etInputMobile.getText().toString();
            }
            if (ValidateUtils.validateMobile(SetPasswordActivity.this, mobile)) {
                // The countdown starts before the request is sent; a server reply with code other
                // than 1 only shows its message and leaves the countdown running.
                openTimerTask();
                Request<String> request = NetJSONManager.post(ApiConstant.GET_SEND_CODE);
                request.add("imgCode", "123");
                request.add("phone", mobile);

                NetJSONManager.getInstance().add(request, new NetResponseListener() {
                    @Override
                    public void onSucceed(Object result) {
                        RegcodeApiBean res = (RegcodeApiBean) result;
                        if (res != null) {
                            if (res.getCode() != 1) {
                                Toast.makeText(SetPasswordActivity.this, res.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                        // On a network failure the countdown stops and any already-queued tick is
                        // removed, so the retry label is not overwritten. timerTime is reset so
                        // the button works again at once.
                        cancelTimer();
                        handler.removeMessages(1);
                        timerTime = 0;
                        btRegistCode.setText("重新获取");
                        Toast.makeText(SetPasswordActivity.this, "获取验证码失败", Toast.LENGTH_LONG).show();
                    }
                }, RegcodeApiBean.class);
            }
        }
    }


    //倒计时
    private void openTimerTask() {

        // Clears any earlier timer first, so only one task ever ticks.
        cancelTimer();
        //开启定时器：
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
        // The first tick comes after 1000 ms, and the next ones every 1000 ms; each increments
        // timerTime and sends a what = 1 message to the handler.
        timer.schedule(task, 1000, 1000);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and drops every pending handler message, so no tick updates views after
        // the activity is gone.
        cancelTimer();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                requestResetPassword();
                break;
            case R.id.bt_regist_code:
                requestRegcode();
                break;
        }
    }


    //重置密码
    private void requestResetPassword() {
        if (TextUtils.isEmpty(mobile)) {
            mobile = etInputMobile.getText().toString();
        }
        String verfCode = etInputVerfyCode.getText().toString();
        String passWord = etInputPasswrd.getText().toString();

        // The checks run in order and stop at the first failure: phone, then code, then the
        // password against the second field.
        if (ValidateUtils.validateMobile(this, mobile)
                && ValidateUtils.validateVerfyCode(this, verfCode)
                && ValidateUtils.validatePassword(this, passWord, etInputPasswrdAgain.getText().toString())) {
            Request<String> request = NetJSONManager.post(ApiConstant.POST_PASSWORD_RESET);
            request.add("phone", mobile);
            request.add("code", verfCode);
            // Only the password is passed through Base64Utils.setEncryption; phone and code are
            // sent as typed.
            request.add("password", Base64Utils.setEncryption(passWord));


            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object result) {
                    ResetPasswordApiBean res = (ResetPasswordApiBean) result;

                    if (res != null) {
                        // Code 1 means success, which closes the screen; any other code shows the
                        // server's message and keeps the form open.
                        if (res.getCode() != 1) {
                            Toast.makeText(SetPasswordActivity.this, res.getMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SetPasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                            finish();
                        }

                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    Toast.makeText(SetPasswordActivity.this, "密码修改失败", Toast.LENGTH_LONG).show();
                }
            }, ResetPasswordApiBean.class);
        }
    }
}
