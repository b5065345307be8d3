/*
 * Registers a phone account linked to a third-party login whose openid and opentype arrive as
 * intent extras, then routes the user by the returned login status. The screen has one password
 * field, a verification-code button with a 60-second Timer-and-handler countdown, and a confirm
 * button. requestRegister sends the phone, code and password along with the third-party
 * identifiers, and on a success code hands the response to loginSucc, which either stores
 * credentials or passes the token to AuthenticationActivity, depending on the status. timer, task
 * and timerTime are shared by requestRegcode, the handler, cancelTimer and onDestroy.
 */
package com.lordetra.dr.activity.account;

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
import com.lordetra.dr.activity.FragmentTabActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.LoginBean;
import com.lordetra.dr.bean.apiBean.RegcodeApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.SharedPreferenceManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.util.Base64Utils;
import com.lordetra.dr.util.Utils;
import com.lordetra.dr.util.ValidateUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ThirdPartyRegisterActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_input_mobile;
    private EditText et_input_verfy_code;
    private EditText et_input_passwrd;
    private TextView bt_ok;
    private TextView bt_regist_code;
    private Timer timer;
    private TimerTask task;
    private int timerTime=0;//倒计时时间
    /**
     * Read in onInitVariable and sent unchanged as type and openid; getStringExtra leaves them
     * null if the extras are absent.
     */
    String openId,openType;
    @Override
    protected void onInitVariable() {
        openId=getIntent().getStringExtra("openid");
        openType=getIntent().getStringExtra("opentype");
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_thirdpartyregister);
        Utils.addLoginActivity(this);
        et_input_mobile= (EditText)findViewById(R.id.et_input_mobile);
        bt_regist_code= (TextView)findViewById(R.id.bt_regist_code);
        et_input_verfy_code= (EditText)findViewById(R.id.et_input_verfy_code);
        et_input_passwrd= (EditText)findViewById(R.id.et_input_passwrd);
        bt_ok= (TextView)findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        bt_regist_code.setOnClickListener(this);
    }

    /**
     * No input watchers are attached here, so the only checks are the ones made at submit time.
     */
    @Override
    protected void onEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_ok:
                requestRegister();
                break;
            case R.id.bt_regist_code:
                requestRegcode();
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
        // There is no confirmation field, so the same password is passed as both arguments to
        // validatePassword.
        if(ValidateUtils.validateMobile(this,mobile)&&ValidateUtils.validateVerfyCode(this,verfCode)
                &&ValidateUtils.validatePassword(this,passWord,passWord)) {
            Request<String> request = NetJSONManager.post(ApiConstant.POST_REGISTER);
            request.add("phone", mobile);
            request.add("code", verfCode);
            request.add("password", Base64Utils.setEncryption(passWord));
            request.add("type",openType);
            request.add("openid",openId);
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object response) {
                    LoginBean dataBean =(LoginBean)response;
                    if(dataBean!=null) {
                        // Only code 1 proceeds to loginSucc; any other code shows the server
                        // message, and a null bean shows nothing.
                        if (dataBean.getCode() != 1) {
                            Toast.makeText(ThirdPartyRegisterActivity.this, dataBean.getMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            loginSucc(dataBean);
                        }
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    Toast.makeText(ThirdPartyRegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
                }
            }, LoginBean.class);
        }
    }
    /*
   * 获取短信验证码
   * */
    private void requestRegcode() {
        // Ignores taps while a countdown runs; timerTime and timer are cleared together by the
        // handler at 60 seconds or by onFailed.
        if(timerTime==0&&timer==null) {
            String mobile = et_input_mobile.getText().toString();
            boolean vmobile = ValidateUtils.validateMobile(this, mobile);
            if (vmobile) {
                openTimerTask();
                // Always uses the registration GET endpoint, and the countdown has already started
                // before this request is sent.
                Request<String> request = NetJSONManager.get(ApiConstant.GET_REGCODE);
                request.add("phone", mobile);
                NetJSONManager.getInstance().add(request, new NetResponseListener() {
                    @Override
                    public void onSucceed(Object response) {
                        RegcodeApiBean dataBean = (RegcodeApiBean)response;
                        if(dataBean!=null){
                            if (dataBean.getCode() != 1) {
                                Toast.makeText(ThirdPartyRegisterActivity.this, dataBean.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }

                    }

                    @Override
                    public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                        // Stops the countdown and drops queued ticks so the user can request a new
                        // code immediately.
                        cancelTimer();
                        handler.removeMessages(1);
                        timerTime=0;
                        bt_regist_code.setText("重新获取");
                        Toast.makeText(ThirdPartyRegisterActivity.this, "获取验证码失败", Toast.LENGTH_LONG).show();
                    }
                }, RegcodeApiBean.class);
            }
        }
    }
    /**
     * 登录成功，对当前登录状态进行判断
     */
    private void loginSucc(LoginBean dataBean) {
        // The caller already filters out a null bean, but the method checks again before reading
        // data.
        if(dataBean==null){
            Toast.makeText(this,"登录失败！",Toast.LENGTH_LONG).show();
        }else if(dataBean.getData()!=null&&!TextUtils.isEmpty(dataBean.getData().getToken())){
            // Status 0 saves the token and phone to shared preferences and opens the tab screen.
            // Statuses 1 and 2 pass the token statically to AuthenticationActivity with type 0 or
            // 1, and status 3 depends on the approval status. Any other status does nothing.
            if(dataBean.getData().getLogin_status().equals("0")){
                SharedPreferenceManager.addToSharedPreferences(this,"user_token",dataBean.getData().getToken());
                SharedPreferenceManager.addToSharedPreferences(this,"user_mobile",dataBean.getData().getPhone());
                Intent intent=new Intent(this,FragmentTabActivity.class);
                startActivity(intent);
            }else if(dataBean.getData().getLogin_status().equals("1")){
                AuthenticationActivity.token=dataBean.getData().getToken();
                Intent intent=new Intent(this,AuthenticationActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
            }else if(dataBean.getData().getLogin_status().equals("2")){
                AuthenticationActivity.token=dataBean.getData().getToken();
                Intent intent=new Intent(this,AuthenticationActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }else if(dataBean.getData().getLogin_status().equals("3")){
                // Approval 1 or -1 logs in as status 0 does; any other value opens
                // ApprovalPendingActivity without saving the token.
                if(dataBean.getData().getApproval_status().equals("1")||dataBean.getData().getApproval_status().equals("-1")){
                    SharedPreferenceManager.addToSharedPreferences(this,"user_token",dataBean.getData().getToken());
                    SharedPreferenceManager.addToSharedPreferences(this,"user_mobile",dataBean.getData().getPhone());
                    Intent intent=new Intent(this,FragmentTabActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, ApprovalPendingActivity.class);
                    startActivity(intent);
                }
            }
        }else{
            Toast.makeText(this,TextUtils.isEmpty(dataBean.getMsg())?"登录失败":dataBean.getMsg(),Toast.LENGTH_LONG).show();
        }
    }

    /*
   * 开始计时，获取验证码
   * */
    private void openTimerTask(){
        // Clears any earlier timer so that only one task ticks.
        cancelTimer();
        timer=new Timer();
        task=new TimerTask() {
            @Override
            public void run() {
                timerTime++;
                Message message=new Message();
                message.what=1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task,1000,1000);
    }
    /**
     * Created on the main thread with the activity, so tick messages update the button there; at
     * 60 ticks the timer state is reset, as in RegisterActivity.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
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
    @Override
    protected void onDestroy() {
        cancelTimer();
        // Drops queued ticks so that none arrive after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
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
}
