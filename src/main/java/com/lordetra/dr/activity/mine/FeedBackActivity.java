/*
 * Collects free-text feedback and posts it to the feedback endpoint. A text watcher keeps a
 * counter label in step with the input, shown as length over 200. The submit click rejects empty
 * text with a toast and otherwise calls requestFeedback. A response code of 1 shows a success
 * toast and closes the screen, while any other code shows the server's message. The listeners in
 * onEvent use the views bound in onInitView, so onInitView must run first.
 */
package com.lordetra.dr.activity.mine;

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
import com.lordetra.dr.bean.apiBean.FeedbackApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.util.DialogUtils;

public class FeedBackActivity extends BaseActivity{
    private TextView tvSubmit;
    private EditText etContent;
    private TextView tvLimit;
    /**
     * Format for the counter label: 37 typed characters render as "37/200". MAX_TEXT_LENGTH is a
     * compile-time constant, so its value is already inlined here even though it is declared
     * below.
     */
    private String limitStr="%1$d/"+MAX_TEXT_LENGTH;
    private static final int MAX_TEXT_LENGTH=200;
    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_feedback);
        tvSubmit=(TextView)findViewById(R.id.bt_submit);
        etContent=(EditText)findViewById(R.id.et_feedback);
        tvLimit=(TextView)findViewById(R.id.tv_limit);
        // Starts the counter at "0/200" before any text change fires the watcher.
        tvLimit.setText(String.format(limitStr,0));
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {
        etContent.addTextChangedListener(new TextLengthLimitWatcher());
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero-length text is refused, so a string of spaces still goes to
                // requestFeedback.
                if(TextUtils.isEmpty(etContent.getText().toString())){
                    Toast.makeText(FeedBackActivity.this, "请填写您的宝贵意见", Toast.LENGTH_LONG).show();
                    return ;
                }
                requestFeedback();
            }
        });
    }

    /**
     * 发起请求
     */
    private void requestFeedback() {
        // The content is sent as the single "content" field, and the response is parsed into
        // FeedbackApiBean.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FEEDBACK);
        request.add("content",etContent.getText().toString());
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object bean) {
                DialogUtils.dismissLoadingDialog();
                FeedbackApiBean apiBean=(FeedbackApiBean)bean;
                if (apiBean != null) {
                    // Code 1 counts as success; any other code keeps the screen open with the
                    // typed text so the user can resend. A null bean shows nothing at all.
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(FeedBackActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(FeedBackActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(FeedBackActivity.this, "提交失败", Toast.LENGTH_LONG).show();
            }
        }, FeedbackApiBean.class);
    }


    /**
     * Runs after every edit, including pastes and deletions, so the label always matches the
     * current length.
     */
    private class TextLengthLimitWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            tvLimit.setText(String.format(limitStr,etContent.getText().toString().length()));
        }
    }
}
