package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's com.tencent.mm.opensdk.openapi.IWXAPI (the WeChat SDK is not
 * served): sends requests to WeChat.
 */
public interface IWXAPI {

	/** Registers the app with WeChat; answers whether WeChat took it. */
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Returns whether the request was handed to WeChat. */
	boolean sendReq(BaseReq req);
}
