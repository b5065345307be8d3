/*
 * Static device helpers whose only shared state is one stored preference: a stable device id, the
 * app's version name and a dotted version comparison, the back camera's id and display rotation,
 * and hiding the soft keyboard on outside taps. backCameraId fills a CameraInfo that
 * cameraRotation then reads, so the camera pair is called in that order.
 */
package com.lordetra.dr.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lordetra.dr.manage.SharedPreferenceManager;

import java.util.List;
import java.util.UUID;

/**
 * 设备相关工具
 */
public class DeviceUtils {

    private static final String SHARED_DEVICE_ID = "device_id";

    /**
     * 设备唯一标识：ANDROID_ID；取不到时用生成后保存的 UUID
     */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // The generated id is stored under device_id, so later calls without ANDROID_ID return
            // the same value instead of a new UUID.
            id = SharedPreferenceManager.getValueOfSharedPreferences(context, SHARED_DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                SharedPreferenceManager.addToSharedPreferences(context, SHARED_DEVICE_ID, id);
            }
        }
        return id;
    }

    /**
     * 当前应用的版本名，取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 服务器版本是否比本地新：按"."分段逐段比较数字，缺的段当作 0
     */
    public static boolean compareVersion(String server, String local) {
        String[] serverParts = server.split("\\.");
        String[] localParts = local.split("\\.");
        int length = Math.max(serverParts.length, localParts.length);
        for (int i = 0; i < length; i++) {
            // Missing or non-numeric parts count as 0: compareVersion("1.2.10", "1.2.9") is true
            // at the third part, and "1.2" against "1.2.0" is equal, so false.
            int s = i < serverParts.length ? toInt(serverParts[i]) : 0;
            int l = i < localParts.length ? toInt(localParts[i]) : 0;
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 后置相机的 id（没有后置相机时为 0），并把它的信息填入 info
     */
    public static int backCameraId(Camera.CameraInfo info) {
        int cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        // Read again so info describes the returned camera even when no back camera matched and
        // the loop left it holding the last camera checked.
        Camera.getCameraInfo(cameraId, info);
        return cameraId;
    }

    /**
     * 相机画面在 activity 当前屏幕方向下摆正要转的角度（Surface.ROTATION_0..270 即 0..3）
     */
    public static int cameraRotation(Activity activity, Camera.CameraInfo info) {
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras add the display rotation and back cameras subtract it. Example: back
            // camera orientation 90 with the display rotated 90 gives (90 - 90 + 360) % 360 = 0.
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 点到输入框和 excludeViews 以外的地方时隐藏软键盘（在 dispatchTouchEvent 中调用）
     */
    public static void hideInputWhenTouchOtherView(Activity activity, MotionEvent ev, List<View> excludeViews) {
        // Only the first touch of a gesture is checked, so a drag that ends elsewhere does not
        // hide the keyboard.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        if (excludeViews != null) {
            for (View view : excludeViews) {
                if (isTouchView(view, ev)) {
                    return;
                }
            }
        }
        View focus = activity.getCurrentFocus();
        // A tap on the focused field itself keeps the keyboard open.
        if (focus instanceof EditText && !isTouchView(focus, ev)) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    private static boolean isTouchView(View view, MotionEvent ev) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        // Raw screen coordinates are compared with the view's on-screen bounds, so nesting and
        // scrolling do not change the result.
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }
}
