package com.lordetra.dr.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown while the update apk downloads. The caller sets its title, style and
 * listeners, and DownloadTask feeds it the progress.
 */
public class DownLoadProgressDialog extends ProgressDialog {

    public DownLoadProgressDialog(Context context) {
        super(context);
    }
}
