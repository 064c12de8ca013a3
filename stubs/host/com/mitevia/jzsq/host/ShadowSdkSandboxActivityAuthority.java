/*
 * Always answers false, whatever the context or intent.
 */
package com.mitevia.jzsq.host;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: on SDK 35 LocalActivityManager (the main screen's hosted tabs) fails in
 * ActivityThread.performLaunchActivity on the SDK-sandbox check; no intent of this app is a
 * sandbox activity, as on a phone.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
