/*
 * Two String fields, pgid and content, readable only through getters.
 */
package com.lordetra.dr.bean;

public class GroupBean {
    private String pgid;
    private String content;

    public String getPgid() {
        return pgid;
    }

    public String getContent() {
        return content;
    }
}
