/*
 * One doctor in a search result, the element type of SearchDoctorApiBean.Data's list: the id did,
 * name, picture, hospital, category and position, each a string read through a getter with no
 * setter.
 */
package com.lordetra.dr.bean;

public class SearchDoctorBean {
    private String did;
    private String name;
    private String doc_pic;
    private String hospital;
    private String category;
    private String position;

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public String getDoc_pic() {
        return doc_pic;
    }

    public String getHospital() {
        return hospital;
    }

    public String getCategory() {
        return category;
    }

    public String getPosition() {
        return position;
    }
}
