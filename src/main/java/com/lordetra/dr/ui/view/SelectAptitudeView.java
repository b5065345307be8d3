/*
 * Shows a panel of five radio options for choosing a title, with cancel and confirm buttons.
 * Confirm passes the text of the checked button to AptitudeSelectListener and hides the panel.
 * Cancel clears the checked option and hides the panel without notifying anyone.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordetra.dr.R;

/**
 * 头衔选择
 */
public class SelectAptitudeView extends RelativeLayout implements  View.OnClickListener{

    private RadioButton rb_01, rb_02, rb_03, rb_04, rb_05;
    private RadioGroup radiogroup;
    private TextView bt_cancel, bt_ok;

    private int selectID;
    public int getSelectID() {
        return selectID;
    }
    private String[] aptitude = {"专家","主任医师","副主任医师","主治医师","住院医师"};//头衔

    public SelectAptitudeView(Context context) {
        super(context);
        initView();
    }

    public SelectAptitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflates the layout with this view as the parent. The radio buttons and the cancel and
        // OK buttons are found by id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_education, this);
        rb_01 = ((RadioButton) findViewById(R.id.rb_01));
        rb_02 = ((RadioButton) findViewById(R.id.rb_02));
        rb_03 = ((RadioButton) findViewById(R.id.rb_03));
        rb_04 = ((RadioButton) findViewById(R.id.rb_04));
        rb_05 = ((RadioButton) findViewById(R.id.rb_05));
        radiogroup = ((RadioGroup) findViewById(R.id.radiogroup));
        bt_cancel = ((TextView) findViewById(R.id.bt_cancel));
        bt_ok = ((TextView) findViewById(R.id.bt_ok));
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
    }

    public void setAptitudeSelectListener(AptitudeSelectListener aptitudeSelectListener) {
        this.aptitudeSelectListener = aptitudeSelectListener;
    }

    private AptitudeSelectListener aptitudeSelectListener;
    public interface  AptitudeSelectListener{
        void onSelect(String aptitude);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancel:
                //清空现有选择的项目
                radiogroup.clearCheck();
                // Hiding keeps the view in the layout, so it can be shown again with no option
                // checked.
                setVisibility(GONE);
                break;
            case R.id.bt_ok:
                try {
                    // Without a listener, OK does nothing and the panel stays open.
                    if (aptitudeSelectListener != null) {
                        // With nothing checked, getCheckedRadioButtonId returns -1 and
                        // findViewById(-1) yields null. getText then throws, the catch below
                        // swallows it, and the panel stays visible.
                        aptitudeSelectListener.onSelect(((RadioButton) findViewById(radiogroup.getCheckedRadioButtonId())).getText().toString());
                        setVisibility(GONE);
                    }
                } catch (Exception e) {
                    //未选择头衔时忽略
                }
                break;
            default:
                break;
        }
    }
}
