/*
 * Shows a sex choice with two options and a cancel button. Tapping an option reports MAN or WOMAN
 * to the registered listener, if there is one, and a tap on any of the three buttons hides the
 * view.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordetra.dr.R;

public class SelectSexView extends LinearLayout implements View.OnClickListener {
    private TextView tv_man;
    private TextView tv_woman;
    private TextView bt_cancel;
    private SexSelectListener sexSelectListener;

    public interface SexSelectListener {
        void onSelect(SexType sex);
    }

    public enum SexType {
        MAN, WOMAN
    }

    public void setSexSelectListener(SexSelectListener sexSelectListener) {
        this.sexSelectListener = sexSelectListener;
    }

    public SelectSexView(Context context) {
        super(context);
        initView();
    }


    public SelectSexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the layout into this view and routes all three buttons to this class's onClick().
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_sex, this);

        tv_man = (TextView) findViewById(R.id.tv_man);
        tv_man.setOnClickListener(this);
        tv_woman = (TextView) findViewById(R.id.tv_woman);
        tv_woman.setOnClickListener(this);
        bt_cancel = (TextView) findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(this);
    }

    /**
     * An option tap calls the listener before hiding, so the listener runs while the view is still
     * visible. With no listener set, an option tap just hides the view, the same as cancel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                setVisibility(GONE);
                break;
            case R.id.tv_man:
                if (sexSelectListener != null) {
                    sexSelectListener.onSelect(SexType.MAN);
                }
                setVisibility(GONE);
                break;
            case R.id.tv_woman:
                if (sexSelectListener != null) {
                    sexSelectListener.onSelect(SexType.WOMAN);
                }
                setVisibility(GONE);
                break;
        }
    }

}
