/*
 * Mutable holder for one search result, with String fields and one int isauthor, each behind a
 * plain getter and setter. The five counter getters (num_play, num_pre, num_collection,
 * num_forward and num_online) return "0" in place of null or empty text. All other getters,
 * begin_time included, return stored values unchanged. Unlike LivedItemBean, this class is not
 * Serializable and never trims begin_time.
 */
package com.lordetra.dr.bean;

import android.text.TextUtils;

public class SearchLiveBean {

	/**
	 * Fields stay null until set. The counter getters cover that case, and the other getters pass
	 * null through.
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
	private String num_forward;
	private String num_online;
	private String is_select;
	private String select_sorts;
	private String status;
	private String is_delete;
	private String is_pre;
	private String reason;
	private String ctime;
	private String mtime;
	private String did;
	private String cid;
	private String roomid;
	private String publishurl;
	private String replayurl;
	private String record_id;
	private String platform;

	/**
	 * Is 0 when never set.
	 */
	private int isauthor;

	public int getIsauthor() {
		return isauthor;
	}

	public void setIsauthor(int isauthor) {
		this.isauthor = isauthor;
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
	 * Returned exactly as stored, with no trimming of the last colon-separated part.
	 */
	public String getBegin_time() {
		return begin_time;
	}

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

	public String getNum_play() {
		// TextUtils.isEmpty covers both null and "", so an unset or blank counter reads as "0",
		// while setNum_play("15") reads back as "15". Non-numeric text is passed through
		// unchanged.
		return TextUtils.isEmpty(num_play) ? "0" : num_play;
	}

	/**
	 * Stores the raw value and leaves the "0" fallback to the getter, so setting "" reads back as
	 * "0".
	 */
	public void setNum_play(String num_play) {
		this.num_play = num_play;
	}

	public String getNum_pre() {
		return TextUtils.isEmpty(num_pre) ? "0" : num_pre;
	}

	public void setNum_pre(String num_pre) {
		this.num_pre = num_pre;
	}

	public String getNum_collection() {
		return TextUtils.isEmpty(num_collection) ? "0" : num_collection;
	}

	public void setNum_collection(String num_collection) {
		this.num_collection = num_collection;
	}

	public String getNum_forward() {
		return TextUtils.isEmpty(num_forward) ? "0" : num_forward;
	}

	public void setNum_forward(String num_forward) {
		this.num_forward = num_forward;
	}

	public String getNum_online() {
		return TextUtils.isEmpty(num_online) ? "0" : num_online;
	}

	public void setNum_online(String num_online) {
		this.num_online = num_online;
	}

	/**
	 * Flags such as is_select, is_delete and is_pre stay as text with no default, so they can be
	 * null.
	 */
	public String getIs_select() {
		return is_select;
	}

	public void setIs_select(String is_select) {
		this.is_select = is_select;
	}

	public String getSelect_sorts() {
		return select_sorts;
	}

	public void setSelect_sorts(String select_sorts) {
		this.select_sorts = select_sorts;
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

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getPublishurl() {
		return publishurl;
	}

	public void setPublishurl(String publishurl) {
		this.publishurl = publishurl;
	}

	public String getReplayurl() {
		return replayurl;
	}

	public void setReplayurl(String replayurl) {
		this.replayurl = replayurl;
	}

	public String getRecord_id() {
		return record_id;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	/**
	 * Has no fallback and can be null, like every non-counter field.
	 */
	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
