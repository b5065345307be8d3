/*
 * Seven String fields with getters only. sex and age are text, not enums or numbers, so nothing
 * here checks or converts them, and unset fields read as null.
 */
package com.lordetra.dr.bean;

public class PatientBean {
    private String pid;
    private String patient_name;
    private String head;
    private String sex;
    private String age;
    private String title;
    private String time;

    public String getPid() {
        return pid;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public String getHead() {
        return head;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
