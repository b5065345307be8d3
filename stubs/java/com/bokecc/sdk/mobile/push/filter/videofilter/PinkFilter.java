// Stand-in for the BokeCC push SDK (not available here): the filter that mixes a colour (pink) into
// the frame. It keeps its parameters; nothing is drawn.
package com.bokecc.sdk.mobile.push.filter.videofilter;

public class PinkFilter extends BaseVideoFilter {

    private final float[] mixColor = new float[4];

    public PinkFilter(float red, float green, float blue, float mix) {
        setMixColor(red, green, blue, mix);
    }

    public void setMixColor(float red, float green, float blue, float mix) {
        mixColor[0] = red;
        mixColor[1] = green;
        mixColor[2] = blue;
        mixColor[3] = mix;
    }
}
