package com.lordetra.dr.bean;

import java.util.List;

public class ForumReplayCommentListItem {
    private String id;
    private String pid;
    private String uname;
    private String head;
    private String content;
    private String ctime;
    private int isme;
    private int isauthor;
    private List<PlistBean> plist;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getUname() {
        return uname;
    }

    public String getHead() {
        return head;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }

    public int getIsme() {
        return isme;
    }

    public int getIsauthor() {
        return isauthor;
    }

    public List<PlistBean> getPlist() {
        return plist;
    }

    public static class PlistBean {
        private String content;
        private int isme;
        private int isauthor;

        public String getContent() {
            return content;
        }

        public int getIsme() {
            return isme;
        }

        public int getIsauthor() {
            return isauthor;
        }
    }
}
