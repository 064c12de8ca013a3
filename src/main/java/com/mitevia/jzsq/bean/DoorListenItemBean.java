/*
 * Describes one door that can be listened to, with flags for whether listening is on and whether
 * it is a building door.
 */
package com.mitevia.jzsq.bean;

/**
 * 可监听的门：房间名、门编号、门类型、楼栋编号及是否监听、是否楼栋门。
 */
public class DoorListenItemBean {

	private String houseName;
	/**
	 * The boolean accessors are named isIsListen and setIsListen, and likewise isIsBuilding, so
	 * the "is" prefix appears twice. Both flags default to false.
	 */
	private boolean isListen;
	private int buildId;
	private String doorNumber;
	private int doorType;
	private boolean isBuilding;

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public boolean isIsListen() {
		return isListen;
	}

	public void setIsListen(boolean isListen) {
		this.isListen = isListen;
	}

	public int getBuildId() {
		return buildId;
	}

	public void setBuildId(int buildId) {
		this.buildId = buildId;
	}

	public String getDoorNumber() {
		return doorNumber;
	}

	public void setDoorNumber(String doorNumber) {
		this.doorNumber = doorNumber;
	}

	public int getDoorType() {
		return doorType;
	}

	public void setDoorType(int doorType) {
		this.doorType = doorType;
	}

	public boolean isIsBuilding() {
		return isBuilding;
	}

	public void setIsBuilding(boolean isBuilding) {
		this.isBuilding = isBuilding;
	}
}
