/*
 * Holds one vehicle's parking details: plate, card, space, lock flag, entry and exit times, and
 * fees. All of them are stored and returned as given, with no derived values. Dates stay text and
 * amounts are doubles, so parsing and rounding happen in calling code. Serializable with a fixed
 * version id lets a record be written and read back whole.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

/**
 * 车辆：车牌、月卡、车位、锁车状态、进出场时间及停车费用。
 */
public class CarBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int carId;
	private String carNum;
	/**
	 * Defaults to false, so a car whose lock state was never set reads as unlocked.
	 */
	private boolean carLocked;
	private String cardNo;
	private String carParkingLot;
	private String carEndTime;
	private String carFeeName;
	/**
	 * Entry, exit, end and payment dates are text; no parking duration or fee is computed from
	 * them here.
	 */
	private String carInDate;
	private String carOutDate;
	private String payDate;
	private String elecPayType;
	/**
	 * payAmount and totalAmount are set independently, and nothing checks that the paid amount
	 * stays within the total.
	 */
	private double payAmount;
	private double totalAmount;
	/**
	 * payType is an int that starts at 0, while elecPayType is a separate String; setting one
	 * never changes the other.
	 */
	private int payType;

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public boolean isCarLocked() {
		return carLocked;
	}

	public void setCarLocked(boolean carLocked) {
		this.carLocked = carLocked;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCarParkingLot() {
		return carParkingLot;
	}

	public void setCarParkingLot(String carParkingLot) {
		this.carParkingLot = carParkingLot;
	}

	public String getCarEndTime() {
		return carEndTime;
	}

	public void setCarEndTime(String carEndTime) {
		this.carEndTime = carEndTime;
	}

	public String getCarFeeName() {
		return carFeeName;
	}

	public void setCarFeeName(String carFeeName) {
		this.carFeeName = carFeeName;
	}

	public String getCarInDate() {
		return carInDate;
	}

	public void setCarInDate(String carInDate) {
		this.carInDate = carInDate;
	}

	public String getCarOutDate() {
		return carOutDate;
	}

	public void setCarOutDate(String carOutDate) {
		this.carOutDate = carOutDate;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getElecPayType() {
		return elecPayType;
	}

	public void setElecPayType(String elecPayType) {
		this.elecPayType = elecPayType;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
