// Stand-in for the BokeCC live SDK (not available here): the room's publishing state at login.
package com.bokecc.sdk.mobile.live.pojo;

public class PublishInfo {
    private final boolean publishing;

    public PublishInfo(boolean publishing) {
        this.publishing = publishing;
    }

    public boolean isPublishing() {
        return publishing;
    }
}
