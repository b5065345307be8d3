package com.lordetra.dr.bean.apiBean;

/**
 * One chat message (an element of EletextApiBean.Data.anwser and AwserInfoApiBean), not a
 * response. type "2" or empty is the doctor's own message.
 */
public class AnwserApiBean {
    private String aid;
    private String type;
    private String content;
    private String pics;
    private String phone;

    public String getAid() {
        return aid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPics() {
        return pics;
    }

    public String getPhone() {
        return phone;
    }
}
