/*
 * Checks the user's pay password before a bank card is bound. When the PasswordView reports that
 * input is finished, the entered string is posted to the reset-password endpoint while a loading
 * dialog is shown. A result code of 1 opens BindBankCardActivity and closes this screen; any other
 * code shows the server message and keeps the screen open. The forget-password link opens
 * SetPayPasswordActivity, and any result delivered back to this screen closes it.
 */
package com.lordetra.dr.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.ResetPasswordApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.OnPasswordInputFinish;
import com.lordetra.dr.ui.view.PasswordView;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;

public class BindBankCardVerifyPayPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TitleView viewTitle;//标题
    private TextView tvPass1;//密码1
    private TextView tvPass2;//密码2
    private TextView tvPass3;//密码3
    private TextView tvPass4;//密码4
    private TextView tvPass5;//密码5
    private TextView tvPass6;//密码6
    private TextView tvForgetPwd;//忘记密码
    private GridView gvKeybord;//键盘

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        setContentView(R.layout.act_bindbankcardverifypaypassword);

    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bindbankcardverifypaypassword);
        // initView must run after setContentView, because each findViewById call searches the
        // layout that was just inflated.
        initView();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        viewTitle = (TitleView) findViewById(R.id.view_title);
        tvPass1 = (TextView) findViewById(R.id.tv_pass1);

        tvPass2 = (TextView) findViewById(R.id.tv_pass2);
        tvPass3 = (TextView) findViewById(R.id.tv_pass3);
        tvPass4 = (TextView) findViewById(R.id.tv_pass4);
        tvPass5 = (TextView) findViewById(R.id.tv_pass5);
        tvPass6 = (TextView) findViewById(R.id.tv_pass6);
        tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tvForgetPwd.setOnClickListener(this);
        gvKeybord = (GridView) findViewById(R.id.gv_keybord);
        // pwdView is final so the anonymous listener below can read the entered password when the
        // callback fires.
        final PasswordView pwdView = (PasswordView) findViewById(R.id.pwd_view);
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {

                // Finishing the input is the only thing in this screen that starts verification,
                // so the request fires as soon as the PasswordView reports completion.
                requestRepassword(pwdView.getStrPassword());

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pwd://忘记密码

                Intent intent = new Intent(this, SetPayPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the string under the key "password", and the listener receives an object built for
     * ResetPasswordApiBean.class; the dialog shown here is dismissed in both callbacks.
     */
    private void requestRepassword(String nweRepwd) {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_REPASSWORD);
        request.add("password", nweRepwd);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {

                DialogUtils.dismissLoadingDialog();
                ResetPasswordApiBean passwordBean = (ResetPasswordApiBean) object;
                // A null bean only dismisses the dialog, leaving the user on this screen with no
                // message.
                if (passwordBean != null) {

                    if (passwordBean.getCode() != 1) {
                        Toast.makeText(BindBankCardVerifyPayPasswordActivity.this, passwordBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(BindBankCardVerifyPayPasswordActivity.this, BindBankCardActivity.class);
                        startActivity(intent);

                        // Finishing after startActivity drops this screen from the back stack, so
                        // pressing back in BindBankCardActivity does not return to password entry.
                        finish();
                    }

                }

            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {

                // The dialog is dismissed before the toast so it never stays up after a failed
                // request.
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(BindBankCardVerifyPayPasswordActivity.this, "验证失败", Toast.LENGTH_LONG).show();
            }
        }, ResetPasswordApiBean.class);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUESTCODE_VERIFYMOBILE with RESULT_CODE_VERIFYMOBILE is passed on to the caller.
        // Every result, for any request code, closes this screen.
        if (requestCode == BindBankCardActivity.REQUESTCODE_VERIFYMOBILE) {

            if (resultCode == BindBankCardVerifyMobileActivity.RESULT_CODE_VERIFYMOBILE) {
                // The result is set before finish so the caller receives it; any other result code
                // finishes with the default result, RESULT_CANCELED.
                setResult(BindBankCardVerifyMobileActivity.RESULT_CODE_VERIFYMOBILE);
            }

            finish();
        } else {
            finish();
        }
    }
}
