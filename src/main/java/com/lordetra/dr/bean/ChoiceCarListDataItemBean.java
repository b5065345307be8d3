/*
 * Keeps the bcid, bank_name and cardnum of CarListDataItemBean, without bank_next_name and name;
 * every field starts null.
 */
package com.lordetra.dr.bean;

public class ChoiceCarListDataItemBean {
    private String bcid;
    private String bank_name;
    private String cardnum;

    public String getBcid() {
        return bcid;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getCardnum() {
        return cardnum;
    }
}
