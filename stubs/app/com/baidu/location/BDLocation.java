package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (the Baidu SDK is not served):
 * one location result, its Baidu type code and coordinates.
 */
public class BDLocation {

	/** A fix from GPS. */
	public static final int TypeGpsLocation = 61;
	/** No basis for a fix (no provider has a position). */
	public static final int TypeCriteriaException = 62;
	/** A fix from the network. */
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;

	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
