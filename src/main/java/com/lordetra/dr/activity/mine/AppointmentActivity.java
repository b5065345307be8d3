/*
 * Implements all four BaseActivity hooks as empty methods; no content view or data is set here.
 */
package com.lordetra.dr.activity.mine;

import android.os.Bundle;

import com.lordetra.dr.base.BaseActivity;

public class AppointmentActivity extends BaseActivity {


    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {

    }
}
