/*
 * Six String fields with getters only. isread is text rather than a boolean, and date is unparsed,
 * so callers compare and format them themselves.
 */
package com.lordetra.dr.bean;

public class OrderMsgListItemBean {
    private String oiid;
    private String username;
    private String head;
    private String typename;
    private String date;
    private String isread;

    public String getOiid() {
        return oiid;
    }

    public String getUsername() {
        return username;
    }

    public String getHead() {
        return head;
    }

    public String getTypename() {
        return typename;
    }

    public String getDate() {
        return date;
    }

    public String getIsread() {
        return isread;
    }
}
