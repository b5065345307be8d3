/*
 * Shows the app's version name and lets the user place a phone call after the call permission is
 * granted. Tapping the phone text asks PermissionHelper for CALL_PHONE. The helper reports back
 * through the two PermissionInterface callbacks: on success the phone UI opens with a fixed
 * number, and on failure a toast asks the user to enable the permission. The system's permission
 * result is passed on to the helper so it can reach those callbacks.
 */
package com.lordetra.dr.activity.mine;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.util.PermissionHelper;
import com.lordetra.dr.util.PermissionInterface;
import com.lordetra.dr.util.Utils;

public class AboutActivity extends BaseActivity implements PermissionInterface{
    private TextView tvTel;
    private TextView version;

    public PermissionHelper permissionHelper;
    /**
     * The only permission asked for, and it is requested again on every tap of the phone text.
     */
    private String[] permissions = {Manifest.permission.CALL_PHONE};

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_about);

        // The activity is passed both as host and as PermissionInterface, so the helper's results
        // come back to requestPermissionsSuccess and requestPermissionsFail below.
        permissionHelper = new PermissionHelper(this, this);

        tvTel = (TextView) findViewById(R.id.tv_tel);
        version = (TextView) findViewById(R.id.version);
        // If the lookup fails, getVersionName returns an empty string and the label shows only its
        // prefix.
        version.setText("当前版本:"+getVersionName());
    }


    /**
     * 获取版本号名称
     *
     * @return 版本号名称，出错时为空串
     */
    private String getVersionName() {
        // Starts empty so that an exception from the package lookup yields "" rather than no value
        // at all.
        String versionName = "";

        try {
            PackageManager pm = getPackageManager();
            // Flags are 0 because only versionName is read from the returned info.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {
        tvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionHelper.requestPermissions(permissions);

            }
        });
    }

    @Override
    public void requestPermissionsSuccess(int callBackCode) {
        // callBackCode is not checked, so every successful grant opens the phone UI with the same
        // fixed number.
        Utils.callPhoneUi(this,"4000000000");
    }

    @Override
    public void requestPermissionsFail(int callBackCode) {
        Toast.makeText(this, "请开启权限再使用此功能", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the helper never sees the system's result for its request.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
