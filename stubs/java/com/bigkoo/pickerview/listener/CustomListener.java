// Stand-in for the Android-PickerView library (com.bigkoo.pickerview; not available here): hands the host the view
// inflated from its own picker layout, so it can wire its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
