/*
 * Holds content and createtime as Strings, exposed by getters only.
 */
package com.lordetra.dr.bean;

public class MsgBean {
    private String content;
    private String createtime;

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }
}
