/*
 * Keeps at most one loading ProgressDialog in static fields together with the Context that showed
 * it. showLoadingDialog reuses a dialog already showing for the same Context, otherwise dismisses
 * the old one and creates a new one. dismissLoadingDialog clears both fields first, so the state
 * is reset even when the dismiss itself is skipped.
 */
package com.lordetra.dr.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载对话框
 */
public class DialogUtils {

    private static ProgressDialog loadingDialog;
    private static Context loadingContext;

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, true);
    }

    /**
     * 显示加载框；同一页面已在显示时只更新 cancelable，否则先关掉旧的
     */
    public static void showLoadingDialog(Context context, boolean cancelable) {
        // Contexts are compared by identity, so a different Activity always gets a fresh dialog.
        if (loadingDialog != null && loadingContext == context && loadingDialog.isShowing()) {
            loadingDialog.setCancelable(cancelable);
            return;
        }
        dismissLoadingDialog();
        // A finishing Activity gets no new dialog, and the old one has already been dismissed at
        // this point.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        loadingDialog = dialog;
        loadingContext = context;
    }

    /**
     * 关闭加载框；没有显示或页面已销毁时什么也不做
     */
    public static void dismissLoadingDialog() {
        ProgressDialog dialog = loadingDialog;
        Context context = loadingContext;
        loadingDialog = null;
        loadingContext = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // the window of its activity is already gone
        }
    }
}
