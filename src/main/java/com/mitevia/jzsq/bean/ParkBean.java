/*
 * Serializable holder for one parking card and its fee payment, so a whole card can be put into an
 * Intent or Bundle and read back on another screen. Every instance field is a String stored
 * exactly as given, so amounts, month counts and dates must be parsed before any arithmetic or
 * comparison. The static canpay and reason belong to the class, not to a card, and are shared by
 * every screen in the process.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

/**
 * 停车卡及其缴费：卡号、车牌、收费标准、车位、续费月数与金额、缴费记录。
 * canpay 与 reason 是最近一次查询返回的能否缴费及原因。
 */
public class ParkBean implements Serializable {

	/**
	 * Explicit serialization id; Java serialization compares it when reading an instance back, so
	 * it has to change together with incompatible changes to the field set.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so the last writer wins for every card and every screen at once, and Java
	 * serialization skips static fields, so this value is never carried inside a serialized
	 * ParkBean.
	 */
	public static boolean canpay;
	/**
	 * Same sharing rule as canpay; it stays null until some code assigns it.
	 */
	public static String reason;
	private String cardNumber;
	private String license;
	private String tollStandard;
	private String parkingNum;
	private String lastPaidDate;
	private String lastExpireCount;
	private String monthCount;
	/**
	 * charge, amount, handlingCharge and totalAmount are text, so "0" and "" are different values
	 * here and must be parsed before they are summed or compared.
	 */
	private String charge;
	private String amount;
	private String handlingCharge;
	/**
	 * Not computed from amount and handlingCharge in this class; the setter stores whatever it is
	 * given, so the caller decides how the total relates to the parts.
	 */
	private String totalAmount;
	private String payNumber;
	private String payState;
	private String payTotal;
	private String processState;
	private String payDate;
	private String payWay;

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getTollStandard() {
		return tollStandard;
	}

	public void setTollStandard(String tollStandard) {
		this.tollStandard = tollStandard;
	}

	public String getParkingNum() {
		return parkingNum;
	}

	public void setParkingNum(String parkingNum) {
		this.parkingNum = parkingNum;
	}

	public String getLastPaidDate() {
		return lastPaidDate;
	}

	public void setLastPaidDate(String lastPaidDate) {
		this.lastPaidDate = lastPaidDate;
	}

	public String getLastExpireCount() {
		return lastExpireCount;
	}

	public void setLastExpireCount(String lastExpireCount) {
		this.lastExpireCount = lastExpireCount;
	}

	public String getMonthCount() {
		return monthCount;
	}

	public void setMonthCount(String monthCount) {
		this.monthCount = monthCount;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getHandlingCharge() {
		return handlingCharge;
	}

	public void setHandlingCharge(String handlingCharge) {
		this.handlingCharge = handlingCharge;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getPayNumber() {
		return payNumber;
	}

	public void setPayNumber(String payNumber) {
		this.payNumber = payNumber;
	}

	public String getPayState() {
		return payState;
	}

	public void setPayState(String payState) {
		this.payState = payState;
	}

	public String getPayTotal() {
		return payTotal;
	}

	public void setPayTotal(String payTotal) {
		this.payTotal = payTotal;
	}

	public String getProcessState() {
		return processState;
	}

	public void setProcessState(String processState) {
		this.processState = processState;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}
}
