/*
 * Stands alone rather than extending BaseBean, declaring its own three int fields and one String.
 */
package com.lordetra.dr.bean.apiBean;

public class OrdersSearchApiBean {
    private int lastid;
    private int code;
    private String msg;
    private int hasnext;

}
