// Stand-in for the BokeCC push SDK (not available here): the whitening filter. Nothing is drawn.
package com.bokecc.sdk.mobile.push.filter.videofilter;

public class WhiteFilter extends BaseVideoFilter {

    public void setWhiteness(float whiteness) {
    }
}
