/*
 * Holds one id and name pair used as a filter choice; id starts at 0 until set.
 */
package com.mitevia.jzsq.bean;

/**
 * 房屋租售筛选用的城市、区域或小区的编号和名称。
 */
public class HouseRentBean {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
