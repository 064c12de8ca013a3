/*
 * Holds one news or announcement item, with extra sign-up fields used when it is an activity and a
 * read flag. Dates, sign-up times and the sign-up count are text, and nothing here checks that an
 * item marked as an activity has its sign-up fields filled. Serializable with a fixed version id
 * lets an item be written out and read back whole.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

/**
 * 新闻公告：标题、内容、日期、图片、摘要，活动的报名时间与人数，以及是否已读。
 */
public class HomeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts at 0 until set, so 0 cannot be told apart from an unset id.
	 */
	private int contentID;
	private String htitle;
	private String hinfo;
	private String hdate;
	private String himg;
	private String briefbontent;
	/**
	 * Accessors for the h-prefixed fields keep the lowercase h, as in ishIsActivity and
	 * gethSignupStartTime, so their bean property names start with h.
	 */
	private boolean hIsActivity;
	private String hSignupStartTime;
	private String hSignupEndTime;
	private String hCategoryName;
	private String hSignupPersonNum;
	/**
	 * Defaults to false, so an item reads as unread until setRead(true) is called.
	 */
	private boolean read;

	public int getContentID() {
		return contentID;
	}

	public void setContentID(int contentID) {
		this.contentID = contentID;
	}

	public String getHtitle() {
		return htitle;
	}

	public void setHtitle(String htitle) {
		this.htitle = htitle;
	}

	public String getHinfo() {
		return hinfo;
	}

	public void setHinfo(String hinfo) {
		this.hinfo = hinfo;
	}

	public String getHdate() {
		return hdate;
	}

	public void setHdate(String hdate) {
		this.hdate = hdate;
	}

	public String getHimg() {
		return himg;
	}

	public void setHimg(String himg) {
		this.himg = himg;
	}

	public String getBriefbontent() {
		return briefbontent;
	}

	public void setBriefbontent(String briefbontent) {
		this.briefbontent = briefbontent;
	}

	public boolean ishIsActivity() {
		return hIsActivity;
	}

	public void sethIsActivity(boolean hIsActivity) {
		this.hIsActivity = hIsActivity;
	}

	public String gethSignupStartTime() {
		return hSignupStartTime;
	}

	public void sethSignupStartTime(String hSignupStartTime) {
		this.hSignupStartTime = hSignupStartTime;
	}

	public String gethSignupEndTime() {
		return hSignupEndTime;
	}

	public void sethSignupEndTime(String hSignupEndTime) {
		this.hSignupEndTime = hSignupEndTime;
	}

	public String gethCategoryName() {
		return hCategoryName;
	}

	public void sethCategoryName(String hCategoryName) {
		this.hCategoryName = hCategoryName;
	}

	public String gethSignupPersonNum() {
		return hSignupPersonNum;
	}

	public void sethSignupPersonNum(String hSignupPersonNum) {
		this.hSignupPersonNum = hSignupPersonNum;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
