// Stand-in for the BokeCC live SDK (not available here): a chat message recorded with a replay.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayChatMsg {
    private final String userName;
    private final String content;
    /** Seconds from the start of the recording. */
    private final int time;

    public ReplayChatMsg(String userName, String content, int time) {
        this.userName = userName;
        this.content = content;
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public int getTime() {
        return time;
    }
}
