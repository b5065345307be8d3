/*
 * Twenty-three String fields and four int fields with getters only and no setters. Values are set
 * only by reflection or by Java deserialization of an instance passed between screens.
 * Serialization carries every field, since none is transient.
 */
package com.lordetra.dr.bean;

import java.io.Serializable;

/**
 * A post. Serializable because the lists hand it to LoreInfoActivity as the "forum" extra.
 * Counts and flags are Strings except the four int flags.
 */
public class ForumBean implements Serializable {
    private String id;
    private String type;
    private String title;
    private String contents;
    /**
     * pics, cover_pic and video_url are returned as stored; the class does no splitting or
     * checking of them.
     */
    private String pics;
    private String cover_pic;
    private String video_url;
    private String h5url;
    private String forwardUrl;
    private String name;
    private String ctname;
    private String ctime;
    private String ltime;
    /**
     * is_private is a String, not one of the int flags, so it reads as null when unset, where the
     * int flags read as 0.
     */
    private String is_private;
    private String num_comment;
    private String num_play;
    private String num_pre;
    private String num_collection;
    private String num_forward;
    /**
     * Each artificial_ field mirrors one num_ field (play, pre, collection, forward). The class
     * keeps both as given and does not add them or pick between them. num_comment has no
     * artificial_ counterpart.
     */
    private String artificial_num_play;
    private String artificial_num_pre;
    private String artificial_num_collection;
    private String artificial_num_forward;
    /**
     * An unset int flag reads as 0, the same as an explicit 0.
     */
    private int is_collection;
    private int is_pre;
    private int isauthor;
    private int is_play;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContents() {
        return contents;
    }

    public String getPics() {
        return pics;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getH5url() {
        return h5url;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getName() {
        return name;
    }

    public String getCtname() {
        return ctname;
    }

    public String getCtime() {
        return ctime;
    }

    public String getLtime() {
        return ltime;
    }

    public String getIs_private() {
        return is_private;
    }

    public String getNum_comment() {
        return num_comment;
    }

    public String getNum_play() {
        return num_play;
    }

    public String getNum_pre() {
        return num_pre;
    }

    public String getNum_collection() {
        return num_collection;
    }

    public String getNum_forward() {
        return num_forward;
    }

    public String getArtificial_num_play() {
        return artificial_num_play;
    }

    public String getArtificial_num_pre() {
        return artificial_num_pre;
    }

    public String getArtificial_num_collection() {
        return artificial_num_collection;
    }

    public String getArtificial_num_forward() {
        return artificial_num_forward;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public int getIs_pre() {
        return is_pre;
    }

    public int getIsauthor() {
        return isauthor;
    }

    public int getIs_play() {
        return is_play;
    }
}
