/*
 * Mutable holder for one payment record. paymentNo is an int here while OrderBean keeps its
 * paymentNo as a String, so moving a number between the two needs a conversion. payType and
 * payStatus are bare int codes with no mapping in this class, and unset fields read 0 or null.
 */
package com.mitevia.jzsq.bean;

/**
 * 支付单：单号、创建时间、金额、支付方式、状态、支付时间和使用的积分。
 */
public class PayBean {

	private int paymentNo;
	private String billNo;
	private String createTime;
	/**
	 * Amount as a double; CommonUtils.getRemainTwoDecimal renders it with two decimals using
	 * half-up rounding.
	 */
	private double payAmount;
	private int payType;
	private int payStatus;
	private String payTime;
	private int useIntegral;

	public int getPaymentNo() {
		return paymentNo;
	}

	public void setPaymentNo(int paymentNo) {
		this.paymentNo = paymentNo;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public int getUseIntegral() {
		return useIntegral;
	}

	public void setUseIntegral(int useIntegral) {
		this.useIntegral = useIntegral;
	}
}
