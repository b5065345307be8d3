/*
 * Serializable holder for one item's data, so it can travel as an Intent or Bundle extra. Nearly
 * every field is a String with a plain getter and setter, and isauthor is an int. Getters return
 * stored values unchanged, including null. The one exception is getBegin_time, which drops the
 * last colon-separated part. Nothing here validates or converts values, so count fields such as
 * num_play keep whatever text was set.
 */
package com.lordetra.dr.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class LivedItemBean implements Serializable {

	/**
	 * All String fields stay null until set; none gets a fallback value here.
	 */
	private String id;
	private String title;
	private String author;
	private String begin_time;
	private String times;
	private String contents;
	private String cover_pic;
	private String poster_pic;
	private String fujian_url;
	private String funjian_name;
	private String num_play;
	private String num_pre;
	private String num_collection;
	private String is_select;
	private String status;
	private String is_delete;
	private String is_pre;
	private String reason;
	private String ctime;
	private String mtime;
	private String did;
	private String cid;
	private String platform;
	private String num_onlines;
	private String time_txt;
	private String liveid;
	private String record_id;
	private String replayurl;
	private String is_collection;
	private String num_forward;
	private String userid;
	private String publisherpass;
	private String assistantpass;
	private String forwardUrl;
	private String roomid;

	/**
	 * Kept as an int; an instance that never has it set reports 0.
	 */
	private int isauthor;

	public int getIsauthor() {
		return isauthor;
	}

	public void setIsauthor(int isauthor) {
		this.isauthor = isauthor;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPublisherpass() {
		return publisherpass;
	}

	public void setPublisherpass(String publisherpass) {
		this.publisherpass = publisherpass;
	}

	public String getAssistantpass() {
		return assistantpass;
	}

	public void setAssistantpass(String assistantpass) {
		this.assistantpass = assistantpass;
	}

	public String getForwardUrl() {
		return forwardUrl;
	}

	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}

	public String getLiveid() {
		return liveid;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public void setLiveid(String liveid) {
		this.liveid = liveid;
	}

	public String getRecord_id() {
		return record_id;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	public String getReplayurl() {
		return replayurl;
	}

	public void setReplayurl(String replayurl) {
		this.replayurl = replayurl;
	}

	public String getNum_onlines() {
		return num_onlines;
	}

	public void setNum_onlines(String num_onlines) {
		this.num_onlines = num_onlines;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Drops the last colon-separated part when the value splits into at least three parts. For
	 * example, "10:30:00" splits into three parts and becomes "10:30", while "10:30" splits into
	 * two and is returned whole. Null or empty values are returned as stored. String.split
	 * discards trailing empty parts, so "10:30:" counts only two parts and also comes back
	 * unchanged.
	 */
	public String getBegin_time() {
		if(!TextUtils.isEmpty(begin_time)) {
			String[] strs = begin_time.split(":");
			if (strs.length >= 3)
				return begin_time.substring(0, begin_time.lastIndexOf(":"));
		}
		return begin_time;
	}

	/**
	 * Stores the value untrimmed, so getBegin_time can return a shorter string than the one set
	 * here.
	 */
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getCover_pic() {
		return cover_pic;
	}

	public void setCover_pic(String cover_pic) {
		this.cover_pic = cover_pic;
	}

	public String getPoster_pic() {
		return poster_pic;
	}

	public void setPoster_pic(String poster_pic) {
		this.poster_pic = poster_pic;
	}

	public String getFujian_url() {
		return fujian_url;
	}

	public void setFujian_url(String fujian_url) {
		this.fujian_url = fujian_url;
	}

	public String getFunjian_name() {
		return funjian_name;
	}

	public void setFunjian_name(String funjian_name) {
		this.funjian_name = funjian_name;
	}

	/**
	 * Counters are returned raw, so an unset counter comes back as null, not "0".
	 */
	public String getNum_play() {
		return num_play;
	}

	public void setNum_play(String num_play) {
		this.num_play = num_play;
	}

	public String getNum_pre() {
		return num_pre;
	}

	public void setNum_pre(String num_pre) {
		this.num_pre = num_pre;
	}

	public String getNum_collection() {
		return num_collection;
	}

	public void setNum_collection(String num_collection) {
		this.num_collection = num_collection;
	}

	/**
	 * Flags such as is_select, is_delete and is_pre are stored as text, so callers compare
	 * strings, and an unset flag is null.
	 */
	public String getIs_select() {
		return is_select;
	}

	public void setIs_select(String is_select) {
		this.is_select = is_select;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIs_delete() {
		return is_delete;
	}

	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public String getIs_pre() {
		return is_pre;
	}

	public void setIs_pre(String is_pre) {
		this.is_pre = is_pre;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getMtime() {
		return mtime;
	}

	public void setMtime(String mtime) {
		this.mtime = mtime;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getTime_txt() {
		return time_txt;
	}

	public void setTime_txt(String time_txt) {
		this.time_txt = time_txt;
	}

	public String getIs_collection() {
		return is_collection;
	}

	public void setIs_collection(String is_collection) {
		this.is_collection = is_collection;
	}

	public String getNum_forward() {
		return num_forward;
	}

	public void setNum_forward(String num_forward) {
		this.num_forward = num_forward;
	}
}
