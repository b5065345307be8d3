/*
 * Shows a banner's title and body text, both passed in as intent string extras under key_title and
 * key_info, and makes no network request; onInitView relies on onInitVariable having read both
 * extras first.
 */
package com.lordetra.dr.activity.other;

import android.os.Bundle;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;

/**
 * 广告详情
 */
public class BannerInfoActivity extends BaseActivity {
    @Override
    protected void onInitVariable() {
        // If an extra is missing, getStringExtra returns null and replaces the empty-string
        // default.
        info = getIntent().getStringExtra(key_info);
        title = getIntent().getStringExtra(key_title);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_bannerinfo);
        tvTitle=(TextView)findViewById(R.id.tv_title);
        tvInfo=(TextView)findViewById(R.id.tv_info);
        tvTitle.setText(title);
        tvInfo.setText(info);
    }

    @Override
    protected void onRequestData() {

    }
    @Override
    protected void onEvent() {

    }

    //变量
    private String info="";
    public static final String key_info="info";
    private String title="";
    public static final String key_title="title";

    //View
    private TextView tvTitle;
    private TextView tvInfo;

}
