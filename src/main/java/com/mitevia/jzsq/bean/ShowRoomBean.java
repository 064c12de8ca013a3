/*
 * Holder for one room under a client code with the strings used to show it; all values are Strings
 * as received.
 */
package com.mitevia.jzsq.bean;

/**
 * 客户号下的房间：编号、房号、简写房号、楼栋和小区名。
 */
public class ShowRoomBean {

	private String id;
	private String number;
	private String simpleHouseNumber;
	private String buildName;
	private String communityName;

	/**
	 * The accessors are spelled getID and setID, so reflection-based mappers looking for getId
	 * will not find them; callers must use these exact names.
	 */
	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSimpleHouseNumber() {
		return simpleHouseNumber;
	}

	public void setSimpleHouseNumber(String simpleHouseNumber) {
		this.simpleHouseNumber = simpleHouseNumber;
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}
}
