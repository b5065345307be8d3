/*
 * A twelve-key grid, drawn by the inner adapter from KEYS, sends each tap to onKey by its
 * position, so the grid order and KEYS must stay in step. onKey edits the single password buffer,
 * then redraws all six boxes from its length and reports once the last digit lands. Nothing here
 * clears the buffer, so after a full entry further digits are ignored until 删除 is pressed.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordetra.dr.R;

/**
 * Six-digit pay password entry with its own number pad. Each digit shows as a dot in its box; the
 * sixth digit calls the OnPasswordInputFinish listener, which reads the digits with
 * getStrPassword().
 */
public class PasswordView extends LinearLayout {
    private static final int PASSWORD_LENGTH = 6;
    /**
     * Keys of the pad in grid order. The empty key does nothing and "删除" removes the last digit.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};

    /**
     * Boxes for the six digits, filled by id in order; boxes past the typed length are blanked.
     */
    private final TextView[] tvPass = new TextView[PASSWORD_LENGTH];
    /**
     * Holds the typed digits; only onKey changes it, and its length stays between 0 and 6.
     */
    private final StringBuilder password = new StringBuilder();
    private OnPasswordInputFinish onFinishInput;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated into this view itself, so the ids below are found among its own children.
        LayoutInflater.from(context).inflate(R.layout.view_pay_password, this);
        tvPass[0] = (TextView) findViewById(R.id.tv_pass1);
        tvPass[1] = (TextView) findViewById(R.id.tv_pass2);
        tvPass[2] = (TextView) findViewById(R.id.tv_pass3);
        tvPass[3] = (TextView) findViewById(R.id.tv_pass4);
        tvPass[4] = (TextView) findViewById(R.id.tv_pass5);
        tvPass[5] = (TextView) findViewById(R.id.tv_pass6);

        GridView gvKeybord = (GridView) findViewById(R.id.gv_keybord);
        gvKeybord.setAdapter(new KeyAdapter());
        gvKeybord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes KEYS directly, e.g. position 10 gives 0 and position 11
                // gives 删除.
                onKey(KEYS[position]);
            }
        });
    }

    private void onKey(String key) {
        if ("删除".equals(key)) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (key.length() > 0 && password.length() < PASSWORD_LENGTH) {
            password.append(key);
        } else {
            return;
        }
        // Redraws every box rather than one, so a delete blanks the freed box: with 4 digits,
        // boxes 0 to 3 show dots and 4 and 5 are empty.
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            tvPass[i].setText(i < password.length() ? "●" : "");
        }
        // Only the digit that completes the password reports it; deleting back from six does not.
        if (!"删除".equals(key) && password.length() == PASSWORD_LENGTH && onFinishInput != null) {
            onFinishInput.inputFinish();
        }
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
        this.onFinishInput = onFinishInput;
    }

    /**
     * The digits entered so far, as typed.
     */
    public String getStrPassword() {
        return password.toString();
    }

    private class KeyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return KEYS.length;
        }

        @Override
        public String getItem(int position) {
            return KEYS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled key already has its size and colours, so only its text and text size are
            // set per position.
            TextView key = (TextView) convertView;
            if (key == null) {
                key = new TextView(parent.getContext());
                key.setGravity(Gravity.CENTER);
                key.setTextColor(0xFF333333);
                key.setBackgroundColor(0xFFFFFFFF);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                        getResources().getDisplayMetrics());
                key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            key.setText(KEYS[position]);
            // Only 删除 is longer than one character, so it gets smaller text than the digits; the
            // empty key counts as short.
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, KEYS[position].length() > 1 ? 16 : 22);
            return key;
        }
    }
}
