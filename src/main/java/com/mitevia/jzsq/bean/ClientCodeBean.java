/*
 * Private-field bean for one client-code entry, holding the name, mobile, address, a sort key and
 * a flag for the current choice. The propertyCompanyId accessors appear before the field
 * declaration, which Java allows within a class.
 */
package com.mitevia.jzsq.bean;

/**
 * 根据手机号查询当前所有的客户编码 和  客户所在的地址名称
 * 
 *
 */
public class ClientCodeBean {
	private String ClientCode;//客户编码
	private String Name;//客户名称
	private String Mobile;//手机号
	private String IDNum;
	private String CommunityName;//地址
	/**
	 * Only stored here. Nothing in this class computes it from Name, so it must be set before any
	 * sort that relies on it.
	 */
	private String sortLetters;//名字拼音
	private String ClientCodeWithCommunity;
	/**
	 * Starts false, so no entry is current until setCurrentClientCode(true) is called. The class
	 * does nothing to stop several entries from being marked at once.
	 */
	private boolean  isCurrentClientCode;//是否是当前选中的客户编码

	public int getPropertyCompanyId() {
		return propertyCompanyId;
	}

	public void setPropertyCompanyId(int propertyCompanyId) {
		this.propertyCompanyId = propertyCompanyId;
	}

	/**
	 * PropertyCompanyId : 1
	 */

	private int propertyCompanyId;

	/**
	 * The getter repeats the field name, so the bean property is currentClientCode, matching the
	 * setter.
	 */
	public boolean isCurrentClientCode() {
		return isCurrentClientCode;
	}

	public void setCurrentClientCode(boolean currentClientCode) {
		isCurrentClientCode = currentClientCode;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getClientCodeWithCommunity() {
		return ClientCodeWithCommunity;
	}

	public void setClientCodeWithCommunity(String ClientCodeWithCommunity) {
		this.ClientCodeWithCommunity = ClientCodeWithCommunity;
	}

	public String getClientCode() {
		return ClientCode;
	}

	public void setClientCode(String clientCode) {
		ClientCode = clientCode;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getIDNum() {
		return IDNum;
	}

	public void setIDNum(String IDNum) {
		this.IDNum = IDNum;
	}

	public String getCommunityName() {
		return CommunityName;
	}
	public void setCommunityName(String communityName) {
		CommunityName = communityName;
	}
}
