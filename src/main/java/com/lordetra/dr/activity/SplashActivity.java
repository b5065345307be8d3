/*
 * Runs the launch screen: it resets shared login and push state, deletes a leftover downloaded
 * APK, and after a three-second delay asks for storage permission through PermissionHelper. A
 * granted permission leads to a network check and then a version request to the server. A newer
 * version shows an update dialog that can download and install an APK, and the other outcomes end
 * in gotoNextActivity. The netErr flag links requestPermissionsSuccess and onResume, so returning
 * from the system settings repeats the check.
 */
package com.lordetra.dr.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.account.AuthenticationActivity;
import com.lordetra.dr.activity.account.LoginActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.VersionApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.FileCache;
import com.lordetra.dr.manage.SharedPreferenceManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.dialog.CustomDialog;
import com.lordetra.dr.ui.dialog.CustomDlg;
import com.lordetra.dr.ui.dialog.DownLoadProgressDialog;
import com.lordetra.dr.util.DeviceUtils;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.DownloadTask;
import com.lordetra.dr.util.InstallUtil;
import com.lordetra.dr.util.PermissionHelper;
import com.lordetra.dr.util.PermissionInterface;
import com.lordetra.dr.util.Utils;

import java.io.File;

public class SplashActivity extends BaseActivity implements PermissionInterface {

    /**
     * Update prompt currently on screen; it is kept in a field so the download dialog's cancel
     * listener can show it again.
     */
    private CustomDialog customDialog;
    private InstallUtil installUtil;
    /**
     * Built with this activity as its PermissionInterface; onRequestPermissionsResult forwards the
     * system result to it.
     */
    public PermissionHelper permissionHelper;
    /**
     * Set when no network was found after the permission grant; onResume re-checks the network
     * only while it is true.
     */
    private boolean netErr = false;
    /**
     * Holds the delayed permission request; onDestroy clears it so the request is not made after
     * the activity is gone.
     */
    private Handler handler = new Handler();

