// Stand-in for the BokeCC push SDK (not available here): the settings of a push.
package com.bokecc.sdk.mobile.push.core;

import java.io.Serializable;

public class DWPushConfig implements Serializable {

    public int fps;
    /** Whether the beauty filter is on. */
    public boolean beauty;
    /** In kbps. */
    public int bitrate;
    /** 0 landscape, 1 portrait. */
    public int orientation;
    /** 0 back camera, 1 front camera. */
    public int cameraType;
    public int videoResolution;
    public int rtmpNodeIndex;

    public static class DWPushConfigBuilder {
        private final DWPushConfig config = new DWPushConfig();

        public DWPushConfigBuilder fps(int fps) {
            config.fps = fps;
            return this;
        }

        public DWPushConfigBuilder beauty(boolean beauty) {
            config.beauty = beauty;
            return this;
        }

        public DWPushConfigBuilder bitrate(int bitrate) {
            config.bitrate = bitrate;
            return this;
        }

        public DWPushConfigBuilder orientation(int orientation) {
            config.orientation = orientation;
            return this;
        }

        public DWPushConfigBuilder cameraType(int cameraType) {
            config.cameraType = cameraType;
            return this;
        }

        public DWPushConfigBuilder videoResolution(int videoResolution) {
            config.videoResolution = videoResolution;
            return this;
        }

        public DWPushConfigBuilder rtmpNodeIndex(int rtmpNodeIndex) {
            config.rtmpNodeIndex = rtmpNodeIndex;
            return this;
        }

        public DWPushConfig build() {
            return config;
        }
    }
}
