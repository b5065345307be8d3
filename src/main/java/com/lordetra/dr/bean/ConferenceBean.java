/*
 * Nine String fields and two int fields with getters only. There are no setters, so values come in
 * only by reflection. The counts ending in _r are kept as Strings and returned unchanged.
 */
package com.lordetra.dr.bean;

public class ConferenceBean {
    private String id;
    private String pic;
    private String subject;
    private String description;
    private String city;
    private String starttime;
    private String applynum_r;
    private String follownum_r;
    private String forwardnum_r;
    /**
     * state and isapply are ints, so a missing value reads as 0, while the String fields read as
     * null.
     */
    private int state;
    private int isapply;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getCity() {
        return city;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getApplynum_r() {
        return applynum_r;
    }

    public String getFollownum_r() {
        return follownum_r;
    }

    public String getForwardnum_r() {
        return forwardnum_r;
    }

    public int getState() {
        return state;
    }

    public int getIsapply() {
        return isapply;
    }
}
