/*
 * Holds an id and name with a parent id and a sort letter. dependId starts at 0, and sortLetter is
 * a String that is not limited to one character.
 */
package com.mitevia.jzsq.bean;

/**
 * 编号和名称，附带所属编号和排序用的首字母。
 */
public class IdNameBean {

	private int id;
	private String name;
	private int dependId;
	private String sortLetter;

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

	public int getDependId() {
		return dependId;
	}

	public void setDependId(int dependId) {
		this.dependId = dependId;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}
}
