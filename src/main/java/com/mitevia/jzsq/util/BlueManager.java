/*
 * Wraps the device's default Bluetooth adapter in a lazily created shared instance that reports
 * whether Bluetooth is enabled and can ask the user to turn it on. getInstance keeps the first
 * Context it receives, and later calls return that same instance whatever context they pass.
 */
package com.mitevia.jzsq.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

public class BlueManager {
	private static String tag = BlueManager.class.getSimpleName();
	private static BlueManager instance = null;
	private Context context;
	private BluetoothAdapter bluetoothAdapter;

	public static BlueManager getInstance(Context context) {
		if (instance == null) {
			instance = new BlueManager(context);
		}
		return instance;
	}

	public BlueManager(Context context) {
		this.context = context;
		// getDefaultAdapter returns null on devices without Bluetooth, and isOpen then reports
		// false.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public BluetoothAdapter getBluetoothAdapter() {
		if (bluetoothAdapter != null) {
			return bluetoothAdapter;
		}
		return null;
	}

	public boolean isOpen() {
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}

	public void openBlue(Activity activity) {
		Intent enableBtIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// Request code 1 identifies the user's answer in the activity's onActivityResult.
		activity.startActivityForResult(enableBtIntent, 1);
	}
}
