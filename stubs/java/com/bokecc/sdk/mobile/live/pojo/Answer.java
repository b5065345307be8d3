// Stand-in for the BokeCC live SDK (not available here): the presenter's answer to a question.
package com.bokecc.sdk.mobile.live.pojo;

public class Answer {
    private final String questionId;
    private final String content;
    private final String answerUserName;

    public Answer(String questionId, String content, String answerUserName) {
        this.questionId = questionId;
        this.content = content;
        this.answerUserName = answerUserName;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getContent() {
        return content;
    }

    public String getAnswerUserName() {
        return answerUserName;
    }
}
