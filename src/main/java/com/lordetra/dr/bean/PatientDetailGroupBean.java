/*
 * Holds one group name string read from a response, with a getter and no setter.
 */
package com.lordetra.dr.bean;

public class PatientDetailGroupBean {
    private String group_name;

    public String getGroup_name() {
        return group_name;
    }
}
