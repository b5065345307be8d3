// Stand-in for the BokeCC push SDK (not available here): the skin smoothing filter. It keeps its
// parameter; nothing is drawn.
package com.bokecc.sdk.mobile.push.filter.videofilter;

public class SkinBlurFilter extends BaseVideoFilter {

    private float stepScale = 1f;

    public void setStepScale(float stepScale) {
        this.stepScale = stepScale;
    }
}
