package com.lordetra.dr.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Full-screen confirm popup: a tip with 取消 and an OK button in a white box over a dimmed screen.
 * OK closes the popup and tells the listener; 取消 only closes it. Whether a tap on the dimmed
 * area or the back key also closes it is set by the caller.
 */
public class CommonPopup extends PopupWindow {

    public interface OnOKClickListener {
        void onClick();
    }

    private final FrameLayout rootView;
    private final TextView tvTip;
    private final TextView tvOk;
    private boolean outsideCancel = false;
    private OnOKClickListener okClickListener;

    public CommonPopup(Activity activity) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rootView = new FrameLayout(activity);
        rootView.setBackgroundColor(0x88000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outsideCancel) {
                    dismiss();
                }
            }
        });

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable boxBackground = new GradientDrawable();
        boxBackground.setColor(0xFFFFFFFF);
        boxBackground.setCornerRadius(dp(activity, 8));
        box.setBackground(boxBackground);
        // Taps on the box itself must not reach the dimmed area behind it.
        box.setClickable(true);

        tvTip = new TextView(activity);
        tvTip.setTextColor(0xFF333333);
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTip.setGravity(Gravity.CENTER);
        tvTip.setPadding(dp(activity, 20), dp(activity, 28), dp(activity, 20), dp(activity, 28));
        box.addView(tvTip, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(activity);
        line.setBackgroundColor(0xFFF2F2F2);
        box.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView tvCancel = createButton(activity, "取消", 0xFF999999);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvOk = createButton(activity, "确定", 0xFF12A182);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (okClickListener != null) {
                    okClickListener.onClick();
                }
            }
        });
        View buttonLine = new View(activity);
        buttonLine.setBackgroundColor(0xFFF2F2F2);
        buttons.addView(tvCancel, new LinearLayout.LayoutParams(0, dp(activity, 48), 1));
        buttons.addView(buttonLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(tvOk, new LinearLayout.LayoutParams(0, dp(activity, 48), 1));
        box.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        boxParams.leftMargin = dp(activity, 40);
        boxParams.rightMargin = dp(activity, 40);
        rootView.addView(box, boxParams);

        setContentView(rootView);
        // The popup paints its own dimmed background; a transparent window background keeps the
        // platform from drawing one of its own.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
    }

    private static TextView createButton(Activity activity, String text, int color) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private static int dp(Activity activity, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * Whether a tap on the dimmed area around the box closes the popup.
     */
    public void setOutsideCancel(boolean outsideCancel) {
        this.outsideCancel = outsideCancel;
    }

    /**
     * Whether the back key closes the popup. A focusable popup takes the back key and closes;
     * otherwise the key goes on to the activity.
     */
    public void setKeyBackCancel(boolean keyBackCancel) {
        setFocusable(keyBackCancel);
    }

    public void setTip(String tip) {
        tvTip.setText(tip);
    }

    /**
     * Text of the OK button (确定 by default).
     */
    public void setOKValue(String value) {
        tvOk.setText(value);
    }

    /**
     * Colour (not a resource id) of the dimmed area around the box.
     */
    public void setBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public void setOKClickListener(OnOKClickListener listener) {
        this.okClickListener = listener;
    }

    /**
     * Shows the popup over the whole window that holds anchor.
     */
    public void show(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
