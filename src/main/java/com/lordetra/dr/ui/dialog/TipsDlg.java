/*
 * Simple confirmation dialog with a message and one button. Pressing the button calls the optional
 * Listener and then dismisses the dialog.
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

public class TipsDlg extends Dialog implements View.OnClickListener {


    private String msg;
    private Context context;
    private String okText;

    private TextView tvContent;
    private TextView btnOk;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private Listener listener;

    public interface Listener {
        void onConfirm();
    }
    /**
     * Leaves okText null, so the button keeps its label from dialog_tips.
     */
    public TipsDlg(Context context, String msg) {
        super(context, R.style.input_dialog);
        this.msg=msg;
        this.context=context;
    }
    public TipsDlg(Context context, String msg,String okText) {
        super(context, R.style.input_dialog);
        this.msg=msg;
        this.okText=okText;
        this.context=context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tips);
        tvContent=(TextView)findViewById(R.id.tv_content);
        btnOk=(TextView)findViewById(R.id.btn_ok);
        // A null or empty message or button text leaves the layout's default text in place.
        if (!TextUtils.isEmpty(msg)){
            tvContent.setText(msg);
        }
        if (!TextUtils.isEmpty(okText)){
            btnOk.setText(okText);
        }
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_ok:
                if (listener!=null){
                    listener.onConfirm();
                }
                break;
        }
        // Only btn_ok is routed here. Dismissal comes after the listener, so onConfirm runs while
        // the dialog is still showing.
        dismiss();
    }


}
