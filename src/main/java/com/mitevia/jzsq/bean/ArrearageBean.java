/*
 * Carries one property-fee bill and its payment record as a plain mutable object. Every accessor
 * reads or overwrites one field, and nothing computes one field from another. Amounts come in two
 * forms: per-item and record values are Strings, while totals and points-deduction values are
 * doubles or ints. Callers must parse the text fields before any arithmetic and round the doubles
 * before showing them. Serializable with a fixed version id lets a filled bill be written out and
 * read back whole.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

/**
 * 物业费账单：欠费明细、合计与积分抵扣信息，以及缴费记录的各项金额。
 */
public class ArrearageBean implements Serializable {

	/**
	 * Held at 1, so streams written before fields changed still load. Fields missing from the
	 * stream read back as null, 0 or false.
	 */
	private static final long serialVersionUID = 1L;
	private String billNo;
	/**
	 * house and houseNumber are separate fields; setting one does not fill in the other.
	 */
	private String house;
	private String tollItem;
	private String shouldDate;
	private String date;
	private String calcDate;
	/**
	 * Amounts kept as text are not parsed here, so a null or non-numeric value only fails where a
	 * caller converts it.
	 */
	private String amount;
	private String type;
	private String settleType;
	/**
	 * Stored as a binary double, so sums carry rounding error: 0.1 + 0.2 gives
	 * 0.30000000000000004. Totals should be rounded to cents before display or equality checks.
	 */
	private double totalAmount;
	private String houseNumber;
	private String baseAmount;
	private String lateFee;
	private String totalBaseAmount;
	private String totalLateFee;
	private String totalhandlingCharges;
	private String quantity;
	private String reason;
	/**
	 * Defaults to false, so a bill whose flag was never set reads as not payable.
	 */
	private boolean canpay;
	/**
	 * Discount and real amount are not derived from totalAmount. With totalAmount 100 and
	 * totalDiscount 10, totalRealAmount stays 0 until it is set, rather than becoming 90.
	 */
	private double totalDiscount;
	private double totalRealAmount;
	private double exChangeMoney;
	/**
	 * Accepts any double; nothing here fixes whether it is a fraction such as 0.3 or a whole
	 * percentage such as 30.
	 */
	private double usePolyMoneyPercent;
	private int polyMoneyNum;
	/**
	 * Nothing here keeps lockedPolyMoneyNum at or below polyMoneyNum, or keeps either of them at
	 * or above zero.
	 */
	private int lockedPolyMoneyNum;
	/**
	 * Defaults to false until the setter is called.
	 */
	private boolean canChooseFeeItem;
	/**
	 * The payment-record fields from here on, amounts and pay state included, are all text and are
	 * stored exactly as given.
	 */
	private String number;
	private String payTotal;
	private String handlingCharges;
	private String baseTotal;
	private String payTime;
	private String payMethod;
	private String hasPayAmount;
	private String payState;
	/**
	 * Starts at 0, so an unset item type cannot be told apart from one set to 0.
	 */
	private int itemType;

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getHouse() {
		return house;
	}

	public void setHouse(String house) {
		this.house = house;
	}

	public String getTollItem() {
		return tollItem;
	}

	public void setTollItem(String tollItem) {
		this.tollItem = tollItem;
	}

	public String getShouldDate() {
		return shouldDate;
	}

	public void setShouldDate(String shouldDate) {
		this.shouldDate = shouldDate;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCalcDate() {
		return calcDate;
	}

	public void setCalcDate(String calcDate) {
		this.calcDate = calcDate;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSettleType() {
		return settleType;
	}

	public void setSettleType(String settleType) {
		this.settleType = settleType;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public String getBaseAmount() {
		return baseAmount;
	}

	public void setBaseAmount(String baseAmount) {
		this.baseAmount = baseAmount;
	}

	public String getLateFee() {
		return lateFee;
	}

	public void setLateFee(String lateFee) {
		this.lateFee = lateFee;
	}

	public String getTotalBaseAmount() {
		return totalBaseAmount;
	}

	public void setTotalBaseAmount(String totalBaseAmount) {
		this.totalBaseAmount = totalBaseAmount;
	}

	public String getTotalLateFee() {
		return totalLateFee;
	}

	public void setTotalLateFee(String totalLateFee) {
		this.totalLateFee = totalLateFee;
	}

	public String getTotalhandlingCharges() {
		return totalhandlingCharges;
	}

	public void setTotalhandlingCharges(String totalhandlingCharges) {
		this.totalhandlingCharges = totalhandlingCharges;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public boolean isCanpay() {
		return canpay;
	}

	public void setCanpay(boolean canpay) {
		this.canpay = canpay;
	}

	public double getTotalDiscount() {
		return totalDiscount;
	}

	public void setTotalDiscount(double totalDiscount) {
		this.totalDiscount = totalDiscount;
	}

	public double getTotalRealAmount() {
		return totalRealAmount;
	}

	public void setTotalRealAmount(double totalRealAmount) {
		this.totalRealAmount = totalRealAmount;
	}

	public double getExChangeMoney() {
		return exChangeMoney;
	}

	public void setExChangeMoney(double exChangeMoney) {
		this.exChangeMoney = exChangeMoney;
	}

	public double getUsePolyMoneyPercent() {
		return usePolyMoneyPercent;
	}

	public void setUsePolyMoneyPercent(double usePolyMoneyPercent) {
		this.usePolyMoneyPercent = usePolyMoneyPercent;
	}

	public int getPolyMoneyNum() {
		return polyMoneyNum;
	}

	public void setPolyMoneyNum(int polyMoneyNum) {
		this.polyMoneyNum = polyMoneyNum;
	}

	public int getLockedPolyMoneyNum() {
		return lockedPolyMoneyNum;
	}

	public void setLockedPolyMoneyNum(int lockedPolyMoneyNum) {
		this.lockedPolyMoneyNum = lockedPolyMoneyNum;
	}

	public boolean isCanChooseFeeItem() {
		return canChooseFeeItem;
	}

	public void setCanChooseFeeItem(boolean canChooseFeeItem) {
		this.canChooseFeeItem = canChooseFeeItem;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPayTotal() {
		return payTotal;
	}

	public void setPayTotal(String payTotal) {
		this.payTotal = payTotal;
	}

	public String getHandlingCharges() {
		return handlingCharges;
	}

	public void setHandlingCharges(String handlingCharges) {
		this.handlingCharges = handlingCharges;
	}

	public String getBaseTotal() {
		return baseTotal;
	}

	public void setBaseTotal(String baseTotal) {
		this.baseTotal = baseTotal;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getHasPayAmount() {
		return hasPayAmount;
	}

	public void setHasPayAmount(String hasPayAmount) {
		this.hasPayAmount = hasPayAmount;
	}

	public String getPayState() {
		return payState;
	}

	public void setPayState(String payState) {
		this.payState = payState;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
}
