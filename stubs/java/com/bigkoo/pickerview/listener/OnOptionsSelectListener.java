// Stand-in for the Android-PickerView library (com.bigkoo.pickerview; not available here): the options picker's
// result.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /**
     * The picked position in each option list (0 for a level that is not used); v is the view whose
     * click confirmed it, or null when the host called returnData() itself.
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
