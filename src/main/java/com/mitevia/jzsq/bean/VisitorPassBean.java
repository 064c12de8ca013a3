/*
 * Serializable holder for one visitor pass, so a pass can be put into an Intent or Bundle and read
 * back on another screen. It bundles the access code with the visit time, room, visitor details
 * and the owner and community the pass belongs to.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

/**
 * 访客通行证：通行码、来访时间、房间、访客姓名和人数、事由、是否驾车及车牌、小区和业主。
 */
public class VisitorPassBean implements Serializable {

	/**
	 * Explicit serialization id; Java serialization compares it when reading an instance back, so
	 * it must change with incompatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String accessCode;
	/**
	 * Kept as text; if it comes from CommonUtils's date-time picker it has the form "yyyy-MM-dd
	 * HH:mm", the same pattern CommonUtils.isBeforeCurrentTime parses.
	 */
	private String visitTime;
	private String visitRoom;
	private String visitorName;
	/**
	 * Plain int count that reads 0 until set; no range is enforced.
	 */
	private int visitorNum;
	private String visitReason;
	/**
	 * A boolean, so its getter follows the isDrive naming; nothing here ties carNo to it, so a
	 * pass can hold a plate while drive is false.
	 */
	private boolean drive;
	private String carNo;
	private String areaName;
	private String ownerName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccessCode() {
		return accessCode;
	}

	public void setAccessCode(String accessCode) {
		this.accessCode = accessCode;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public String getVisitRoom() {
		return visitRoom;
	}

	public void setVisitRoom(String visitRoom) {
		this.visitRoom = visitRoom;
	}

	public String getVisitorName() {
		return visitorName;
	}

	public void setVisitorName(String visitorName) {
		this.visitorName = visitorName;
	}

	public int getVisitorNum() {
		return visitorNum;
	}

	public void setVisitorNum(int visitorNum) {
		this.visitorNum = visitorNum;
	}

	public String getVisitReason() {
		return visitReason;
	}

	public void setVisitReason(String visitReason) {
		this.visitReason = visitReason;
	}

	public boolean isDrive() {
		return drive;
	}

	public void setDrive(boolean drive) {
		this.drive = drive;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
}
