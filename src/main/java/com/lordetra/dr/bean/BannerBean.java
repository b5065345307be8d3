/*
 * Three String fields with getters only and no setters, so only reflection fills them; otherwise
 * each stays null.
 */
package com.lordetra.dr.bean;

public class BannerBean {
    private String pic;
    private String unionfield;
    private String content;

    public String getPic() {
        return pic;
    }

    public String getUnionfield() {
        return unionfield;
    }

    public String getContent() {
        return content;
    }
}
