/*
 * Confirmation screen shown after a withdrawal. The OK button, the back label and the system back
 * key all go through onFinsh. onFinsh sets MyWalletActivity's static needRef flag to true and then
 * closes the screen.
 */
package com.lordetra.dr.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.mine.MyWalletActivity;
import com.lordetra.dr.base.BaseActivity;

/**
 * @desc 提现结果页面
 */
public class WithDrawResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView btOk;
    private TextView tvBack;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_withdraw_result);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
        btOk = (TextView) findViewById(R.id.bt_ok);
        btOk.setOnClickListener(this);

    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                onFinsh();
                break;
            case R.id.tv_back:
                onFinsh();
                break;

        }
    }

    /**
     * Sets the flag before finish, so it is already true by the time this screen is gone.
     */
    private void onFinsh() {
        MyWalletActivity.needRef = true;
        finish();
    }

    /**
     * Replaces the default back handling so that the back key also sets the flag; plain finishing
     * would skip it.
     */
    @Override
    public void onBackPressed() {
        onFinsh();
    }
}
