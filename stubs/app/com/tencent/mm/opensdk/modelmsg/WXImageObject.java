package com.tencent.mm.opensdk.modelmsg;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

/**
 * Stand-in for the WeChat SDK's com.tencent.mm.opensdk.modelmsg.WXImageObject (the WeChat SDK is
 * not served): an image to share, kept as its compressed bytes.
 */
public class WXImageObject {

	public byte[] imageData;

	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		imageData = out.toByteArray();
	}
}
