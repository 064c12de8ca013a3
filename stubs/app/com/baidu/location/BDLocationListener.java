package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (the Baidu SDK is not
 * served): receives each location fix.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