    @Override
    protected void onInitVariable() {
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_main);
        // Removes the APK from an earlier update before a new download can write the same file.
        cleanApkFile();
        netErr = false;
        // These static values are shared with other screens, so they are reset here and a fresh
        // launch starts with no cached homepage data, push id, push-sync flag or token.
        Constants.homepageApiBean = null;
        Constants.synPushSucc = false;
        Constants.pushId = "";
        permissionHelper = new PermissionHelper(this, this);
        AuthenticationActivity.token = "";
        // Show the splash screen for a while before asking for permissions
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }, 3000);
        // The same InstallUtil is handed to DownloadTask and later used by onActivityResult to
        // resume installation.
        installUtil = new InstallUtil(this);
    }

    @Override
    protected void onRequestData() {

    }

    private void gotoNextActivity() {
        // A missing or empty "user_token" preference sends the user to login; any other value goes
        // straight to the tab screen.
        if (TextUtils.isEmpty(SharedPreferenceManager.getValueOfSharedPreferences(this, "user_token", ""))) {
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SplashActivity.this, FragmentTabActivity.class);
            startActivity(intent);
        }
        // Finishing keeps the launch screen out of the back stack, so Back from the next screen
        // does not return here.
        finish();
    }

    @Override
    protected void onEvent() {

    }

    @Override
    public void requestPermissionsSuccess(int callBackCode) {
        // A null result from getNetworkInfo counts as no connection; the flag stays set so
        // onResume can retry after the user visits settings.
        netErr = Utils.getNetworkInfo(this) == null;
        if (netErr) {
            showNetError();
        }else {
            requestAppVersion();
        }
    }

    @Override
    public void requestPermissionsFail(int callBackCode) {
        Toast.makeText(this, "请选择开启此权限再使用", Toast.LENGTH_LONG).show();
        // Without the storage permission the app does not continue, and the launch screen closes.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Only a parsed response with code 1 reaches checkVersion. Any other code, a null body or a
     * failed request goes on to the next screen, so a server problem does not block launch.
     */
    public void requestAppVersion(){
        Request<String> request = NetJSONManager.get(ApiConstant.GET_APP_VERSION);
        // 添加到请求队列
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                VersionApiBean versionApiBean = (VersionApiBean) response;
                if (versionApiBean != null && versionApiBean.getCode() == 1) {
                    checkVersion(versionApiBean);
                } else {
                    gotoNextActivity();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                gotoNextActivity();
            }
        }, VersionApiBean.class);
    }

    private void checkVersion(final VersionApiBean versionApiBean) {
        // Data, version and apk name must all be present; if any is missing the check is skipped
        // and the app continues.
        if (versionApiBean != null && versionApiBean.getData() != null && !TextUtils.isEmpty(versionApiBean.getData().getVersion()) && !TextUtils.isEmpty(versionApiBean.getData().getApk_name())) {
            // When compareVersion returns true for the server version against the installed
            // version name, an update dialog is shown; false continues to the next screen.
            if (DeviceUtils.compareVersion(versionApiBean.getData().getVersion(), DeviceUtils.getVersionName(SplashActivity.this))) {
                // An is_force value of "1" marks a forced update: the dialog cannot be cancelled
                // and its cancel label is empty, leaving only the upgrade button. Any other value,
                // including empty or null, is treated as optional.
                if (!TextUtils.isEmpty(versionApiBean.getData().getIs_force()) && versionApiBean.getData().getIs_force().equals("1")) {
                    customDialog = new CustomDialog(this, 1);
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.setCancelable(false);
                    customDialog.show();
                    customDialog.setTitleText("发现新版本");
                    customDialog.setLargeText(versionApiBean.getData().getDescription());
                    customDialog.setLabels("", "马上升级");
                    customDialog.setBtnOKListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                            // apk_name is passed as the download URL.
                            downLoadApk(versionApiBean.getData().getIs_force(), versionApiBean.getData().getApk_name());
                        }
                    });
                } else {

                    // Optional update: Later continues into the app, while touching outside the
                    // dialog is still blocked.
                    customDialog = new CustomDialog(SplashActivity.this, 3);
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    customDialog.setTitleText("发现新版本");
                    customDialog.setLargeText(versionApiBean.getData().getDescription());
                    customDialog.setLabels("稍后升级", "马上升级");
                    customDialog.setBtnCancelListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                            gotoNextActivity();
                        }
                    });
                    customDialog.setBtnOKListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                            downLoadApk(versionApiBean.getData().getIs_force(), versionApiBean.getData().getApk_name());
                        }
                    });
                }
                // Handles Back for both kinds of dialog. A forced update closes the app instead of
                // letting the user in, and an optional one continues as Later would. Returning
                // true consumes the key.
                customDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean flag = false;
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            flag = true;
                            if (!TextUtils.isEmpty(versionApiBean.getData().getIs_force()) && versionApiBean.getData().getIs_force().equals("1")) {
                                customDialog.dismiss();
                                finish();
                            } else {
                                customDialog.dismiss();
                                gotoNextActivity();
                            }
                        }
                        return flag;
                    }
                });
            } else {
                gotoNextActivity();
            }
        } else {
            gotoNextActivity();
        }
    }

    /**
     * forceUpdate decides what Back does during the download; url is the apk_name from the version
     * response.
     */
    private void downLoadApk(final String forceUpdate, String url) {
        final DownloadTask downloadTask = new DownloadTask(SplashActivity.this);
        final DownLoadProgressDialog pBar = new DownLoadProgressDialog(SplashActivity.this);
        pBar.setCanceledOnTouchOutside(false);
        pBar.setTitle("正在下载");
        pBar.setCustomTitle(LayoutInflater.from(SplashActivity.this).inflate(R.layout.download_title_dialog, null));
        pBar.setMessage("正在下载");
        pBar.setIndeterminate(true);
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setCancelable(true);
        pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // When the progress dialog is cancelled, the download stops and the update prompt
                // reappears, so the user must choose again.
                downloadTask.cancel(true);
                if (customDialog != null) {
                    customDialog.show();
                }
            }
        });
        pBar.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    flag = true;
                    // Back during the download abandons it; a forced update then closes the app,
                    // and an optional one continues.
                    downloadTask.cancel(true);
                    if (pBar != null && pBar.isShowing()) {
                        pBar.dismiss();
                    }
                    if (!TextUtils.isEmpty(forceUpdate) && forceUpdate.equals("1")) {
                        finish();
                    } else {
                        gotoNextActivity();
                    }
                }
                return flag;
            }
        });
        // The dialog and installer are set on the task before execute, which runs it with the
        // single URL.
        downloadTask.setDownLoadProgressDialog(pBar);
        downloadTask.setInstallUtil(installUtil);
        downloadTask.execute(new String[]{url});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A normal resume does nothing; only after a network failure is the connection checked
        // again. Once it is back, the permission request is repeated, which restarts the path that
        // leads to the version check.
        if (netErr){
            netErr = Utils.getNetworkInfo(this) == null;
            if (netErr) {
                showNetError();
            }else {
                permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }
    }

    private void showNetError(){
        // Confirm opens the system settings, and cancel closes the launch screen.
        CustomDlg customDlg = new CustomDlg(this, "没有网络，请开启网络", "设置");
        customDlg.setListener(new CustomDlg.Listener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                // NEW_TASK opens settings in its own task; onResume runs when the user comes back.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void cancel() {
                finish();
            }
        });
        customDlg.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for InstallUtil.UNKNOWN_CODE retries the installation with the same InstallUtil
        // instance.
        if (requestCode == InstallUtil.UNKNOWN_CODE && installUtil != null) {
            installUtil.install();
        }
    }

    /**
     * Creates the cache folder if needed and deletes "yiyanyudr.apk" from it. Any exception is
     * ignored, so a file problem does not stop launch.
     */
    private void cleanApkFile(){
        try {
            File fileFolder = new File(FileCache.CACHE_PATH);
            if (!fileFolder.exists()){
                fileFolder.mkdirs();
            }
            File file = new File(fileFolder, "yiyanyudr.apk");
            if (file.exists()){
                file.delete();
            }
        }catch (Exception e){

        }

    }
}
