/*
 * Groups four lists under one object, all of the same WorkFragmentOrderTelBean type despite their
 * differing field names. Each field has a plain getter and setter that assign or return the
 * reference without copying or checking it.
 */
package com.lordetra.dr.bean;

public class WorkFragmentOrderDataBean {
    /**
     * Each of the four fields stays null until its setter is called, so code reading any of them
     * must handle null on its own.
     */
    private WorkFragmentOrderTelBean pic_list;
    private WorkFragmentOrderTelBean tel_list;
    private WorkFragmentOrderTelBean pai_list;
    private WorkFragmentOrderTelBean zixun_list;

    public WorkFragmentOrderTelBean getPic_list() {
        return pic_list;
    }

    public void setPic_list(WorkFragmentOrderTelBean pic_list) {
        this.pic_list = pic_list;
    }

    public WorkFragmentOrderTelBean getTel_list() {
        return tel_list;
    }

    public void setTel_list(WorkFragmentOrderTelBean tel_list) {
        this.tel_list = tel_list;
    }

    public WorkFragmentOrderTelBean getPai_list() {
        return pai_list;
    }

    public void setPai_list(WorkFragmentOrderTelBean pai_list) {
        this.pai_list = pai_list;
    }

    public WorkFragmentOrderTelBean getZixun_list() {
        return zixun_list;
    }

    public void setZixun_list(WorkFragmentOrderTelBean zixun_list) {
        this.zixun_list = zixun_list;
    }
}
