/*
 * Data holder for one processing record of a service request: handler name, processing time,
 * opinion, title and bill id. The strings stay null and billId stays 0 until set. It is
 * Serializable, so a whole record can travel in an Intent or Bundle extra.
 */
package com.mitevia.jzsq.activity.applyhistoryinfo;

import java.io.Serializable;

/**
 * 服务申请的一条处理记录：处理人、处理时间、意见和标题。
 */
public class ApplyInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String dealTime;
	private String opinion;
	private String title;
	private int billId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDealTime() {
		return dealTime;
	}

	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getBillId() {
		return billId;
	}

	public void setBillId(int billId) {
		this.billId = billId;
	}
}
