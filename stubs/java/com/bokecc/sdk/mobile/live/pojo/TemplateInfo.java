// Stand-in for the BokeCC live SDK (not available here): which parts (document, chat, Q&A) a room offers.
package com.bokecc.sdk.mobile.live.pojo;

public class TemplateInfo {
    private final boolean doc;
    private final boolean chat;
    private final boolean qa;

    public TemplateInfo(boolean doc, boolean chat, boolean qa) {
        this.doc = doc;
        this.chat = chat;
        this.qa = qa;
    }

    public boolean hasDoc() {
        return doc;
    }

    public boolean hasChat() {
        return chat;
    }

    public boolean hasQa() {
        return qa;
    }
}
