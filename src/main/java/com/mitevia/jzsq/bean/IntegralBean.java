/*
 * Holds one points entry: number, bill type, count, two type codes and creation time, each stored
 * as given.
 */
package com.mitevia.jzsq.bean;

/**
 * 积分明细：单号、类型、数量、大类小类和时间。
 */
public class IntegralBean {

	private String integralNo;
	private String billType;
	/**
	 * integralCount is a signed int with no range check, so it can hold negative values as easily
	 * as positive ones. bigType and smallType start at 0 until set.
	 */
	private int integralCount;
	private int bigType;
	private int smallType;
	private String createTime;

	public String getIntegralNo() {
		return integralNo;
	}

	public void setIntegralNo(String integralNo) {
		this.integralNo = integralNo;
	}

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public int getIntegralCount() {
		return integralCount;
	}

	public void setIntegralCount(int integralCount) {
		this.integralCount = integralCount;
	}

	public int getBigType() {
		return bigType;
	}

	public void setBigType(int bigType) {
		this.bigType = bigType;
	}

	public int getSmallType() {
		return smallType;
	}

	public void setSmallType(int smallType) {
		this.smallType = smallType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
