package com.lordetra.dr.bean;

/**
 * Every server answer: {code, msg, data}. code 1 is success.
 */
public class BaseBean<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
