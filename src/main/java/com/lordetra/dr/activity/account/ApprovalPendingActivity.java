/*
 * Shows the approval-pending screen. Both the close button and Back go through finsh, which opens
 * login in a fresh task before closing, unless the caller passed false for key_need_goto.
 */
package com.lordetra.dr.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;

public class ApprovalPendingActivity extends BaseActivity {

    public static final String key_need_goto = "goto_login";
    private boolean gotoLogin = true;

    @Override
    protected void onInitVariable() {
        // A missing extra defaults to true, so login opens unless the caller asks otherwise.
        gotoLogin = getIntent().getBooleanExtra(key_need_goto, true);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_approval_pending);
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finsh();
            }
        });
    }

    private void finsh() {
        if (gotoLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TASK removes the earlier activities, so login becomes the only screen left.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {

    }

    @Override
    public void onBackPressed() {
        finsh();
    }
}
