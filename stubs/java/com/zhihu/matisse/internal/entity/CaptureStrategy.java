// Stand-in for the Matisse library (com.zhihu.matisse; not available here): where a photo taken during a pick is
// saved and which FileProvider hands its Uri to the camera.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    /** true: the shared Pictures folder; false: the app's own external Pictures folder. */
    public final boolean isPublic;
    /** Authority of the app's FileProvider, which must cover that folder. */
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
