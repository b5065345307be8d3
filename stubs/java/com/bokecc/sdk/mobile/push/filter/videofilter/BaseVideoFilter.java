// Stand-in for the BokeCC push SDK (not available here): the base of the camera-frame filters that
// the committed CCFilter builds on. Nothing is drawn: onDraw does no GL work in this stand-in.
package com.bokecc.sdk.mobile.push.filter.videofilter;

import java.nio.FloatBuffer;

public class BaseVideoFilter {

    protected int frameWidth;
    protected int frameHeight;

    /**
     * Called with the frame size before the first onDraw.
     */
    public void onInit(int videoWidth, int videoHeight) {
        frameWidth = videoWidth;
        frameHeight = videoHeight;
    }

    /**
     * Draws cameraTexture into targetFrameBuffer.
     */
    public void onDraw(int cameraTexture, int targetFrameBuffer, FloatBuffer shapeBuffer, FloatBuffer textureBuffer) {
    }

    public void onDestroy() {
    }

    public void onDirectionUpdate(int faceDirection) {
    }
}
