/*
 * Pairs a type with a price, both Strings, read through getters.
 */
package com.lordetra.dr.bean;

public class PackageItemBean {
    private String type;
    private String price;

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }
}
