/*
 * Holds one service request as a plain mutable record. Each getter returns its field unchanged and
 * each setter overwrites it, with no validation, conversion or derived values. Times and state are
 * kept as text and the three ratings as ints, so parsing and range rules belong to whatever code
 * fills or reads the record. Serializable lets the whole record be written out and read back as
 * one object.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务申请记录：房号、类型、预约与上门完工时间、处理状态、服务人员、评价及附件。
 */
public class ApplyBean implements Serializable {

	/**
	 * Fixed at 1, so a stream written before fields were added or removed still reads back. Fields
	 * absent from the stream come back as null, 0 or false.
	 */
	private static final long serialVersionUID = 1L;
	private String houseNumber;
	private String typeName;
	private String appointment;
	private String description;
	/**
	 * State is free text with no set of allowed values here, so any check against it must use
	 * exactly the strings that were stored.
	 */
	private String state;
	/**
	 * Work and evaluation times are stored exactly as given. Comparing them as strings orders them
	 * correctly only when every value uses the same fixed-width layout.
	 */
	private String startWorkTime;
	private String endWorkTime;
	private String evaluateTime;
	private String evaluateContent;
	private String resultMsg;
	private String billno;
	private String servicePerson;
	private String servicePhone;
	/**
	 * The three ratings start at 0 and accept any int, so a 0 cannot be told apart from a rating
	 * that was never set.
	 */
	private int serviceAttitude;
	private int serviceEfficient;
	private int serviceQuality;
	private int billId;
	/**
	 * Null until setAccessories is called, so readers must handle a missing list as well as an
	 * empty one.
	 */
	private List<Accessory> accessories;

	public String getHouseNumber() {
		return houseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getAppointment() {
		return appointment;
	}

	public void setAppointment(String appointment) {
		this.appointment = appointment;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStartWorkTime() {
		return startWorkTime;
	}

	public void setStartWorkTime(String startWorkTime) {
		this.startWorkTime = startWorkTime;
	}

	public String getEndWorkTime() {
		return endWorkTime;
	}

	public void setEndWorkTime(String endWorkTime) {
		this.endWorkTime = endWorkTime;
	}

	public String getEvaluateTime() {
		return evaluateTime;
	}

	public void setEvaluateTime(String evaluateTime) {
		this.evaluateTime = evaluateTime;
	}

	public String getEvaluateContent() {
		return evaluateContent;
	}

	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public String getServicePerson() {
		return servicePerson;
	}

	public void setServicePerson(String servicePerson) {
		this.servicePerson = servicePerson;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public int getServiceAttitude() {
		return serviceAttitude;
	}

	public void setServiceAttitude(int serviceAttitude) {
		this.serviceAttitude = serviceAttitude;
	}

	public int getServiceEfficient() {
		return serviceEfficient;
	}

	public void setServiceEfficient(int serviceEfficient) {
		this.serviceEfficient = serviceEfficient;
	}

	public int getServiceQuality() {
		return serviceQuality;
	}

	public void setServiceQuality(int serviceQuality) {
		this.serviceQuality = serviceQuality;
	}

	public int getBillId() {
		return billId;
	}

	public void setBillId(int billId) {
		this.billId = billId;
	}

	public List<Accessory> getAccessories() {
		return accessories;
	}

	/**
	 * Keeps the caller's list by reference and the getter hands back that same list, so changes
	 * made through either side appear in this record.
	 */
	public void setAccessories(List<Accessory> accessories) {
		this.accessories = accessories;
	}
}
