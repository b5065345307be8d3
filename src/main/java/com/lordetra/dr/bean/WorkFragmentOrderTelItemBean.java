/*
 * A mutable record of one order: ids oiid and orderid, the patient's name, sex, age and phone, a
 * title and content, a date and a status, each a string. Unlike the response beans beside it,
 * every field has both a getter and a setter, so code can build or edit items after they are read.
 */
package com.lordetra.dr.bean;

/**
 * One order of the workbench lists. No getType() here: the subclass WorkFragmentAdapterData
 * has its own int getType().
 */
public class WorkFragmentOrderTelItemBean {
    /**
     * oiid and orderid are two separate ids; OrderDetailApiBean.Data carries the same pair, while
     * WorkbenchMoreApiBean.DataBean has only oiid.
     */
    private String oiid;
    private String orderid;
    private String username;
    private String sex;
    private String age;
    private String phone;
    private String title;
    private String content;
    private String date;
    /**
     * status is a plain string, so any check against a code must use equals rather than ==.
     */
    private String status;

    public String getOiid() {
        return oiid;
    }

    public void setOiid(String oiid) {
        this.oiid = oiid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
