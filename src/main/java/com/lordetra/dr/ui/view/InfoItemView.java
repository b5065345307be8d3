/*
 * Builds a labeled row with a name text, a value text to its right and an optional left divider,
 * styled from XML attributes. The attribute constructor sets the styling in three passes. First it
 * converts the built-in defaults to pixels. Then the standard textSize and textColor are applied
 * to both texts, and the InfoItem attributes override each text separately. initView then applies
 * the result to the inflated views, and setName and setValue change only the text afterwards.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordetra.dr.R;

/**
 * 单个item界面
 *
 */
public class InfoItemView extends RelativeLayout {
    private TextView tv_name;
    private TextView tv_value;
    private View divider;

    /**
     * Default sizes are in sp and the padding is in dp. The attribute constructor converts them to
     * pixels before reading any attributes.
     */
    private int textNameSize = 14;
    private int textValueSize = 14;
    private int textNameColor = 0xFF333333;
    private int textValueColor = 0xFF333333;
    private int valuePaddingRight = 6;
    private boolean rightJustify = false;
    private boolean fullWidth = true;
    private boolean showLeftDivider = true;
    private boolean isOneLines = false;
    /**
     * Positions in this array are the TypedArray indices: 0 is textSize and 1 is textColor.
     */
    private final int[] ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor};
    private String name;
    private String value;

    public InfoItemView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_info_item, this);
        initView();
    }

    public InfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.view_info_item, this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Conversion comes before the TypedArray reads, so the fallbacks passed to
        // getDimensionPixelSize are already in pixels. For example, at density 2 with font scale
        // 1, 14sp becomes 28 and 6dp becomes 12.
        textNameSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textNameSize, dm);
        textValueSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textValueSize, dm);
        valuePaddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valuePaddingRight, dm);

        TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);
        // A single android:textSize or android:textColor sets both name and value, so one
        // attribute styles the whole row.
        textNameSize = ta.getDimensionPixelSize(0, textNameSize);
        textValueSize = ta.getDimensionPixelSize(0, textValueSize);
        textNameColor = ta.getColor(1, textNameColor);
        textValueColor = ta.getColor(1, textValueColor);

        ta.recycle();

        ta = context.obtainStyledAttributes(attrs, R.styleable.InfoItem);

        // These are read after the standard attributes, so the specific name and value attributes
        // win. For example, textSize 16sp with value_text_size 12sp gives a 16sp name and a 12sp
        // value.
        textNameSize = ta.getDimensionPixelSize(R.styleable.InfoItem_name_text_size, textNameSize);
        textValueSize = ta.getDimensionPixelSize(R.styleable.InfoItem_value_text_size, textValueSize);
        textNameColor = ta.getColor(R.styleable.InfoItem_name_text_color, textNameColor);
        textValueColor = ta.getColor(R.styleable.InfoItem_value_text_color, textValueColor);
        // A missing text attribute gives null, which setText shows as empty.
        name = ta.getString(R.styleable.InfoItem_name_text);
        value = ta.getString(R.styleable.InfoItem_value_text);
        rightJustify = ta.getBoolean(R.styleable.InfoItem_value_text_align_right,
                rightJustify);
        fullWidth = ta.getBoolean(R.styleable.InfoItem_full_width,
                fullWidth);

        // 是否显示竖的分隔线
        showLeftDivider = ta.getBoolean(R.styleable.InfoItem_show_divider,
                showLeftDivider);

        // 是否只显示一行  避免换行
        isOneLines = ta.getBoolean(R.styleable.InfoItem_is_oneLines,
                isOneLines);

        // value的内边距，默认6dp
        valuePaddingRight = ta.getDimensionPixelSize(R.styleable.InfoItem_value_padding_right, valuePaddingRight);
        ta.recycle();

        initView();
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_value = (TextView) findViewById(R.id.tv_value);
        divider = findViewById(R.id.divider_left);
        RelativeLayout.LayoutParams layoutParams;
        // Full width makes the value fill the rest of the row, so right gravity can push its text
        // to the far edge. Otherwise the value only wraps its text next to the name.
        if (fullWidth) {
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // The padding goes on the left side of tv_value, leaving a gap between it and tv_name,
        // which it is placed right of.
        tv_value.setPadding(valuePaddingRight, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, tv_name.getId());

        tv_value.setLayoutParams(layoutParams);
        // The sizes are already in pixels, so COMPLEX_UNIT_PX keeps them from being scaled a
        // second time.
        tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textValueSize);
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textNameSize);
        tv_value.setTextColor(textValueColor);
        tv_name.setTextColor(textNameColor);
        tv_name.setText(name);
        tv_value.setText(value);
        tv_value
                .setGravity(rightJustify ? Gravity.RIGHT : Gravity.LEFT);
        divider.setVisibility(showLeftDivider ? View.VISIBLE : View.GONE);

        // Without this the value can wrap onto several lines. With it, a long value is cut off
        // with an ellipsis at the end.
        if (isOneLines) {
            tv_value.setMaxLines(1);
            tv_value.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * 设置请求得的值
     *
     * @param value
     */
    public void setValue(String value) {
        // Only the text is replaced; the styling read from XML stays as it is.
        tv_value.setText(value);
    }

    /**
     * 设置名称值
     *
     * @param name
     */
    public void setName(String name) {
        tv_name.setText(name);
    }
}
