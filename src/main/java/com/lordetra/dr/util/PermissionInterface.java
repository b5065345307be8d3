/*
 * Callback contract through which PermissionHelper reports, with its request code, whether a
 * permission request succeeded or failed.
 */
package com.lordetra.dr.util;

public interface PermissionInterface {
    /**
     * 成功，之后做什么自己控制。
     */
    void requestPermissionsSuccess(int requestCode);

    /**
     * 失败的话会走这里。
     * <p>
     * 请注意：这里失败也会返回requestCode，不然你不知道是哪个模块的申请失败。
     */
    void requestPermissionsFail(int requestCode);
}
