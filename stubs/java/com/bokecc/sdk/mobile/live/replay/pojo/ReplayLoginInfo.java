// Stand-in for the BokeCC live SDK (not available here): the login parameters of a replay.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayLoginInfo {
    private String userId;
    private String roomId;
    private String recordId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Not needed by the stand-in (the record id names the replay).
     */
    public void setLiveId(String liveId) {
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * The stand-in does not check the token.
     */
    public void setViewerToken(String viewerToken) {
    }

    /**
     * Not shown by the stand-in (its recordings have no chat).
     */
    public void setViewerName(String viewerName) {
    }
}
