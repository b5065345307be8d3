// Stand-in for the BokeCC live SDK (not available here): the events of a room being watched.
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;

/**
 * Called on the main thread.
 */
public interface DWLiveListener {

    void onPublicChatMessage(ChatMessage msg);

    /**
     * A private message to this viewer, or one this viewer sent (echoed back by the room).
     */
    void onPrivateChat(PrivateChatInfo info);

    void onQuestion(Question question);

    void onUserCountMessage(int count);
}
