/*
 * Starts the back end as proxy, prepares the phone, launches SplashActivity and prints each
 * screen; blank and # lines are skipped, a failed action only prints its exception, and the back
 * end always stops.
 */
package com.mitevia.jzsq.host;

import com.mitevia.jzsq.activity.SplashActivity;
import com.mitevia.jzsq.backend.BackEnd;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the app from its launcher in its host (Robolectric) against the back-end
 * stand-in, plays the actions of the file named by -Dactions (one a line) and prints each screen.
 * Run through ./run [actions-file]; the host is a resident's phone (-Dlocation=lat,lng or off).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * What a resident's phone gives the app: the picture devices, a last known location ("lat,lng",
	 * "" for beside 翠苑一区, "off" for none), Bluetooth on and the seed's doors powered.
	 */
	public static void residentPhone(BackEnd backEnd, String location) {
		Devices.install();
		if (!location.equals("off")) {
			String[] at = (location.isEmpty() ? "30.2892,120.1321" : location).split(",");
			Devices.locateAt(Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()));
		}
		BluetoothDoor.phoneBluetoothOn();
		for (JSONObject door : backEnd.getStore().rows("doors")) {
			BluetoothDoor.powerOn(backEnd.getStore(), door.optString("Mac"));
		}
	}

	@Test
	public void run() throws Exception {
		if (Boolean.getBoolean("log")) {
			ShadowLog.stream = System.out;
		}
		BackEnd backEnd = BackEnd.start();
		backEnd.useAsProxy();
		residentPhone(backEnd, System.getProperty("location", ""));
		try {
			AppDriver app = AppDriver.launch(SplashActivity.class, true);
			app.backEnd = backEnd;
			System.out.print(app.screen());
			String file = System.getProperty("actions", "");
			if (!file.isEmpty()) {
				for (String line : Files.readAllLines(Paths.get(file))) {
					if (line.trim().isEmpty() || line.startsWith("#")) {
						continue;
					}
					System.out.println("> " + line);
					try {
						app.play(line);
					} catch (RuntimeException e) {
						System.out.println("! " + e);
					}
					System.out.print(app.screen());
				}
			}
		} finally {
			backEnd.stop();
		}
	}
}
