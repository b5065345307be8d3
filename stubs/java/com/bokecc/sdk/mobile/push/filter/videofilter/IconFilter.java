// Stand-in for the BokeCC push SDK (not available here): the filter that draws an icon (logo) over
// the frame. It keeps the icon and its place; nothing is drawn.
package com.bokecc.sdk.mobile.push.filter.videofilter;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class IconFilter extends BaseVideoFilter {

    private Bitmap icon;
    private Rect rect;

    public void setIcon(Bitmap icon, Rect rect) {
        this.icon = icon;
        this.rect = rect;
    }
}
