// Stand-in for the BokeCC push SDK (not available here): the skin smoothing filter. Nothing is drawn.
package com.bokecc.sdk.mobile.push.filter.videofilter;

public class SkinBlurFilter extends BaseVideoFilter {

    public void setStepScale(float stepScale) {
    }
}
