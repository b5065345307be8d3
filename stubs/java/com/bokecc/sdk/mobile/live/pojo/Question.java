// Stand-in for the BokeCC live SDK (not available here): a question asked in a room.
package com.bokecc.sdk.mobile.live.pojo;

public class Question {
    private final String id;
    private final String content;
    private final String questionUserId;
    private final String questionUserName;

    public Question(String id, String content, String questionUserId, String questionUserName) {
        this.id = id;
        this.content = content;
        this.questionUserId = questionUserId;
        this.questionUserName = questionUserName;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getQuestionUserId() {
        return questionUserId;
    }

    public String getQuestionUserName() {
        return questionUserName;
    }
}
