/*
 * Lets a user who signed in through a third party bind a mobile number, using the openid and
 * opentype values passed in the launch intent. Tapping Next checks the number locally, then posts
 * it to the is-registered-by-phone endpoint. The reply sends registered numbers to
 * VerifyMobileActivity and all others to ThirdPartyRegisterActivity, and this screen finishes in
 * both cases. A TextWatcher restyles the Next button as the text becomes a valid or invalid
 * number. The button stays clickable either way, so the click path repeats the validation.
 */
package com.lordetra.dr.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.GetIsRegByPhoneApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.Utils;

/**
 * 功能：绑定手机号
 */
public class BindMobileActivity extends BaseActivity {

    private EditText etInputMobile;
    private TextView tvNext;

    /**
     * Both values come from the launching intent and are null if those extras are absent. They are
     * passed on unchanged to whichever screen follows.
     */
    private String openID, openType;

    @Override
    protected void onInitVariable() {
        openID = getIntent().getStringExtra("openid");
        openType = getIntent().getStringExtra("opentype");
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_bindmobile);
        Utils.addLoginActivity(this);

        etInputMobile = (EditText) findViewById(R.id.et_input_mobile);
        tvNext = (TextView) findViewById(R.id.bt_next);
    }

    /**
     * Nothing is loaded on start; the only request is the one triggered by Next.
     */
    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestGetisregbyphone();
            }
        });

        etInputMobile.addTextChangedListener(new MobileNumChangedListener());
    }

    private void requestGetisregbyphone() {
        // The loading dialog opens before validation, so each early-exit branch below has to
        // dismiss it before showing its toast.
        DialogUtils.showLoadingDialog(this);

        String phone = "";
        if (etInputMobile != null) {
            phone = etInputMobile.getText().toString();
        }

        // Empty input is checked first so it gets its own message instead of the generic format
        // error.
        if (TextUtils.isEmpty(phone)) {
            DialogUtils.dismissLoadingDialog();
            Toast.makeText(BindMobileActivity.this, R.string.str_mobile_err_empty, Toast.LENGTH_LONG).show();
        } else if (!docotor.tincent.com.common.base.Utils.isMobile(phone)) {
            DialogUtils.dismissLoadingDialog();
            Toast.makeText(BindMobileActivity.this, R.string.str_mobile_err, Toast.LENGTH_LONG).show();
        } else {

            Request<String> request = NetJSONManager.post(ApiConstant.POST_GETISREGBYPHONE);
            request.add("phone", phone);

            // The number is copied to a final local so the listener forwards the value validated
            // at click time, even if the field is edited while the request is pending.
            final String mobileStr = phone;
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object object) {
                    DialogUtils.dismissLoadingDialog();
                    GetIsRegByPhoneApiBean bean = (GetIsRegByPhoneApiBean) object;
                    if (bean != null) {
                        // A code other than 1 shows the server's message but does not stop the
                        // flow, because navigation below depends only on the data.
                        if (bean.getCode() != 1) {
                            Toast.makeText(BindMobileActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        // If the bean or its data is null, only the dialog is dismissed and the
                        // user stays on this screen.
                        if (bean.getData() != null) {
                            // Only is_reg equal to 1 counts as registered; any other value, such
                            // as 0, leads to the registration screen.
                            if (bean.getData().getIs_reg() == 1) {
                                // 已经是注册用户
                                Intent intent = new Intent(BindMobileActivity.this, VerifyMobileActivity.class);
                                intent.putExtra("openid", openID);
                                intent.putExtra("opentype", openType);
                                intent.putExtra("mobile", mobileStr);
                                intent.putExtra("editmobile", false);
                                startActivity(intent);
                                finish();
                            } else {
                                // 不是注册用户 - 跳到注册
                                Intent intent = new Intent(BindMobileActivity.this, ThirdPartyRegisterActivity.class);
                                intent.putExtra("openid", openID);
                                intent.putExtra("opentype", openType);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }

                @Override
                public void onFailed(String url, Object what, Exception exception, int responseCode, long networkMillis) {
                    DialogUtils.dismissLoadingDialog();
                    String errorMsg = "绑定失败，请重试";
                    Toast.makeText(BindMobileActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
            }, GetIsRegByPhoneApiBean.class);
        }
    }

    /**
     * This is a non-static inner class so that it can reach tvNext and getResources of the
     * activity.
     */
    class MobileNumChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This runs on every edit and checks the whole current text, changing only the
            // button's background and text color.
            boolean isMobile = docotor.tincent.com.common.base.Utils.isMobile(s.toString());

            if (isMobile) {
                tvNext.setBackgroundResource(R.drawable.corner_button_sel);
                tvNext.setTextColor(getResources().getColor(R.color.color_ffffff));
            } else {
                tvNext.setBackgroundResource(R.drawable.corner_button_un_sel);
                tvNext.setTextColor(getResources().getColor(R.color.color_fefeff));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
