/*
 * Holds one parcel's number, courier, receiver, address and sign-off state, each stored and
 * returned as given.
 */
package com.mitevia.jzsq.bean;

/**
 * 快递：单号、快递公司、收件人、地址以及是否签收和签收时间。
 */
public class DeliverBean {

	/**
	 * signed and signTime are independent, because no setter updates the other. A bean can be
	 * marked signed while signTime is still null, or carry a sign time while signed is false.
	 */
	private boolean signed;
	private String signTime;
	private String deliverNo;
	private String deliverType;
	private String deliverReceiver;
	private String deliverAddress;

	public boolean isSigned() {
		return signed;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public String getDeliverNo() {
		return deliverNo;
	}

	public void setDeliverNo(String deliverNo) {
		this.deliverNo = deliverNo;
	}

	public String getDeliverType() {
		return deliverType;
	}

	public void setDeliverType(String deliverType) {
		this.deliverType = deliverType;
	}

	public String getDeliverReceiver() {
		return deliverReceiver;
	}

	public void setDeliverReceiver(String deliverReceiver) {
		this.deliverReceiver = deliverReceiver;
	}

	public String getDeliverAddress() {
		return deliverAddress;
	}

	public void setDeliverAddress(String deliverAddress) {
		this.deliverAddress = deliverAddress;
	}
}
