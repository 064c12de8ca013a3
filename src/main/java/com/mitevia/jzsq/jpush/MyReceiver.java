/*
 * Handles JPush broadcasts. A registration broadcast stores the device registration id in
 * StaticBean.ChannelId, which CommonUtils.setUserDeviceInfo later uploads. An opened-notification
 * broadcast parses the JSON extra and, when it has a non-empty Url, stores it in
 * StaticBean.PushUrl and starts Home_Info_Show1; every other action is only logged.
 */
package com.mitevia.jzsq.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mitevia.jzsq.activity.Home_Info_Show1;
import com.mitevia.jzsq.bean.StaticBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JPush 广播接收器：记录注册 id；用户点开通知时，取附加字段 Url 打开公告详情页。
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/** JPush 的广播动作和附加字段名 */
	private static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	private static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	private static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	private static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());
		if (ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// Overwrites any earlier id, so the newest registration always wins.
			StaticBean.ChannelId = bundle.getString(EXTRA_REGISTRATION_ID);
		} else if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			try {
				// A malformed extra throws JSONException, which is logged, and the notification
				// then opens nothing.
				JSONObject extra = new JSONObject(bundle.getString(EXTRA_EXTRA));
				String url = extra.optString("Url");
				if (!TextUtils.isEmpty(url)) {
					// Set before the screen starts, so the value is already in place when
					// Home_Info_Show1 runs.
					StaticBean.PushUrl = url;
					Intent i = new Intent(context, Home_Info_Show1.class);
					// NEW_TASK is required when starting an activity from a receiver's context,
					// and CLEAR_TOP clears any activities above an existing instance of the
					// target.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
