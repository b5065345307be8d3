/*
 * One conference in a search result, the element type of SearchConferenceApiBean.Data's list. Each
 * field has a getter and no setter.
 */
package com.lordetra.dr.bean;

public class SearchConferenceBean {
    private String id;
    private String subject;
    private String description;
    private String speaker;
    private String starttime;
    private String follownum_r;
    private String applynum_r;
    /**
     * state is the only int field; the counts follownum_r and applynum_r stay strings and need
     * parsing before any arithmetic.
     */
    private int state;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getFollownum_r() {
        return follownum_r;
    }

    public String getApplynum_r() {
        return applynum_r;
    }

    public int getState() {
        return state;
    }
}
