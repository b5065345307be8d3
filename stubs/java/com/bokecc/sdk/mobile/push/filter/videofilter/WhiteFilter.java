// Stand-in for the BokeCC push SDK (not available here): the whitening filter. It keeps its
// parameter; nothing is drawn.
package com.bokecc.sdk.mobile.push.filter.videofilter;

public class WhiteFilter extends BaseVideoFilter {

    private float whiteness;

    public void setWhiteness(float whiteness) {
        this.whiteness = whiteness;
    }
}
