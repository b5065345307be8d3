// Stand-in for the BokeCC push SDK (not available here): the filter that mixes a colour (pink) into
// the frame. Nothing is drawn.
package com.bokecc.sdk.mobile.push.filter.videofilter;

public class PinkFilter extends BaseVideoFilter {

    public PinkFilter(float red, float green, float blue, float mix) {
    }

    public void setMixColor(float red, float green, float blue, float mix) {
    }
}
