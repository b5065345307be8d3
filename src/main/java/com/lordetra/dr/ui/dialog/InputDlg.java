/*
 * A text-input dialog with an edit field and OK/Cancel buttons, shown with the input_dialog style.
 * The three constructors fill the same fields: a button type, an optional custom layout, a hint
 * and an optional maximum length. onCreate inflates the layout, applies the length filter and
 * hint, hides buttons by type and attaches any listeners stored earlier. Views are null until
 * then, so setText, getText and the view getters only work after creation, while the listener
 * setters work at any time.
 */
package com.lordetra.dr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.util.CustomNameFilter;

/**
 * 输入对话框封装
 */
public class InputDlg extends Dialog {
    public static final int TYPE_OK = 1;
    public static final int TYPE_CANCEL = 2;
    public static final int TYPE_OK_CANCEL = 3;
    /**
     * Every constructor overwrites this. A value other than the three types leaves both buttons as
     * the layout defines them.
     */
    private int dlg_type = TYPE_OK_CANCEL;
    private Button btnOK = null;
    private Button btnCancel = null;
    private EditText editView = null;
    private final TextView textView = null;
    /**
     * 0 selects the default dialog_input layout. A custom layout must still contain btn_cancel,
     * which onCreate always uses.
     */
    private int mLayoutID = 0;
    private View.OnClickListener okListener = null;
    private View.OnClickListener cancelListener = null;
    private String hint;

    public InputDlg(Context context, int dlgType) {
        super(context, R.style.input_dialog);
        dlg_type = dlgType;
    }

    public InputDlg(Context context, int dlgType, int layoutID, String hint) {
        super(context, R.style.input_dialog);
        dlg_type = dlgType;
        mLayoutID = layoutID;
        this.hint = hint;
    }

    public TextView getTextView() {
        return textView;
    }

    public Button getBtnCancel() {
        return btnCancel;
    }

    public Button getBtnOK() {
        return btnOK;
    }

    public void setBtnOKListener(android.view.View.OnClickListener click) {
        okListener = click;
        if (btnOK != null) {
            btnOK.setOnClickListener(click);
        }
    }

    public void setBtnCancelListener(android.view.View.OnClickListener click) {
        cancelListener = click;
        if (btnCancel != null) {
            btnCancel.setOnClickListener(click);
        }
    }

    public void setText(String text) {
        // Before onCreate this call is ignored, and the text is not kept for later.
        if (editView != null && text != null) {
            editView.setText(text);
        }
    }
    public EditText getEditView(){
        return editView;
    }

    public String getText() {
        // This throws NullPointerException before onCreate, because editView is still null.
        return editView.getText().toString();
    }

    /**
     * The default -1, or any value up to 0, means no length filter is installed.
     */
    private int txtLength = -1;

    /**
     * @param hint      默认提示
     * @param txtLength 输入最大字数
     */
    public InputDlg(Context context, String hint, int txtLength) {
        // Delegates for the OK/Cancel type, then adds the hint and limit. For example, (ctx,
        // "name", 10) gives both buttons, hint "name" and a CustomNameFilter(10) on the input.
        this(context, TYPE_OK_CANCEL);
        this.hint = hint;
        this.txtLength = txtLength;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must precede setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mLayoutID == 0) {
            mLayoutID = R.layout.dialog_input;
        }
        setContentView(mLayoutID);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnOK = (Button) findViewById(R.id.btn_ok);
        editView = (EditText) findViewById(R.id.dlg_input);
        // setFilters replaces every filter on the field, including one created by a maxLength
        // attribute in the layout.
        if (txtLength > 0) {
            // input max length
            editView.setFilters(new InputFilter[]{new CustomNameFilter(txtLength)});
        }
        if (!TextUtils.isEmpty(hint)) {
            // 默认提示
            editView.setHint(hint);
        }

        switch (dlg_type) {
            case TYPE_OK:
                btnCancel.setVisibility(View.GONE);
                break;
            case TYPE_CANCEL:
                btnOK.setVisibility(View.GONE);
                break;
            case TYPE_OK_CANCEL:
                btnCancel.setVisibility(View.VISIBLE);
                btnOK.setVisibility(View.VISIBLE);
                break;
        }

        if (okListener != null) {
            btnOK.setOnClickListener(okListener);
        }
        if (cancelListener != null) {
            btnCancel.setOnClickListener(cancelListener);
        } else {
            // Without a caller-supplied cancel listener, Cancel simply dismisses the dialog.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
