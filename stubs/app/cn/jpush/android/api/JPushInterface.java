package cn.jpush.android.api;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (the JPush push service is not
 * served): init registers the device under a registration id generated once and kept on the
 * device. Messages come from the host (Devices.push, a play's `push` line) to a registered device.
 */
public class JPushInterface {

	private static final String PREFS = "cn.jpush.android.stub";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains(KEY_REGISTRATION_ID)) {
			// The id is made on the device from a random UUID, whereas the JPush SDK gets it from
			// its server after registering.
			String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
	}

	/** The registration id, or "" before init has registered the device. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
	}
}
