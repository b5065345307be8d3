/*
 * Settings screen with four menu rows (pay password, login password, feedback, about) and a logout
 * button. onInitView binds the views and gives the rows their titles and a shared style. onEvent
 * attaches this activity as the click listener, and onClick either opens the matching screen or
 * logs out. Logging out clears the stored session values and restarts the task at the login
 * screen.
 */
package com.lordetra.dr.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.account.LoginActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.SharedPreferenceManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.ui.view.UserItemView;

public class SetActivity extends BaseActivity implements View.OnClickListener {
    private TitleView view_title;
    private UserItemView view_set_pay_pw, view_set_login_pw, view_feedback, view_about;
    private TextView tvLogout;//退出

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_set);
        initView();

    }


    @Override
    protected void onRequestData() {
    }


    private void initView() {
        view_title = (TitleView) findViewById(R.id.view_title);
        tvLogout = (TextView)findViewById(R.id.tv_logout);
        view_set_pay_pw = (UserItemView) findViewById(R.id.view_set_pay_pw);
        view_set_login_pw = (UserItemView) findViewById(R.id.view_set_login_pw);
        view_feedback = (UserItemView) findViewById(R.id.view_feedback);
        view_about = (UserItemView) findViewById(R.id.view_about);

        // Each row gets its title from string resources, with an empty second text.
        view_set_pay_pw.initMine(-1, getResources().getString(R.string.str_set_pay_password), "", true);
        view_set_login_pw.initMine(-1, getResources().getString(R.string.str_set_login_password), "", true);
        view_feedback.initMine(-1, getResources().getString(R.string.str_feedback), "", true);
        view_about.initMine(-1, getResources().getString(R.string.str_about), "", true);
        setItemView(view_set_login_pw);
        setItemView(view_set_pay_pw);
        setItemView(view_feedback);
        setItemView(view_about);
    }

    /**
     * Gives every row the same look: a bottom divider of height 2 in color_f2f2f2, padding (0, 18,
     * 12, 18) and zero left/right divider margins.
     */
    private void setItemView(UserItemView item) {
        item.setDividerBottomColor(R.color.color_f2f2f2);
        item.setDividerBottomHigiht(2);
        item.setRootPadding(0, 18, 12, 18);
        item.setDividerMarginLeftRight(0, 0);
    }

    @Override
    protected void onEvent() {
        // The row fields are assigned in onInitView, so this registration must run after that has
        // happened.
        view_feedback.setOnClickListener(this);
        view_about.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        view_set_pay_pw.setOnClickListener(this);
        view_set_login_pw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.view_set_pay_pw:
                //跳转到支付密码
                Intent setpaypasswordIntent = new Intent(SetActivity.this, SetPayPasswordActivity.class);
                startActivity(setpaypasswordIntent);
                break;

            case R.id.view_set_login_pw:
                Intent setLoginPasswordIntent = new Intent(SetActivity.this, SetPasswordActivity.class);
                startActivity(setLoginPasswordIntent);
                break;

            case R.id.view_feedback:
                Intent intent = new Intent(SetActivity.this, FeedBackActivity.class);
                startActivity(intent);
                break;

            case R.id.view_about:
                Intent aboutIntent = new Intent(SetActivity.this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            // The logout request is built and queued before the stored token and mobile are
            // blanked. Its result is not awaited, so logout goes ahead even if the request fails.
            case R.id.tv_logout:
                requestLogout();
                SharedPreferenceManager.addToSharedPreferences(this,"user_token","");
                SharedPreferenceManager.addToSharedPreferences(this,"user_mobile","");
                // Drops the cached homepage data, so the next session does not see the previous
                // user's data.
                Constants.homepageApiBean=null;
                Intent logIntent = new Intent(SetActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity of the current task,
                // leaving the login screen as the only one; finish() ends this screen as well.
                logIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(logIntent);
                finish();


                break;
        }
    }

    //退出请求
    private void requestLogout(){
        // The response is ignored in both callbacks and parsed only as a plain Object.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LOGOUT);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object result) {
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            }
        }, Object.class);

    }
}
