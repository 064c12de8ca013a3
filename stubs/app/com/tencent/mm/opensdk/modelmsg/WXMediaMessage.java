package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's com.tencent.mm.opensdk.modelmsg.WXMediaMessage (the WeChat SDK is
 * not served): the content of a share and its thumbnail.
 */
public class WXMediaMessage {

	/**
	 * This field is typed as WXImageObject here, whereas in the WeChat SDK it is an IMediaObject
	 * that can hold any kind of media.
	 */
	public WXImageObject mediaObject;
	public byte[] thumbData;
}
