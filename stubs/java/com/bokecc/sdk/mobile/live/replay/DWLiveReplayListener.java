// Stand-in for the BokeCC live SDK (not available here): the recorded chat and Q&A of a replay.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.List;

/**
 * Called on the main thread, once each after DWLiveReplay.start().
 */
public interface DWLiveReplayListener {

    void onChatMessage(List<ReplayChatMsg> chatMsgs);

    void onQuestionAnswer(List<ReplayQAMsg> qaMsgs);
}
