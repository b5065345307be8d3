// Stand-in for the BokeCC push SDK (not available here): the settings of a push. The stand-in
// encodes nothing, so it keeps only the settings the app reads back.
package com.bokecc.sdk.mobile.push.core;

import java.io.Serializable;

public class DWPushConfig implements Serializable {

    /** Whether the beauty filter is on. */
    public boolean beauty;
    /** 0 landscape, 1 portrait. */
    public int orientation;

    public static class DWPushConfigBuilder {
        private final DWPushConfig config = new DWPushConfig();

        public DWPushConfigBuilder fps(int fps) {
            return this;
        }

        public DWPushConfigBuilder beauty(boolean beauty) {
            config.beauty = beauty;
            return this;
        }

        public DWPushConfigBuilder bitrate(int bitrate) {
            return this;
        }

        public DWPushConfigBuilder orientation(int orientation) {
            config.orientation = orientation;
            return this;
        }

        public DWPushConfigBuilder cameraType(int cameraType) {
            return this;
        }

        public DWPushConfigBuilder videoResolution(int videoResolution) {
            return this;
        }

        public DWPushConfigBuilder rtmpNodeIndex(int rtmpNodeIndex) {
            return this;
        }

        public DWPushConfig build() {
            return config;
        }
    }
}
