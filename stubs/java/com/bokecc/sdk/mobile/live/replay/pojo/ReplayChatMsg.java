// Stand-in for the BokeCC live SDK (not available here): a chat message recorded with a replay.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayChatMsg {
    private final String userName;
    private final String content;

    public ReplayChatMsg(String userName, String content) {
        this.userName = userName;
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }
}
