package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat SDK's com.tencent.mm.opensdk.modelbase.BaseReq (the WeChat SDK is not
 * served): the common type of the requests handed to WeChat.
 */
public abstract class BaseReq {

	/**
	 * The SDK's BaseReq also declares the abstract methods getType and checkArgs, which this class
	 * leaves out.
	 */
	public String transaction;
}
