/*
 * A message dialog with a title, a large and a small text line, and up to two buttons; a type
 * constant given at construction decides which buttons show. Its views exist only after onCreate,
 * which Android runs when the dialog is first created or shown. Setters called earlier act in one
 * of two ways. The two button listeners are stored and applied later by onCreate. The label, text
 * and split-line setters do nothing, because their view fields are still null.
 */
package com.lordetra.dr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lordetra.dr.R;

/**
 * 消息对话框封装
 * */
public class CustomDialog extends Dialog {
	public static final int TYPE_OK = 1;
	public static final int TYPE_CANCEL = 2;
	public static final int TYPE_OK_CANCEL = 3;
	public static final int TYPE_NONE = 4;
	private View spliteBelowTitleView;
	/**
	 * Every constructor call overwrites this value. Only 1 to 4 change the button row; any other
	 * value leaves the buttons as the layout defines them.
	 */
	private int dlgType = TYPE_OK;
	private Button btnOK = null;
	private Button btnCancel = null;
	private View btnView = null;
	private TextView titleText = null;
	private TextView largeText = null;
	private TextView smallText = null;
	private View.OnClickListener okListener = null;
	private View.OnClickListener cancelListener = null;

	public CustomDialog(Context context, int dlgType) {
		super(context);
		this.dlgType = dlgType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_common);
		spliteBelowTitleView = findViewById(R.id.splite_below_title);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnOK = (Button) findViewById(R.id.btn_ok);
		btnView = findViewById(R.id.btn_view);

		titleText = (TextView) findViewById(R.id.dlg_title);
		largeText = (TextView) findViewById(R.id.dlg_text);
		smallText = (TextView) findViewById(R.id.dlg_small_text);

		switch (dlgType) {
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
		// TYPE_NONE hides the whole button container rather than the single buttons.
		case TYPE_NONE:
			btnView.setVisibility(View.GONE);
			break;
		}

		// Listeners passed in before the dialog was created are attached here. Without this step
		// they would be lost, because the buttons were null when the setters ran.
		if (okListener != null) {
			btnOK.setOnClickListener(okListener);
		}
		if (cancelListener != null) {
			btnCancel.setOnClickListener(cancelListener);
		}
	}

	public void setSplieLineVisibility(int v) {
		if (spliteBelowTitleView != null) {
			spliteBelowTitleView.setVisibility(v);
		}
	}

	public void setBtnOKListener(android.view.View.OnClickListener click) {
		okListener = click;
		if (btnOK != null) {
			btnOK.setOnClickListener(click);
		}
	}

	public void setBtnCancelListener(
			android.view.View.OnClickListener click) {
		cancelListener = click;
		if (btnCancel != null) {
			btnCancel.setOnClickListener(click);
		}
	}

	/**
	 * The left label goes to the cancel button and the right one to OK. The colors are resolved
	 * color ints, not resource ids.
	 */
	public void setLabels(String left, int leftColor, String rght, int rightColor) {
		if (btnCancel != null) {
			btnCancel.setText(left);
			btnCancel.setTextColor(leftColor);
		}
		if (btnOK != null) {
			btnOK.setText(rght);
			btnOK.setTextColor(rightColor);
		}
	}
	
	public void setLabels(String left, String rght) {
		if (btnOK != null) {
			btnOK.setText(rght);
		}
		if (btnCancel != null) {
			btnCancel.setText(left);
		}
		
	}

	public void setTitleText(String title) {
		// A null title leaves the view untouched. Otherwise the view is forced visible before its
		// text is set; the two text setters below follow the same rule.
		if (titleText != null && title != null) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
		}
	}

	public void setLargeText(String text) {
		if (largeText != null && text != null) {
			largeText.setVisibility(View.VISIBLE);
			largeText.setText(text);
		}
	}

	public void setSmallText(String text) {
		if (smallText != null && text != null) {
			smallText.setVisibility(View.VISIBLE);
			smallText.setText(text);
		}
	}

	public TextView getTextView() {
		return largeText;
	}

	public String getText() {
		// This throws NullPointerException if called before onCreate, because largeText is still
		// null then.
		return largeText.getText().toString();
	}
	public TextView getTitleText(){
		return titleText;
	}

	public TextView getLargeText() {
		return largeText;
	}

	public TextView getSmallText() {
		return smallText;
	}

	public Button getBtnCancel() {
		return btnCancel;
	}

	public Button getBtnOK() {
		return btnOK;
	}

	public void setCancleVisible(int visiable) {
		// There is no null check here, so this needs onCreate to have run first.
		btnCancel.setVisibility(visiable);
	}
}
