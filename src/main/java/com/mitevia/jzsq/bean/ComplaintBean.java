/*
 * Holds one complaint from submission through handling and evaluation as a plain mutable record
 * whose accessors only read or overwrite fields. Type, dates, state and result are free text and
 * the ratings are ints, so their formats and ranges are set by whatever code fills the record.
 * Serializable with a fixed version id lets a complaint be written out and read back whole.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 投诉：类型、提交时间、内容、处理状态与结果、评价及附件。
 */
public class ComplaintBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * complaintType and complaintTypeId are separate Strings; setting one does not look up or
	 * update the other.
	 */
	private String complaintType;
	private String complaintTypeId;
	private String submitDate;
	private String description;
	private String state;
	private String result;
	private String billNo;
	/**
	 * The evaluation fields stay null and the ratings stay 0 until set, so a complaint not yet
	 * evaluated reads as empty text and zero scores.
	 */
	private String evaluateContent;
	private String evaluateTime;
	private int serviceAttitude;
	private int serviceEfficient;
	private int serviceQuality;
	/**
	 * Null until setAccessories is called. The setter keeps the caller's list by reference and the
	 * getter returns that same list, so a change made through either side shows up in both.
	 */
	private List<Accessory> accessories;

	public String getComplaintType() {
		return complaintType;
	}

	public void setComplaintType(String complaintType) {
		this.complaintType = complaintType;
	}

	public String getComplaintTypeId() {
		return complaintTypeId;
	}

	public void setComplaintTypeId(String complaintTypeId) {
		this.complaintTypeId = complaintTypeId;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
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

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getEvaluateContent() {
		return evaluateContent;
	}

	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}

	public String getEvaluateTime() {
		return evaluateTime;
	}

	public void setEvaluateTime(String evaluateTime) {
		this.evaluateTime = evaluateTime;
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

	public List<Accessory> getAccessories() {
		return accessories;
	}

	public void setAccessories(List<Accessory> accessories) {
		this.accessories = accessories;
	}
}
