// Stand-in for the BokeCC push SDK (not available here): a filter that runs another filter whose
// parameters can change between frames.
package com.bokecc.sdk.mobile.push.filter.videofilter;

import java.nio.FloatBuffer;

public class ParamFilterWrapper<T extends BaseVideoFilter> extends BaseVideoFilter {

    private final T filter;

    public ParamFilterWrapper(T filter) {
        this.filter = filter;
    }

    @Override
    public void onInit(int videoWidth, int videoHeight) {
        super.onInit(videoWidth, videoHeight);
        filter.onInit(videoWidth, videoHeight);
    }

    @Override
    public void onDraw(int cameraTexture, int targetFrameBuffer, FloatBuffer shapeBuffer, FloatBuffer textureBuffer) {
        filter.onDraw(cameraTexture, targetFrameBuffer, shapeBuffer, textureBuffer);
    }

    @Override
    public void onDestroy() {
        filter.onDestroy();
    }

    @Override
    public void onDirectionUpdate(int faceDirection) {
        filter.onDirectionUpdate(faceDirection);
    }
}
