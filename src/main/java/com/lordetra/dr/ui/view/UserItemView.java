package com.lordetra.dr.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordetra.dr.R;

/**
 * Settings/form row: optional icon, title, then either a right-hand text or an edit box, an
 * optional arrow, and a divider above (hidden by default) and below. Everything is set from code.
 * Colour arguments are colour resource ids, text sizes are sp.
 */
public class UserItemView extends LinearLayout {

    /**
     * Click on the whole row.
     */
    public interface OnRootClickListener {
        void onRootClick(View view);
    }

    private final View dividerTop;
    private final View dividerBottom;
    private final LinearLayout llRoot;
    private final ImageView ivIcon;
    private final TextView tvContent;
    private final EditText etContent;
    private final TextView tvRight;
    private final TextView tvArrow;

    public UserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_user_item, this);
        dividerTop = findViewById(R.id.divider_item_top);
        dividerBottom = findViewById(R.id.divider_item_bottom);
        llRoot = (LinearLayout) findViewById(R.id.ll_item_root);
        ivIcon = (ImageView) findViewById(R.id.iv_item_icon);
        tvContent = (TextView) findViewById(R.id.tv_item_content);
        etContent = (EditText) findViewById(R.id.et_item_content);
        tvRight = (TextView) findViewById(R.id.tv_item_right);
        tvArrow = (TextView) findViewById(R.id.tv_item_arrow);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void setIcon(int iconRes) {
        if (iconRes == -1) {
            ivIcon.setVisibility(GONE);
        } else {
            ivIcon.setImageResource(iconRes);
            ivIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Row with a right-hand text.
     *
     * @param iconRes   icon resource, or -1 for none
     * @param title     title on the left
     * @param rightText text on the right
     * @param showArrow whether the arrow shows at the right end
     */
    public void initMine(int iconRes, String title, String rightText, boolean showArrow) {
        setIcon(iconRes);
        tvContent.setText(title);
        tvRight.setText(rightText);
        tvRight.setVisibility(VISIBLE);
        etContent.setVisibility(GONE);
        tvArrow.setVisibility(showArrow ? VISIBLE : GONE);
    }

    /**
     * Row with an edit box instead of the right-hand text.
     *
     * @param iconRes icon resource, or -1 for none
     * @param title   title on the left
     * @param hint    hint of the empty edit box
     */
    public void initItemWidthEdit(int iconRes, String title, String hint) {
        setIcon(iconRes);
        tvContent.setText(title);
        etContent.setHint(hint);
        showEdit(true);
        tvArrow.setVisibility(GONE);
    }

    /**
     * Shows the edit box in place of the right-hand text, or the text in place of the box.
     */
    public void showEdit(boolean show) {
        etContent.setVisibility(show ? VISIBLE : GONE);
        tvRight.setVisibility(show ? GONE : VISIBLE);
    }

    public EditText getEtContentView() {
        return etContent;
    }

    /**
     * Limits the edit box to length characters, on top of any filters it already has.
     */
    public void setEditLength(int length) {
        InputFilter[] filters = etContent.getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new InputFilter.LengthFilter(length);
        etContent.setFilters(newFilters);
    }

    public void setEditHint(String hint) {
        etContent.setHint(hint);
    }

    public void setEditSize(int sp) {
        etContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setEditColor(int colorRes) {
        etContent.setTextColor(getResources().getColor(colorRes));
    }

    public void setInputType(int inputType) {
        etContent.setInputType(inputType);
    }

    public void setEditContent(String content) {
        etContent.setText(content);
    }

    public String getEditContent() {
        return etContent.getText().toString();
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    public String getRightTextContent() {
        return tvRight.getText().toString();
    }

    public void setRightTextColor(int colorRes) {
        tvRight.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightTextSize(int sp) {
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Colour of the title.
     */
    public void setTextContentColor(int colorRes) {
        tvContent.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * Size of the title.
     */
    public void setTextContentSize(int sp) {
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Padding of the row inside the dividers, in dp.
     */
    public void setRootPadding(int left, int top, int right, int bottom) {
        llRoot.setPadding(dp(left), dp(top), dp(right), dp(bottom));
    }

    /**
     * Padding of the row inside the dividers, in pixels: the caller has already converted its dp
     * values.
     */
    public void setRootPaddingByDp(int left, int top, int right, int bottom) {
        llRoot.setPadding(left, top, right, bottom);
    }

    /**
     * Left and right margins of both dividers, in dp.
     */
    public void setDividerMarginLeftRight(int left, int right) {
        setDividerMargins(dividerTop, left, right);
        setDividerMargins(dividerBottom, left, right);
    }

    private void setDividerMargins(View divider, int left, int right) {
        LayoutParams params = (LayoutParams) divider.getLayoutParams();
        params.leftMargin = dp(left);
        params.rightMargin = dp(right);
        divider.setLayoutParams(params);
    }

    public void setDividerTopColor(int colorRes) {
        dividerTop.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setDividerBottomColor(int colorRes) {
        dividerBottom.setBackgroundColor(getResources().getColor(colorRes));
    }

    /**
     * Height of the bottom divider, in pixels.
     */
    public void setDividerBottomHigiht(int height) {
        LayoutParams params = (LayoutParams) dividerBottom.getLayoutParams();
        params.height = height;
        dividerBottom.setLayoutParams(params);
    }

    public void showDivider(boolean showTop, boolean showBottom) {
        dividerTop.setVisibility(showTop ? VISIBLE : GONE);
        dividerBottom.setVisibility(showBottom ? VISIBLE : GONE);
    }
}
