/*
 * Drives one form for three flows chosen by the intent's type extra: new-account registration,
 * forgot-password reset and first-time login password setup. initView reads type to set the title
 * and button text and to show the agreement row only for registration, so onInitVariable must have
 * read the extra before the view is built. The code button starts a one-second Timer whose ticks
 * are posted to the handler, which shows a 60-second countdown; timer, task and timerTime are
 * shared by requestRegcode, the handler, cancelTimer and onDestroy. Text watchers and the
 * agreement checkbox recompute whether the inputs look complete and recolor the confirm button
 * through StateListener, while the submit itself is guarded separately by ValidateUtils.
 */
package com.lordetra.dr.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.other.DisclaimerActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.RegcodeApiBean;
import com.lordetra.dr.bean.apiBean.RegisterBean;
import com.lordetra.dr.bean.apiBean.ResetPasswordApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.util.Base64Utils;
import com.lordetra.dr.util.Utils;
import com.lordetra.dr.util.ValidateUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvDisclaimer;
    private TextView tv_title;
    private LinearLayout ll_protocol;
    private EditText et_input_mobile;
    private EditText et_input_verfy_code;
    private EditText et_input_passwrd;
    private EditText et_input_passwrd_again;
    private CheckBox cb_sel_read;
    private TextView bt_ok;
    private TextView bt_regist_code;
    /**
     * Assigned in onEvent; until then the watchers' null checks skip recoloring the button.
     */
    private StateListener stateListener;
    private Timer timer;
    private TimerTask task;
    /**
     * Result of the last mobile-format check made by the mobile text watcher; one term of the
     * button-state condition.
     */
    private boolean isMobile;
    private int type=0;//0注册，1忘记密码，2首次设置登录密码
    /**
     * Cached lengths refreshed by InputChangedListener; the button is highlighted only when both
     * passwords have at least 6 characters and the code at least 4.
     */
    private int passwordLength = 0;
    private int passwordAgainLength = 0;
    private int verfyCodeLength = 0;
    /**
     * Counts elapsed seconds, not remaining ones: it grows by one per tick and is reset to 0 at 60
     * or when the code request fails. Zero together with a null timer means no countdown is
     * running.
     */
    private int timerTime=0;//倒计时时间
    public static final int TYPE_REGISTER=0;//注册
    public static final int TYPE_FORGETPASSWORD=1;//忘记密码
    public static final int TYPE_SETPASSWORD=2;//首次设置登录密码
    public static final String TYPE_KEY="type";

    @Override
    protected void onInitVariable() {
        // A missing extra falls back to registration.
        type=getIntent().getIntExtra(TYPE_KEY,TYPE_REGISTER);
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_register);
        Utils.addLoginActivity(this);
        initView();
    }
    public void initView(){
        tvDisclaimer = (TextView)findViewById(R.id.tv_disclaimer);
        tv_title= (TextView)findViewById(R.id.tv_title);
        ll_protocol= (LinearLayout)findViewById(R.id.ll_protocol);
        et_input_mobile= (EditText)findViewById(R.id.et_input_mobile);
        bt_regist_code= (TextView)findViewById(R.id.bt_regist_code);
        et_input_verfy_code= (EditText)findViewById(R.id.et_input_verfy_code);
        et_input_passwrd= (EditText)findViewById(R.id.et_input_passwrd);
        et_input_passwrd_again= (EditText)findViewById(R.id.et_input_passwrd_again);
        cb_sel_read= (CheckBox)findViewById(R.id.cb_sel_read);
        bt_ok= (TextView)findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        tvDisclaimer.setOnClickListener(this);
        bt_regist_code.setOnClickListener(this);
        if(type==TYPE_REGISTER) {
            tv_title.setText(R.string.str_user_register);
            bt_ok.setText(R.string.str_register);
            ll_protocol.setVisibility(View.VISIBLE);
        }else if(type==TYPE_FORGETPASSWORD) {
            tv_title.setText(R.string.str_forget_password1);
            bt_ok.setText(R.string.str_finish);
            ll_protocol.setVisibility(View.GONE);
        }else{
            // Every type other than register or forget-password lands here. If a phone number is
            // stored, it is filled in and made unfocusable so the code and password go to that
            // number.
            if(!TextUtils.isEmpty(Constants.getPhone(this))){
                et_input_mobile.setText(Constants.getPhone(this));
                et_input_mobile.setFocusable(false);
                et_input_mobile.setFocusableInTouchMode(false);
            }
            tv_title.setText(R.string.str_set_login_password1);
            bt_ok.setText(R.string.str_finish);
            ll_protocol.setVisibility(View.GONE);
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_ok:
                // The agreement checkbox is required only for registration; every other type goes
                // to requestResetPassword, so forgot-password and set-password share the same
                // reset request.
                if(!cb_sel_read.isChecked()&&type==TYPE_REGISTER){
                    Toast.makeText(this,R.string.str_accept_protocol,Toast.LENGTH_LONG).show();
                }else{
                    if(type==TYPE_REGISTER)
                        requestRegister();
                    else
                        requestResetPassword();
                }
                break;
            case R.id.bt_regist_code:
                requestRegcode();
                break;
            case R.id.tv_disclaimer:
                Intent intent=new Intent(this, DisclaimerActivity.class);
                intent.putExtra("dis_id","2");
                startActivity(intent);
                break;
        }
    }

    /*
    * 注册
    * */
    private void requestRegister() {
        String mobile=et_input_mobile.getText().toString();
        String verfCode=et_input_verfy_code.getText().toString();
        String passWord=et_input_passwrd.getText().toString();
        // Nothing is sent unless all three checks pass; evaluation stops at the first one that
        // fails, in the order mobile, code, password.
        if(ValidateUtils.validateMobile(this,mobile)&&ValidateUtils.validateVerfyCode(this,verfCode)
                &&ValidateUtils.validatePassword(this,passWord,et_input_passwrd_again.getText().toString())) {
            Request<String> request = NetJSONManager.post(ApiConstant.POST_REGISTER);
            request.add("phone", mobile);
            request.add("code", verfCode);
            // The password goes out after Base64Utils.setEncryption; the plain text is used only
            // for validation.
            request.add("password", Base64Utils.setEncryption(passWord));
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object response) {
                    RegisterBean registerBean = (RegisterBean) response;
                    if (registerBean != null && registerBean.getData() != null) {
                        // The token is handed over through AuthenticationActivity's static token
                        // field rather than the intent, so it has to be set before startActivity.
                        AuthenticationActivity.token = registerBean.getData().getToken();
                        Intent i = new Intent(RegisterActivity.this, AuthenticationActivity.class);
                        startActivity(i);
                    } else if (registerBean != null) {
                        Toast.makeText(RegisterActivity.this, registerBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
                }
            }, RegisterBean.class);
        }
    }

    /*
    * 忘记密码修改
    * */
    private void requestResetPassword() {
        String mobile=et_input_mobile.getText().toString();
        String verfCode=et_input_verfy_code.getText().toString();
        String passWord=et_input_passwrd.getText().toString();
        if(ValidateUtils.validateMobile(this,mobile)&&ValidateUtils.validateVerfyCode(this,verfCode)
                &&ValidateUtils.validatePassword(this,passWord,et_input_passwrd_again.getText().toString())) {
            Request<String> request = NetJSONManager.post(ApiConstant.POST_PASSWORD_RESET);
            request.add("phone", mobile);
            request.add("code", verfCode);
            request.add("password", Base64Utils.setEncryption(passWord));
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object response) {
                    ResetPasswordApiBean resetPasswordApiBean = (ResetPasswordApiBean) response;
                    if (resetPasswordApiBean != null) {
                        // Code 1 means success; any other code shows the server message and keeps
                        // this screen open for another try.
                        if (resetPasswordApiBean.getCode() != 1) {
                            Toast.makeText(RegisterActivity.this, resetPasswordApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(RegisterActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                            RegisterActivity.this.finish();
                        }
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    Toast.makeText(RegisterActivity.this, "密码修改失败", Toast.LENGTH_LONG).show();
                }
            }, ResetPasswordApiBean.class);
        }
    }

    private void requestRegcode() {
        // Taps are ignored while a countdown runs; both conditions are cleared together by the
        // handler at 60 seconds or by onFailed.
        if(timerTime==0&&timer==null) {
            String mobile = et_input_mobile.getText().toString();
            boolean vmobile = ValidateUtils.validateMobile(this, mobile);
            if (vmobile) {
                // The countdown starts before the request is sent, so repeated taps are blocked
                // even while the request is still pending.
                openTimerTask();
                Request<String> request;
                // Registration asks for the code with a GET to the regcode endpoint; the other
                // types POST to the send-code endpoint with an extra imgCode field.
                if(type==TYPE_REGISTER)
                    request = NetJSONManager.get(ApiConstant.GET_REGCODE);
                else{
                    request = NetJSONManager.post(ApiConstant.GET_SEND_CODE);
                    request.add("imgCode", "123");
                }
                request.add("phone", mobile);
                NetJSONManager.getInstance().add(request, new NetResponseListener() {
                    @Override
                    public void onSucceed(Object response) {
                        RegcodeApiBean dataBean = (RegcodeApiBean) response;
                        if (dataBean != null) {
                            // A non-1 code shows the server message but leaves the countdown
                            // running.
                            if (dataBean.getCode() != 1) {
                                Toast.makeText(RegisterActivity.this, dataBean.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }

                    }

                    @Override
                    public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                        // On network failure the timer is stopped, queued ticks are dropped and
                        // the button text is reset, so the user can request a new code at once.
                        cancelTimer();
                        handler.removeMessages(1);
                        timerTime=0;
                        bt_regist_code.setText("重新获取");
                        Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_LONG).show();
                    }
                }, RegcodeApiBean.class);
            }
        }
    }

    @Override
    protected void onEvent() {
        stateListener=new StateListener() {
            @Override
            public void onChange(boolean isLegal) {
                if (isLegal){
                    bt_ok.setBackgroundResource(R.drawable.corner_button_sel);
                }else{
                    bt_ok.setBackgroundResource(R.drawable.corner_button_un_sel);
                }
            }
        };
        cb_sel_read.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                if (stateListener!=null){
                    stateListener.onChange(isCheck&&isMobile&&passwordLength>=6&&passwordAgainLength>=6&&verfyCodeLength>=4);
                }
            }
        });
        // The local watcher classes read and write the activity's fields, so all watcher instances
        // share the same flags and cached lengths.
        class MobileNumChangedListener implements TextWatcher {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isMobile = docotor.tincent.com.common.base.Utils.isMobile(s.toString());
                if (stateListener != null) {
                    // The checkbox counts only for registration. Example: forgot-password with a
                    // valid mobile, passwords of 6 and 8 characters and a 4-digit code gives true
                    // and selects the highlighted background.
                    stateListener.onChange((cb_sel_read.isChecked()||type!=TYPE_REGISTER)&& isMobile&&passwordLength>=6&&passwordAgainLength>=6&&verfyCodeLength>=4);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        }
        et_input_mobile.addTextChangedListener(new MobileNumChangedListener());

        class InputChangedListener implements TextWatcher {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Re-reads all three fields whichever one changed, which lets one class serve all
                // three EditTexts.
                if (et_input_passwrd.getText()!=null){
                    passwordLength = et_input_passwrd.getText().toString().length();
                }
                if (et_input_passwrd_again.getText()!=null){
                    passwordAgainLength = et_input_passwrd_again.getText().toString().length();
                }
                if (et_input_verfy_code.getText()!=null){
                    verfyCodeLength = et_input_verfy_code.getText().toString().length();
                }

                if (stateListener != null) {
                    stateListener.onChange((cb_sel_read.isChecked()||type!=TYPE_REGISTER)&& isMobile&&passwordLength>=6&&passwordAgainLength>=6&&verfyCodeLength>=4);
                }
            }
        }
        et_input_verfy_code.addTextChangedListener(new InputChangedListener());
        et_input_passwrd.addTextChangedListener(new InputChangedListener());
        et_input_passwrd_again.addTextChangedListener(new InputChangedListener());
    }
    /*
    * 开始计时，获取验证码
    * */
    private void openTimerTask(){
        // Clears any previous timer first so that only one task ticks at a time.
        cancelTimer();
        timer=new Timer();
        task=new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread; all view updates are left to the handler.
                timerTime++;
                Message message=new Message();
                message.what=1;
                handler.sendMessage(message);
            }
        };
        // The first tick comes after one second, then one every second.
        timer.schedule(task,1000,1000);
    }
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Example: tick 1 shows 59 seconds remaining and tick 59 shows 1; at tick 60
                    // the button text is restored and timer, task and timerTime are cleared, which
                    // re-enables requestRegcode.
                    if(timerTime>=60){
                        bt_regist_code.setText("重新获取");
                        if(timer!=null) {
                            timer.cancel();
                            timer=null;
                        }
                        if(task!=null){
                            task.cancel();
                            task=null;
                        }
                        timerTime=0;
                    }else {
                        bt_regist_code.setText(String.format("剩余%d秒", 60 - timerTime));
                    }
                break;
            }
        }
    };
    private void cancelTimer(){
        if(timer!=null) {
            timer.cancel();
            timer=null;
        }
        if(task!=null){
            task.cancel();
            task=null;
        }
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        // Removes ticks already queued so that none reach the handler after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * isLegal is true when the mobile format, the input lengths and, for registration, the
     * agreement checkbox all pass.
     */
    public interface StateListener{
        void onChange(boolean isLegal);
    }
}
