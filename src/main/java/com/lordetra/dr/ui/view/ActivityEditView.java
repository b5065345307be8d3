/*
 * Row view showing a name, a price and a selection flag, switching between a read-only display and
 * an edit form with a price field and a checkbox. initData stores the values and drops back to
 * display mode; setEditMode rebuilds every child's text, visibility and check state from priceInfo
 * and isSelect, which the text watcher and checkbox listener keep current while editing. getPrice
 * and getIsSelect read the edit widgets directly.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordetra.dr.R;

public class ActivityEditView extends RelativeLayout {


    private TextView tvIsSel;

    private TextView tv_name;
    private TextView tv_price;
    private EditText et_input_price;
    private LinearLayout ll_edit_price;

    private boolean editMode = false;
    private boolean isSelect;
    private CheckBox cb_sel;


    public ActivityEditView(Context context) {
        super(context);
        initView();
    }

    public ActivityEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * When false, the price is read-only in both modes and shown without the suffix; only the
     * four-argument initData changes it, so the three-argument form keeps the last value set.
     */
    private boolean isCanEditPrice = true;

    public void initData(String name, String price, boolean isSel){
        this.priceInfo = price;
        this.isSelect = isSel;
        // An empty name keeps whatever text the name view already had.
        if(!TextUtils.isEmpty(name)){
            tv_name.setText(name);
        }
        setEditMode(false);
    }


    public void initData(String name, String price, boolean isSel, boolean isCanEdit){
        this.isCanEditPrice = isCanEdit;
        this.priceInfo = price;
        this.isSelect = isSel;
        if(!TextUtils.isEmpty(name)){
            tv_name.setText(name);
        }
        setEditMode(false);
    }

    public void setEditMode(boolean isEdit){
        editMode = isEdit;
        ll_edit_price.setVisibility(editMode?VISIBLE: GONE);
        tvIsSel.setVisibility(editMode?GONE: VISIBLE);
        tvIsSel.setText(isSelect? "是": "否");
        et_input_price.setText(priceInfo);
        tv_price.setText(priceInfo+(isCanEditPrice? "元": ""));

        // This block settles the final visibility of the price editor, overriding the earlier call
        // that ignored isCanEditPrice.
        if(isCanEditPrice) {
            ll_edit_price.setVisibility(editMode ? VISIBLE : GONE);
            tv_price.setVisibility(editMode ? GONE : VISIBLE);
        }else{
            ll_edit_price.setVisibility(GONE);
            tv_price.setVisibility(VISIBLE);
        }

        cb_sel.setChecked(isSelect);
        cb_sel.setVisibility(editMode? VISIBLE: GONE);
    }


    /**
     * Edits survive the toggle because the listeners have already copied price and selection into
     * the fields.
     */
    public void changMode(){
        setEditMode(!editMode);
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_activity_edit, this, true);
        tvIsSel = findViewById(R.id.tv_is_sel);
        tv_name = findViewById(R.id.tv_name);
        tv_price = findViewById(R.id.tv_price);
        ll_edit_price = findViewById(R.id.ll_edit_price);
        et_input_price = findViewById(R.id.et_input_price);
        cb_sel = findViewById(R.id.cb_sel);
        cb_sel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isSelect = b;
            }
        });
        // The watcher keeps priceInfo in step with typing; the filter limits digits after a dot or
        // comma to two.
        et_input_price.addTextChangedListener(new PriceChangedListener());
        et_input_price.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
    }

    private String priceInfo;

    class PriceChangedListener implements TextWatcher{


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                priceInfo = charSequence.toString();

            }catch (Exception e){

            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Returning null keeps the proposed edit and returning an empty string drops it; a typed
     * separator is refused once the field already holds one.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        private final int decimalDigits;

        /**
         * Constructor.
         *
         * @param decimalDigits maximum decimal digits
         */
        public DecimalDigitsInputFilter(int decimalDigits) {
            this.decimalDigits = decimalDigits;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            int dotPos = -1;
            int len = dest.length();
            for (int i = 0; i < len; i++) {
                char c = dest.charAt(i);
                if (c == '.' || c == ',') {
                    dotPos = i;
                    break;
                }
            }
            if (dotPos >= 0) {

                // protects against many dots
                if (source.equals(".") || source.equals(",")) {
                    return "";
                }
                // if the text is entered before the dot
                if (dstart <= dotPos) {
                    return null;
                }
                // Counts digits after the separator once the edit is applied: current count, minus
                // the replaced span, plus the inserted span. Example: dest "3.14" (length 4, dot
                // at 1) with one character typed at the end gives 4-1-1-0+1 = 3, above 2, so it is
                // dropped.
                if (len - dotPos - 1 - (dend - dstart) + (end - start) > decimalDigits) {
                    return "";
                }
            }

            return null;
        }

    }


    public String getPrice(){
        return et_input_price.getText().toString();
    }

    public String getIsSelect(){
        // Encodes the checkbox as "1" when checked and "2" otherwise.
        return cb_sel.isChecked()?"1":"2";
    }
}
