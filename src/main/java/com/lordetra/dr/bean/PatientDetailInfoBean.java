/*
 * Read-only holder for a patient's name, head, sex and age, all strings;
 * SearchPatientListApiBean.DataBean extends it and adds a group name.
 */
package com.lordetra.dr.bean;

public class PatientDetailInfoBean {
    private String name;
    private String head;
    private String sex;
    private String age;

    public String getName() {
        return name;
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
}
