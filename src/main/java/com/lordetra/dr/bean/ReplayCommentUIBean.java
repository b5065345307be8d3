/*
 * Mutable holder for one comment row, made of strings and int flags with plain getters and
 * setters. The four getters for putype1, pcontent1, putype2 and pcontent2 turn null or empty into
 * "", so views can show them without null checks. Other strings, such as content and pid, come
 * back as stored and can be null.
 */
package com.lordetra.dr.bean;

import android.text.TextUtils;

public class ReplayCommentUIBean {

    private String id;
    private String content;
    private String ctime;
    private String uname;
    private String head;
    private String putype1;
    private String pcontent1;
    /**
     * The int flags isme, isme1, isme2, isauthor1 and isauthor2 are 0 when never set.
     */
    private int isme1;
    private String putype2;
    private String pcontent2;
    private int isme2;
    private int isme;

    private String pid;
    /**
     * The explicit 0 matches the int default.
     */
    private int itemCount = 0;

    private int isauthor1;
    private int isauthor2;

    public int getIsme() {
        return isme;
    }

    public void setIsme(int isme) {
        this.isme = isme;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getPutype1() {
        // TextUtils.isEmpty is true for both null and "", so setPutype1(null) and setPutype1("")
        // both read back as "".
        if(!TextUtils.isEmpty(putype1))
            return putype1;
        else
            return "";
    }

    /**
     * Stores the value as given; the getter, not the setter, applies the empty fallback.
     */
    public void setPutype1(String putype1) {
        this.putype1 = putype1;
    }

    public String getPcontent1() {
        if(!TextUtils.isEmpty(pcontent1))
            return pcontent1;
        else
            return "";
    }

    public void setPcontent1(String pcontent1) {
        this.pcontent1 = pcontent1;
    }

    public int getIsme1() {
        return isme1;
    }

    public void setIsme1(int isme1) {
        this.isme1 = isme1;
    }

    public String getPutype2() {
        if(!TextUtils.isEmpty(putype2))
            return putype2;
        else
            return "";
    }

    public void setPutype2(String putype2) {
        this.putype2 = putype2;
    }

    public String getPcontent2() {
        if(!TextUtils.isEmpty(pcontent2))
            return pcontent2;
        else
            return "";
    }

    public void setPcontent2(String pcontent2) {
        this.pcontent2 = pcontent2;
    }

    public int getIsme2() {
        return isme2;
    }

    public void setIsme2(int isme2) {
        this.isme2 = isme2;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getIsauthor1() {
        return isauthor1;
    }

    public void setIsauthor1(int isauthor1) {
        this.isauthor1 = isauthor1;
    }

    public int getIsauthor2() {
        return isauthor2;
    }

    public void setIsauthor2(int isauthor2) {
        this.isauthor2 = isauthor2;
    }

    public String getPid() {
        return pid;
    }

    /**
     * pid has no fallback, unlike the putype and pcontent getters.
     */
    public void setPid(String pid) {
        this.pid = pid;
    }
}
