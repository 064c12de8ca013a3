/*
 * Describes one Bluetooth door by model, MAC address and door number; doorModel starts at 0 and
 * the MAC string is stored without any format check.
 */
package com.mitevia.jzsq.bean;

/**
 * 蓝牙门禁：门的型号、MAC地址和门编号。
 */
public class BleInfoBean {

	private int doorModel;
	private String macAddress;
	private String doorNumber;

	public int getDoorModel() {
		return doorModel;
	}

	public void setDoorModel(int doorModel) {
		this.doorModel = doorModel;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getDoorNumber() {
		return doorNumber;
	}

	public void setDoorNumber(String doorNumber) {
		this.doorNumber = doorNumber;
	}
}
