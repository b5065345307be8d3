/*
 * Pairs a key string with a value string, both public fields set by the constructor.
 */
package com.lordetra.dr.bean;

public class WXModelBean {
    public String key;
    public String value;
    public WXModelBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
