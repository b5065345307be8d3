/*
 * Builds its views in onCreate, so the message and button text given to a constructor are applied
 * only when the dialog is first created. onClick handles both buttons: it calls the matching
 * listener method if a listener is set, then dismisses the dialog in every case.
 */
package com.lordetra.dr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lordetra.dr.R;

/**
 * Two-button confirm dialog. The OK button calls onConfirm and the cancel button calls cancel;
 * either one then dismisses the dialog.
 */
public class CustomDlg extends Dialog implements View.OnClickListener {

    private String msg;
    private String okText;

    private TextView tvContent;
    private TextView btnOk;
    private TextView btnCancel;

    /**
     * The listener is optional; if none is set, both buttons still just dismiss.
     */
    private Listener listener;

    public interface Listener {
        void onConfirm();

        void cancel();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public CustomDlg(Context context, String msg) {
        super(context, R.style.input_dialog);
        this.msg = msg;
    }

    /**
     * A null or empty okText leaves the button label from the layout.
     */
    public CustomDlg(Context context, String msg, String okText) {
        super(context, R.style.input_dialog);
        this.msg = msg;
        this.okText = okText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the platform rejects
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_confirm);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        // An empty message or button text keeps the default text from the layout.
        if (!TextUtils.isEmpty(msg)) {
            tvContent.setText(msg);
        }
        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        }
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.btn_cancel:
                if (listener != null) {
                    listener.cancel();
                }
                break;
        }
        // This line runs for either button id, so the listener call finishes before the dialog
        // closes.
        dismiss();
    }
}
