/*
 * A login form view that checks a phone number and password and reports login or forgot-password
 * taps to a ViewListener. Two TextWatchers recompute the shared isMobile and passwordLength state
 * on each edit. They pass whether the input is acceptable to an internal StateListener, which only
 * swaps the login button's background. Tapping login runs a fuller check that shows a toast for
 * the first problem found. Only when every check passes and a listener is set does it send the
 * typed values as a LoginInputData.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;

import docotor.tincent.com.common.base.Utils;

public class LoginView extends RelativeLayout implements View.OnClickListener {
    private EditText et_account;
    private EditText et_password;
    private TextView bt_login;
    private TextView bt_forgetPassword;
    private StateListener stateListener; // 状态监听
    /**
     * Set by the account watcher on each edit, using Utils.isMobile on the whole text.
     */
    private boolean isMobile; //手机号合法
    /**
     * Length of the password field, updated after each edit; 6 or more counts as long enough.
     */
    private int passwordLength = 0;


    private ViewListener listener;
    private Context context;

    public LoginView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_login, this);
        et_account = findViewById(R.id.input_account);
        et_password = findViewById(R.id.input_password);
        bt_forgetPassword = findViewById(R.id.bt_forget_password);
        bt_forgetPassword.setOnClickListener(this);
        bt_login = findViewById(R.id.btn_ok);
        bt_login.setOnClickListener(this);
        et_account.addTextChangedListener(new MobileNumChangedListener());
        et_password.addTextChangedListener(new PasswordChangedListener());

        // Only changes the login button's background; the button stays clickable when grey, and
        // its tap still runs the full check.
        stateListener = new StateListener() {
            @Override
            public void onChange(boolean isLegal) {
                if (isLegal) {
                    bt_login.setBackgroundResource(R.drawable.corner_button_sel);
                } else {

                    bt_login.setBackgroundResource(R.drawable.corner_button_un_sel);
                }
            }
        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_forget_password:
                // With no listener set, taps on either button are dropped silently, though the
                // login button still shows validation toasts first.
                if (null != listener) {
                    listener.onEvent(ViewEventType.TYPE_FORGET_PASSWORD, null);
                }
                break;
            case R.id.btn_ok:
                if (verifyPasswordAndMobile()) {
                    if (null != listener) {
                        // Values are read again from the fields at tap time, not taken from the
                        // watcher state.
                        LoginInputData data = new LoginInputData();
                        data.setMobile(et_account.getText().toString());
                        data.setPassword(et_password.getText().toString());
                        listener.onEvent(ViewEventType.TYPE_LOGIN, data);
                    }
                }
                break;
        }
    }

    public void setListener(ViewListener viewListener) {
        this.listener = viewListener;
    }

    // 验证登陆手机号和密码
    private boolean verifyPasswordAndMobile() {
        // Returns true only when every check below passes, stopping at the first failure so just
        // one toast is shown per tap. Checks run in order: empty phone, invalid phone, password
        // empty or under 6 characters, then a password that Utils.isChinese accepts. For example,
        // a valid phone with password "abc12" stops at the length check.
        String password = "";
        if (null != et_password) {
            password = et_password.getText().toString();
        }

        String mobile = "";
        if (null != et_account) {
            mobile = et_account.getText().toString();
        }
        boolean result = false;
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(context, R.string.str_mobile_err_empty, Toast.LENGTH_LONG).show();
        } else if (!Utils.isMobile(mobile)) {
            Toast.makeText(context, R.string.str_mobile_err, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(password) || et_password.getText().toString().length() < 6) {
            Toast.makeText(context, R.string.str_password_err_empty, Toast.LENGTH_LONG).show();
        } else if (Utils.isChinese(password)) {
            Toast.makeText(context, R.string.str_password_err_chinese, Toast.LENGTH_LONG).show();
        } else {
            result = true;
        }

        return result;
    }

    //验证密码长度监听
    class PasswordChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field itself rather than s; both hold the same text here.
            passwordLength = et_password.getText().toString().length();

            if (null != stateListener) {
                // The enabled look requires both a valid phone and at least 6 password characters,
                // e.g. a valid number with "123456" switches the button to the selected style.
                stateListener.onChange(isMobile && passwordLength >= 6);
            }
        }
    }

    // 验证手机号监听
    class MobileNumChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs in onTextChanged, whereas the password watcher runs in afterTextChanged; both
            // feed the same condition to stateListener.
            isMobile = Utils.isMobile(s.toString());

            if (null != stateListener) {
                stateListener.onChange(isMobile && passwordLength >= 6);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * TYPE_FORGET_PASSWORD events carry null data, TYPE_LOGIN events carry a LoginInputData.
     */
    public interface ViewListener {
        public void onEvent(ViewEventType event, Object data);
    }

    public interface StateListener {
        public void onChange(boolean isLegal);
    }

    /**
     * Inner non-static class, so each instance is tied to the LoginView that created it; onClick
     * creates one per successful login tap.
     */
    public class LoginInputData {
        private String password;
        private String mobile;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    public enum ViewEventType {
        TYPE_LOGIN,
        TYPE_FORGET_PASSWORD
    }
}
