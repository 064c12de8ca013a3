/*
 * Holds one parking payment history entry. billNo, date and settleType are kept as given text,
 * while payAmount is a double that starts at 0.0 and should be rounded before display.
 */
package com.mitevia.jzsq.bean;

/**
 * 停车缴费历史的一条记录：单号、金额、日期和缴费方式。
 */
public class BillHisInfoBean {

	private String billNo;
	private double payAmount;
	private String date;
	private String settleType;

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSettleType() {
		return settleType;
	}

	public void setSettleType(String settleType) {
		this.settleType = settleType;
	}
}
