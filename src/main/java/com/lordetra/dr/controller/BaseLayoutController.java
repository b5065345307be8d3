/*
 * Shows a short toast from any thread. toastOnUiThread calls showToast directly when already on
 * the main thread, and otherwise posts it to the main looper. showToast skips null or empty
 * messages.
 */
package com.lordetra.dr.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class BaseLayoutController {
    public void toastOnUiThread(final Context context, final String msg) {
        // Posting puts the toast on the main looper's queue, so a background caller returns before
        // the toast appears.
        if (!checkOnMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, msg);
                }
            });
        } else {
            showToast(context, msg);
        }
    }

    private boolean checkOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void showToast(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
