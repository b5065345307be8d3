/*
 * Five String fields with getters only. There is no setter or constructor, so values arrive only
 * through reflection, and unset fields read as null.
 */
package com.lordetra.dr.bean;

/**
 * Shares bcid, bank_name and cardnum with ChoiceCarListDataItemBean and adds bank_next_name and
 * name.
 */
public class CarListDataItemBean {
    private String bcid;
    private String bank_name;
    private String bank_next_name;
    private String cardnum;
    private String name;

    public String getBcid() {
        return bcid;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_next_name() {
        return bank_next_name;
    }

    public String getCardnum() {
        return cardnum;
    }

    public String getName() {
        return name;
    }
}
