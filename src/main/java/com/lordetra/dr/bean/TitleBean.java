/*
 * Mutable holder of a title, a number, a type code and a show-no-data flag. The only constructor
 * takes all four, so the class has no no-argument constructor.
 */
package com.lordetra.dr.bean;

public class TitleBean {
    public TitleBean(String title, int num, int type, boolean shwoNoData) {
        this.title = title;
        this.num = num;
        this.type = type;
        this.shwoNoData = shwoNoData;
    }

    private String title;
    private int num;
    private int type;
    private boolean shwoNoData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Keeps the constructor's spelling, so the boolean property is named shwoNoData.
     */
    public boolean isShwoNoData() {
        return shwoNoData;
    }

    public void setShwoNoData(boolean shwoNoData) {
        this.shwoNoData = shwoNoData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
