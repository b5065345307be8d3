// Stand-in for the BokeCC live SDK (not available here): the document (slides) view. A plain View:
// nothing is rendered.
package com.bokecc.sdk.mobile.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DocView extends View {

    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
