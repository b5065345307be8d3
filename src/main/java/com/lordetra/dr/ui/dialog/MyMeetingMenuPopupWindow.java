package com.lordetra.dr.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.util.ScreenUtils;

/**
 * One-entry menu of a conference row. The three-argument showPopupWindow only sets the entry's
 * label and the conference id; the one-argument form shows or hides the popup. Tapping the entry
 * reports the label and id, then closes the popup.
 */
public class MyMeetingMenuPopupWindow extends PopupWindow {

    private TextView tvMenu;
    private String txt;
    private String id;
    private OnPopupClickListener onPopupClickListener;

    public interface OnPopupClickListener {
        void onClick(View view, String txt, String id);
    }

    public MyMeetingMenuPopupWindow(Context context) {
        View conentView = LayoutInflater.from(context).inflate(R.layout.popup_my_meeting_menu, null);
        tvMenu = (TextView) conentView.findViewById(R.id.tv_menu);
        tvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPopupClickListener != null) {
                    onPopupClickListener.onClick(v, txt, id);
                }
                dismiss();
            }
        });

        this.setContentView(conentView);
        this.setWidth(ScreenUtils.dip2px(context, 100));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Outside touches dismiss the popup only together with a background drawable.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.PopupAnimation);
    }

    public void setOntPopupClickListener(OnPopupClickListener onPopupClickListener) {
        this.onPopupClickListener = onPopupClickListener;
    }

    /**
     * Keeps the label and id for the next tap; it does not show the popup.
     */
    public void showPopupWindow(View parent, String txt, String id) {
        this.txt = txt;
        this.id = id;
        tvMenu.setText(txt);
    }

    /**
     * Toggles: a call while the popup is showing hides it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }
}
