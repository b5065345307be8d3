/*
 * Wraps Android runtime permission requests for one activity and reports the outcome through a
 * PermissionInterface callback, tagged with callBackCode. requestPermissions checks the given
 * permissions and either reports success at once or asks the system, sometimes after a rationale
 * dialog. The system's answer arrives in the host activity, which must pass it into
 * onRequestPermissionsResult, because the request goes out through ActivityCompat on that
 * activity. Both paths share mActivity, the callback and callBackCode, which ties each result back
 * to the request this helper made.
 */
package com.lordetra.dr.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    private Activity mActivity;
    private PermissionInterface mPermissionInterface;
    /**
     * Request code sent with every request this helper makes; it is the only code
     * onRequestPermissionsResult acts on, and it is passed to both callbacks. Because it is
     * public, a caller can change it, but it must stay the same between the request and its
     * result.
     */
    public int callBackCode = 11000;
    private String permission;

    /**
     * 需要 PermissionInterface，权限处理结果回传。
     *
     * @param permissionInterface PermissionInterface的实现类。
     */
    public PermissionHelper(@NonNull Activity activity, @NonNull PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    /**
     * Turns the system's grant results into one callback: success when every checked permission
     * was granted, failure otherwise. Results carrying any other requestCode are ignored entirely.
     * The loop reads permissions[i] for each index of grantResults, so permissions must be at
     * least as long as grantResults.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        StringBuilder permissionName = new StringBuilder();
        for (String p : permissions) {
            permissionName = permissionName.append(p + "\r\n");
        }

        boolean isAllGranted = true;
        if (requestCode == callBackCode) {
            for (int i = 0; i < grantResults.length; i++) {
                // Results for these five permissions are never checked, so a denial of any of them
                // cannot block success. Example: permissions {CAMERA, READ_LOGS} with results
                // {granted, denied} leave isAllGranted true, and success is reported.
                if (permissions[i].equals("android.permission.SET_DEBUG_APP") || permissions[i].equals("android.permission.SYSTEM_ALERT_WINDOW") || permissions[i].equals("android.permission.READ_LOGS") || permissions[i].equals("android.permission.GET_ACCOUNTS") || permissions[i].equals("android.permission.WRITE_APN_SETTINGS")) {

                } else {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        isAllGranted = false;
                        // Failure is reported right away, with no dialog, when a rationale may
                        // still be shown. Otherwise the only way left to grant the permission is
                        // the app's settings page, so the dialog offers to open it.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])) {
                            // 用户拒绝权限请求，但勾选了“不再提示”，建议此处弹窗提示用户到设置页手动授权，也可以由此改变应用内功能
                            new AlertDialog.Builder(mActivity)
                                    .setTitle("提示")
                                    .setMessage("获取相关权限失败:" + permissions[i] + ",将导致部分功能无法正常使用，需要到设置页面手动授权")
                                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens this app's details page in system settings,
                                            // identified by a package URI built from the
                                            // application's package name.
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", mActivity.getApplicationContext().getPackageName(), null);
                                            intent.setData(uri);
                                            mActivity.startActivity(intent);
                                            dialog.dismiss();
                                            mPermissionInterface.requestPermissionsFail(callBackCode);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            mPermissionInterface.requestPermissionsFail(callBackCode);
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            // Failure is reported here when the dialog is
                                            // cancelled. Dismissing it through either button does
                                            // not fire this listener.
                                            mPermissionInterface.requestPermissionsFail(callBackCode);
                                        }
                                    }).show();
                        } else {
                            mPermissionInterface.requestPermissionsFail(callBackCode);
                        }
                        // Stops at the first counted denial, so at most one dialog is shown per
                        // call and later results are not examined. After a denial neither branch
                        // below calls back, because failure has already been reported or is left
                        // to the dialog.
                        break;
                    }
                }
            }
            // An empty grantResults means the request was interrupted, so it counts as a failure,
            // not as success.
            if (isAllGranted && grantResults.length > 0) {
                // 如果所有的权限都授予了
                mPermissionInterface.requestPermissionsSuccess(callBackCode);
            } else if (grantResults.length == 0) {
                mPermissionInterface.requestPermissionsFail(callBackCode);
            }
        }
    }

    /**
     * 请求权限兼容低版本
     *
     * @param permissions 例如：new String[]{Manifest.permission.CAMERA}。
     */
    public void requestPermissions(String[] permissions) {
        // Below API 23 permissions are granted at install time, so the else branch reports success
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StringBuilder permissionName = new StringBuilder();
            for (String p : permissions) {
                permissionName = permissionName.append(p + "\r\n");
            }
            boolean isAllGranted = true;
            for (String permission : permissions) {
                // Any result other than denied is treated as granted, and the loop moves on to the
                // next permission.
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_DENIED) {
                    continue;
                } else {
                    // The first missing permission triggers a request for the whole permissions
                    // array, including permissions already granted. Example: {CAMERA granted,
                    // STORAGE denied} sends one request for both with callBackCode, and the answer
                    // arrives later in onRequestPermissionsResult.
                    isAllGranted = false;
                    // 未获取权限判断是否需要解释
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                        // This dialog has only a confirm button, and the request is made when that
                        // button is tapped. Failure is reported if the dialog is closed another
                        // way.
                        new AlertDialog.Builder(mActivity).setTitle("提示")
                                .setMessage("为了您的正常使用，请开启需要的权限")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(mActivity, permissions, callBackCode);
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        mPermissionInterface.requestPermissionsFail(callBackCode);
                                    }
                                })
                                .show();
                    } else {
                        ActivityCompat.requestPermissions(mActivity, permissions, callBackCode);// 无需解释直接请求权限
                    }
                    break;
                }
            }
            // Success is reported here only when nothing was missing. In every other case this
            // method returns without a callback, and the outcome comes later from the system or
            // from the dialog.
            if (isAllGranted) {
                mPermissionInterface.requestPermissionsSuccess(callBackCode);
            }
        } else {
            mPermissionInterface.requestPermissionsSuccess(callBackCode);
        }
    }
}
