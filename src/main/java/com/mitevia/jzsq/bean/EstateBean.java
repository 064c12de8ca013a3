/*
 * Pairs a prepaid fee item with its amount. reason and canpay are static, so one copy is shared by
 * every instance, overwritten by each write and left out of serialization.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

/**
 * 预缴物业费：收费项目和金额。reason 与 canpay 是最近一次查询返回的能否缴费及原因。
 */
public class EstateBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public static String reason;
	public static boolean canpay;
	private String yproject;
	private String ymoney;

	public String getYproject() {
		return yproject;
	}

	public void setYproject(String yproject) {
		this.yproject = yproject;
	}

	public String getYmoney() {
		return ymoney;
	}

	public void setYmoney(String ymoney) {
		this.ymoney = ymoney;
	}
}
