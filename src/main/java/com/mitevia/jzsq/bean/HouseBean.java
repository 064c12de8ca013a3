/*
 * Holds one listing for renting or selling a home: layout, area, prices, floor, decoration,
 * orientation, contact, description, community, address, picture and two flags. Every accessor
 * only reads or overwrites its field, and nothing here derives one value from another. It does not
 * implement Serializable, so ObjectOutputStream rejects it.
 */
package com.mitevia.jzsq.bean;

/**
 * 房屋租售信息：户型、面积、价格、楼层、装修、朝向、联系电话、图片和地址等。
 */
public class HouseBean {

	/**
	 * houseId and pictureId start at 0 until set. pictureId and pictureUrl are separate fields,
	 * and neither is filled from the other.
	 */
	private int houseId;
	private int pictureId;
	/**
	 * houseType is a bare int code whose meaning is not defined in this class.
	 */
	private int houseType;
	/**
	 * Area and both prices are ints, so only whole numbers fit. An area of 89.5 must be rounded or
	 * truncated by the caller before it is set, and fractional prices are lost the same way.
	 */
	private int houseArea;
	/**
	 * rentPrice and totalPrice are both kept, and nothing here requires one of them to be 0 when
	 * the other is set.
	 */
	private int rentPrice;
	private int totalPrice;
	/**
	 * Floor, decoration, orientation, year and the rental and deposit terms are free text stored
	 * as given.
	 */
	private String houseFloor;
	private String houseDecoration;
	private String houseDirection;
	private String phoneNumber;
	private String houseDescribe;
	private String rentWay;
	private String depositType;
	private String communityName;
	private String houseYear;
	private String houseAddr;
	private String pictureUrl;
	private String areaName;
	/**
	 * Both flags default to false, so a listing reads as not recommended and without rent info
	 * until they are set.
	 */
	private boolean recommend;
	private boolean houseRentInfo;

	public int getHouseId() {
		return houseId;
	}

	public void setHouseId(int houseId) {
		this.houseId = houseId;
	}

	public int getPictureId() {
		return pictureId;
	}

	public void setPictureId(int pictureId) {
		this.pictureId = pictureId;
	}

	public int getHouseType() {
		return houseType;
	}

	public void setHouseType(int houseType) {
		this.houseType = houseType;
	}

	public int getHouseArea() {
		return houseArea;
	}

	public void setHouseArea(int houseArea) {
		this.houseArea = houseArea;
	}

	public int getRentPrice() {
		return rentPrice;
	}

	public void setRentPrice(int rentPrice) {
		this.rentPrice = rentPrice;
	}

	public int getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getHouseFloor() {
		return houseFloor;
	}

	public void setHouseFloor(String houseFloor) {
		this.houseFloor = houseFloor;
	}

	public String getHouseDecoration() {
		return houseDecoration;
	}

	public void setHouseDecoration(String houseDecoration) {
		this.houseDecoration = houseDecoration;
	}

	public String getHouseDirection() {
		return houseDirection;
	}

	public void setHouseDirection(String houseDirection) {
		this.houseDirection = houseDirection;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getHouseDescribe() {
		return houseDescribe;
	}

	public void setHouseDescribe(String houseDescribe) {
		this.houseDescribe = houseDescribe;
	}

	public String getRentWay() {
		return rentWay;
	}

	public void setRentWay(String rentWay) {
		this.rentWay = rentWay;
	}

	public String getDepositType() {
		return depositType;
	}

	public void setDepositType(String depositType) {
		this.depositType = depositType;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getHouseYear() {
		return houseYear;
	}

	public void setHouseYear(String houseYear) {
		this.houseYear = houseYear;
	}

	public String getHouseAddr() {
		return houseAddr;
	}

	public void setHouseAddr(String houseAddr) {
		this.houseAddr = houseAddr;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public boolean isRecommend() {
		return recommend;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public boolean isHouseRentInfo() {
		return houseRentInfo;
	}

	public void setHouseRentInfo(boolean houseRentInfo) {
		this.houseRentInfo = houseRentInfo;
	}
}
