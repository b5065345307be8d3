/*
 * Shows the act_write_comment layout and nothing else. The variable, data and event hooks are left
 * empty.
 */
package com.lordetra.dr.activity.mine;

import android.os.Bundle;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;

public class WriteCommentActivity extends BaseActivity {
    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_write_comment);
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {

    }
}
