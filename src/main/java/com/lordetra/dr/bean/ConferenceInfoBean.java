/*
 * Repeats eight fields of ConferenceBean: pic, subject, description, starttime, city, state,
 * isapply and the _r counts. It adds speaker, entryfee, clicknum_r, two URLs and the isAllowApply
 * and isfollow flags. There are getters only, so values arrive by reflection.
 */
package com.lordetra.dr.bean;

public class ConferenceInfoBean {
    private String pic;
    private String subject;
    private String description;
    private String speaker;
    private String starttime;
    private String entryfee;
    private String city;
    private String follownum_r;
    private String forwardnum_r;
    private String clicknum_r;
    private String applynum_r;
    /**
     * Field names are used exactly as written, mixing forwardUrl and isAllowApply with
     * all-lower-case names like invitationurl, so anything that binds by name must match each
     * spelling.
     */
    private String invitationurl;
    private String forwardUrl;
    /**
     * The four int flags read as 0 when unset, so 0 cannot be told apart from a missing value.
     */
    private int state;
    private int isapply;
    private int isAllowApply;
    private int isfollow;

    public String getPic() {
        return pic;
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

    public String getEntryfee() {
        return entryfee;
    }

    public String getCity() {
        return city;
    }

    public String getFollownum_r() {
        return follownum_r;
    }

    public String getForwardnum_r() {
        return forwardnum_r;
    }

    public String getClicknum_r() {
        return clicknum_r;
    }

    public String getApplynum_r() {
        return applynum_r;
    }

    public String getInvitationurl() {
        return invitationurl;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public int getState() {
        return state;
    }

    public int getIsapply() {
        return isapply;
    }

    public int getIsAllowApply() {
        return isAllowApply;
    }

    public int getIsfollow() {
        return isfollow;
    }
}
