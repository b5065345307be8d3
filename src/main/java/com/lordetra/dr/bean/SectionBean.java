/*
 * Pairs an id ctid with a content string; SectionApiBean's data is a list of these.
 */
package com.lordetra.dr.bean;

public class SectionBean {
    private String ctid;
    private String content;

    public String getCtid() {
        return ctid;
    }

    public String getContent() {
        return content;
    }
}
