/*
 * Lays out five labelled rows for a doctor's authentication details: name, sex, aptitude, info and
 * specialty. Each row gets a label, a hint and the same styling. Nothing is requested from a
 * server or bound to clicks, because the data and event hooks are empty.
 */
package com.lordetra.dr.activity.mine;

import android.os.Bundle;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.ui.view.UserItemView;

public class AuthenticationInfoActivity extends BaseActivity {

    private UserItemView view_name;
    private UserItemView view_sex;
    private UserItemView view_aptitude;
    private UserItemView view_info;
    private UserItemView view_specialty;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_authenticationinfo);

        view_name = (UserItemView) findViewById(R.id.view_name);
        view_sex = (UserItemView) findViewById(R.id.view_sex);
        view_aptitude = (UserItemView) findViewById(R.id.view_aptitude);
        view_info = (UserItemView) findViewById(R.id.view_info);
        view_specialty = (UserItemView) findViewById(R.id.view_specialty);

        // Labels come from string resources. Every row except specialty gets the hint "请选择", and
        // specialty gets "请填写". All rows pass -1 and false to initMine.
        view_name.initMine(-1, getResources().getString(R.string.str_name), "请选择", false);
        view_sex.initMine(-1, getResources().getString(R.string.str_sex), "请选择", false);
        view_aptitude.initMine(-1, getResources().getString(R.string.str_aptitude), "请选择", false);
        view_info.initMine(-1, getResources().getString(R.string.str_info), "请选择", false);
        view_specialty.initMine(-1, getResources().getString(R.string.str_specialty), "请填写", false);


        setItemView(view_name);
        setItemView(view_sex);
        setItemView(view_aptitude);
        setItemView(view_info);
        setItemView(view_specialty);


    }

    /**
     * Gives every row the same padding, text color and size, zero divider margins, divider color
     * and a bottom divider height of 1, so the five rows look alike.
     */
    private void setItemView(UserItemView view) {
        view.setRootPadding(0, 17, 12, 16);
        view.setTextContentColor(R.color.color_333333);
        view.setTextContentSize(14);
        view.setDividerMarginLeftRight(0, 0);
        view.setDividerTopColor(R.color.color_f2f2f2);
        view.setDividerBottomHigiht(1);
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {

    }


}
