package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ SDK's com.tencent.tauth.Tencent (the QQ SDK is not served): there is no QQ
 * to share through, so a share answers "QQ not installed" at once and no QQ screen ever returns a
 * result.
 */
public class Tencent {

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		// The listener always gets onError at once here, where the SDK opens QQ to share.
		listener.onError(new UiError(-6, "QQ未安装", "appId=" + appId));
	}

	/** Returns whether the result was a QQ screen's; none is ever started, so it never is. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
