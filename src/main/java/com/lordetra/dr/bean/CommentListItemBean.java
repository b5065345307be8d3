/*
 * Six String fields with getters only, filled only by reflection. score and time stay Strings
 * here, so any number or date handling is left to whoever reads the getter.
 */
package com.lordetra.dr.bean;

public class CommentListItemBean {
    private String oiid;
    private String patient_name;
    private String head;
    private String evaluate;
    private String score;
    private String time;

    public String getOiid() {
        return oiid;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public String getHead() {
        return head;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getScore() {
        return score;
    }

    public String getTime() {
        return time;
    }
}
