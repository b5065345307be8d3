// Stand-in for the BokeCC live SDK (not available here): a question recorded with a replay and its
// answer.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayQAMsg {
    private final String questionUserName;
    private final String content;
    /** null when the question was not answered. */
    private final String answer;

    public ReplayQAMsg(String questionUserName, String content, String answer) {
        this.questionUserName = questionUserName;
        this.content = content;
        this.answer = answer;
    }

    public String getQuestionUserName() {
        return questionUserName;
    }

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }
}
