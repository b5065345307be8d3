// Stand-in for the BokeCC live SDK (not available here): a private chat message, received or sent.
package com.bokecc.sdk.mobile.live.pojo;

public class PrivateChatInfo {
    private final String fromUserId;
    private final String fromUserName;
    private final String toUserId;
    private final String msg;

    public PrivateChatInfo(String fromUserId, String fromUserName, String toUserId, String msg) {
        this.fromUserId = fromUserId;
        this.fromUserName = fromUserName;
        this.toUserId = toUserId;
        this.msg = msg;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getMsg() {
        return msg;
    }
}
