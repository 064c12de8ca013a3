/*
 * Plain mutable holder for one payment order: the signed order text with its signature and
 * signature type, plus the quick-pay number, amount and subject. Every field starts as null or 0.0
 * until a setter fills it, and nothing here checks or derives a value.
 */
package com.mitevia.jzsq.bean;

/**
 * 支付宝订单：签名类型、签名、订单信息，以及快捷支付的单号、金额和商品名。
 */
public class OrderBean {

	private String signType;
	private String sign;
	private String orderSpec;
	private String paymentNo;
	/**
	 * Kept as a double, while ParkBean keeps its totals as Strings; callers format it themselves,
	 * for example with CommonUtils.getRemainTwoDecimal, which turns 12.5 into "12.50".
	 */
	private double payTotal;
	private String subject;

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getOrderSpec() {
		return orderSpec;
	}

	public void setOrderSpec(String orderSpec) {
		this.orderSpec = orderSpec;
	}

	public String getPaymentNo() {
		return paymentNo;
	}

	public void setPaymentNo(String paymentNo) {
		this.paymentNo = paymentNo;
	}

	public double getPayTotal() {
		return payTotal;
	}

	public void setPayTotal(double payTotal) {
		this.payTotal = payTotal;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
