// Stand-in for the BokeCC push SDK (not available here): the chat room of the publisher's live.
package com.bokecc.sdk.mobile.push.core.listener;

/**
 * Called on the main thread.
 */
public interface OnChatRoomListener {

    /** Number of viewers in the room. */
    void onRoomUserCountUpdate(int count);

    void onReceivePublicChatMsg(String userName, String msg);
}
