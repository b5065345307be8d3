/*
 * A three-option menu for replay playback that shows either speed or clarity labels, chosen by
 * setValue, and highlights the tapped option. Each tap first paints all three labels white with
 * reSet. It then maps the tapped view and the current type to a label and passes that label to
 * setSlect, which paints the matching view green. setValue must be called before taps mean
 * anything, since type starts at 0 and matches neither case.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordetra.dr.R;

/**
 * 倍速、清晰度设置菜单
 */

public class LiveReplaySetMenuView extends RelativeLayout implements View.OnClickListener {
    public static final String SPEED_TXT1 = "1.0x";
    public static final String SPEED_TXT2 = "1.5x";
    public static final String SPEED_TXT3 = "2.0x";
    private TextView textView1, textView2, textView3;

    public static final String CLARITY_TXT1 = "流畅";
    public static final String CLARITY_TXT2 = "标准";
    public static final String CLARITY_TXT3 = "高清";
    /**
     * Menu modes for setValue; any other value stores the type but changes no text, and taps then
     * only clear the highlight.
     */
    public static final int TYPE_SPEED = 1;
    public static final int TYPE_CLARITY = 2;
    /**
     * Last label passed to setSlect; stays null until the first selection.
     */
    private String selectTxt;
    private int type;

    public LiveReplaySetMenuView(Context context) {
        super(context);
        initView();
    }

    public LiveReplaySetMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_livereplayset, this);
        textView1 = findViewById(R.id.tv_txt1);
        textView2 = findViewById(R.id.tv_txt2);
        textView3 = findViewById(R.id.tv_txt3);
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
    }

    /**
     * 按照类型设置文本
     *
     * @param type
     */
    public void setValue(int type) {
        // The type is stored even when it matches no case, and it decides which label set onClick
        // uses.
        this.type = type;
        switch (type) {
            case TYPE_SPEED:
                textView1.setText(SPEED_TXT1);
                textView2.setText(SPEED_TXT2);
                textView3.setText(SPEED_TXT3);
                break;
            case TYPE_CLARITY:
                textView1.setText(CLARITY_TXT1);
                textView2.setText(CLARITY_TXT2);
                textView3.setText(CLARITY_TXT3);
        }
    }

    /**
     * 按照类型
     *
     * @param type
     */
    private void setType(int type) {
        this.type = type;
        setValue(type);
    }

    /**
     * Paints all three options white; onClick calls it first so only the newly chosen one ends up
     * green.
     */
    private void reSet() {
        textView1.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
        textView2.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
        textView3.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));

    }


    @Override
    public void onClick(View v) {
        reSet();
        switch (v.getId()) {
            case R.id.tv_txt1:
                // With type still 0 none of the inner cases match, so the tap only clears the
                // highlight.
                switch (type) {
                    case TYPE_SPEED:
                        setSlect(SPEED_TXT1);
                        break;
                    case TYPE_CLARITY:
                        setSlect(CLARITY_TXT1);
                        break;
                }
                break;
            case R.id.tv_txt2:
                switch (type) {
                    case TYPE_SPEED:
                        setSlect(SPEED_TXT2);
                        break;
                    case TYPE_CLARITY:
                        setSlect(CLARITY_TXT2);
                        break;
                }
                break;
            case R.id.tv_txt3:
                switch (type) {
                    case TYPE_SPEED:
                        setSlect(SPEED_TXT3);
                        break;
                    case TYPE_CLARITY:
                        setSlect(CLARITY_TXT3);
                        break;
                }
                break;
        }
    }


    /**
     * Highlights the option whose text matches txt, trying positions 1, 2, then 3 against both
     * label sets; for example "1.5x" or "标准" colours textView2. It doesn't clear the others, so a
     * caller outside onClick keeps any earlier highlight. A text matching neither set changes
     * nothing, and a null txt throws on equals.
     */
    public void setSlect(String txt) {
        selectTxt = txt;
        if (selectTxt.equals(SPEED_TXT1) || selectTxt.equals(CLARITY_TXT1)) {
            textView1.setTextColor(getContext().getResources().getColor(R.color.color_12a182));
        } else if (selectTxt.equals(SPEED_TXT2) || selectTxt.equals(CLARITY_TXT2)) {
            textView2.setTextColor(getContext().getResources().getColor(R.color.color_12a182));
        } else if (selectTxt.equals(SPEED_TXT3) || selectTxt.equals(CLARITY_TXT3)) {
            textView3.setTextColor(getContext().getResources().getColor(R.color.color_12a182));
        }
    }
}
