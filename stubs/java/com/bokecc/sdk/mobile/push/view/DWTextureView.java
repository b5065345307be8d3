// Stand-in for the BokeCC push SDK (not available here): the camera preview. A plain View: no
// camera is opened and nothing is rendered.
package com.bokecc.sdk.mobile.push.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DWTextureView extends View {

    public DWTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
