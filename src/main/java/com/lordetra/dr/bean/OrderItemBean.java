/*
 * Seven String fields with getters only. price, status and is_dispose are kept as text, so any
 * arithmetic or state comparison is up to the caller; unset fields read as null.
 */
package com.lordetra.dr.bean;

public class OrderItemBean {
    private String orderid;
    private String orderno;
    private String type;
    private String price;
    private String status;
    private String is_dispose;
    private String head;

    public String getOrderid() {
        return orderid;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getIs_dispose() {
        return is_dispose;
    }

    public String getHead() {
        return head;
    }
}
