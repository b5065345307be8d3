/*
 * Extends WorkFragmentOrderTelItemBean with a type code, two time strings, two parallel sets of
 * counters, pics, is_private, is_play and an isOrder flag. Every member here is a plain getter or
 * setter with no fallback. Unset strings read as null and ints as 0.
 */
package com.lordetra.dr.bean;

public class WorkFragmentAdapterData extends WorkFragmentOrderTelItemBean {
	private int type;
	private String ctime;

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getLtime() {
		return ltime;
	}

	public void setLtime(String ltime) {
		this.ltime = ltime;
	}

	private String ltime;
	/**
	 * The artificial_ counters are stored apart from the num_ counters below, and nothing here
	 * combines or compares them.
	 */
	private String artificial_num_pre;
	private String artificial_num_play;
	private String artificial_num_forward;
	private String artificial_num_collection;

	public String getArtificial_num_pre() {
		return artificial_num_pre;
	}

	public void setArtificial_num_pre(String artificial_num_pre) {
		this.artificial_num_pre = artificial_num_pre;
	}

	public String getArtificial_num_play() {
		return artificial_num_play;
	}

	public void setArtificial_num_play(String artificial_num_play) {
		this.artificial_num_play = artificial_num_play;
	}

	public String getArtificial_num_forward() {
		return artificial_num_forward;
	}

	public void setArtificial_num_forward(String artificial_num_forward) {
		this.artificial_num_forward = artificial_num_forward;
	}

	public String getArtificial_num_collection() {
		return artificial_num_collection;
	}

	public void setArtificial_num_collection(String artificial_num_collection) {
		this.artificial_num_collection = artificial_num_collection;
	}

	private String num_play;
	private String num_pre;
	private String num_collection;
	private String num_forward;
	private String pics;
	private String is_private;
	/**
	 * is_play is an int while is_private is a String, so one is compared as a number and the other
	 * as text.
	 */
	private int is_play;

	/**
	 * Starts true, unlike every other field here, so new instances count as orders until
	 * setOrder(false) is called. JavaBeans-style introspection reads isOrder and setOrder as a
	 * property named order.
	 */
	private boolean isOrder = true;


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

	public String getNum_forward() {
		return num_forward;
	}

	public void setNum_forward(String num_forward) {
		this.num_forward = num_forward;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getIs_private() {
		return is_private;
	}

	public void setIs_private(String is_private) {
		this.is_private = is_private;
	}

	public boolean isOrder() {
		return isOrder;
	}

	public void setOrder(boolean order) {
		isOrder = order;
	}

	public int getIs_play() {
		return is_play;
	}

	public void setIs_play(int is_play) {
		this.is_play = is_play;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
