// Stand-in for the BokeCC push SDK (not available here): the filter that draws an icon (logo) over
// the frame. Nothing is drawn.
package com.bokecc.sdk.mobile.push.filter.videofilter;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class IconFilter extends BaseVideoFilter {

    public void setIcon(Bitmap icon, Rect rect) {
    }
}
