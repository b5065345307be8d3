// Stand-in for the Android-PickerView library (com.bigkoo.pickerview; not available here): the time picker's result.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /**
     * @param date the picked date and time
     * @param v    the view whose click confirmed it
     */
    void onTimeSelect(Date date, View v);
}
