// Stand-in for the Android-PickerView library (com.bigkoo.pickerview; not available here): the settings a builder
// collects for its picker view.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {

    public final Context context;

    /** Where a non-dialog picker is added; the activity's content view when null. */
    public ViewGroup decorView;
    public boolean isDialog;

    // Time picker
    public OnTimeSelectListener timeSelectListener;
    /** Which of year, month, day, hour, minute, second get a wheel. */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    /** true: each label stands once beside its wheel; false: it follows every value. */
    public boolean centerLabel = true;
    public int[] xOffsets = {0, 0, 0, 0, 0, 0};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    // Both pickers' looks
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    /** Content text size in sp; 0 keeps the wheel's own. */
    public int contentTextSize;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public String titleText = "";
    public int titleColor = Color.BLACK;
    /** Title size in sp. */
    public int titleSize = 18;

    // Options picker
    public OnOptionsSelectListener optionsSelectListener;
    /** The host's layout put above the wheel in place of the picker's own button bar; 0 for none. */
    public int layoutRes;
    public CustomListener customListener;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
