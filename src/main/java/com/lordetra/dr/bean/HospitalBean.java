/*
 * Same shape as GroupBean, with hid in place of pgid; getters only.
 */
package com.lordetra.dr.bean;

public class HospitalBean {
    private String hid;
    private String content;

    public String getHid() {
        return hid;
    }

    public String getContent() {
        return content;
    }
}
