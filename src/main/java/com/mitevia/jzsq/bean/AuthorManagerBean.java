/*
 * Holds one visitor authorization, with visitor details, visit time, password and QR code kept as
 * given text; the accessors only read or overwrite fields. Unlike the Serializable beans, it does
 * not implement Serializable, so ObjectOutputStream rejects it.
 */
package com.mitevia.jzsq.bean;

/**
 * 授权记录：来访人、来访时间、房间、访问密码及二维码。
 */
public class AuthorManagerBean {

	/**
	 * Starts at 0 until setID is called. The accessors are named getID and setID rather than after
	 * the field id, so code that pairs accessors with fields by name must allow for both
	 * spellings.
	 */
	private int id;
	private String visitTime;
	private String ownerName;
	private String houseName;
	private String visitName;
	private String visitPhone;
	private String visitPersonID;
	private String communityName;
	/**
	 * Password and QR code are plain Strings with no format or length check here.
	 */
	private String visitPwd;
	private String visitReason;
	private String qrCode;

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public String getVisitName() {
		return visitName;
	}

	public void setVisitName(String visitName) {
		this.visitName = visitName;
	}

	public String getVisitPhone() {
		return visitPhone;
	}

	public void setVisitPhone(String visitPhone) {
		this.visitPhone = visitPhone;
	}

	public String getVisitPersonID() {
		return visitPersonID;
	}

	public void setVisitPersonID(String visitPersonID) {
		this.visitPersonID = visitPersonID;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getVisitPwd() {
		return visitPwd;
	}

	public void setVisitPwd(String visitPwd) {
		this.visitPwd = visitPwd;
	}

	public String getVisitReason() {
		return visitReason;
	}

	public void setVisitReason(String visitReason) {
		this.visitReason = visitReason;
	}

	/**
	 * The accessor is named getQRCode while the field is qrCode, so the two names differ in case.
	 */
	public String getQRCode() {
		return qrCode;
	}

	public void setQRCode(String qrCode) {
		this.qrCode = qrCode;
	}
}
