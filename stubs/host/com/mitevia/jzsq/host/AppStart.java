package com.mitevia.jzsq.host;

import com.mitevia.jzsq.activity.SplashActivity;
import com.mitevia.jzsq.backend.BackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the app from its launcher in its host (Robolectric) against the back-end
 * stand-in, plays the actions of the file named by -Dactions (one a line) and prints each screen.
 * Run through ./run [actions-file].
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		if (Boolean.getBoolean("log")) {
			ShadowLog.stream = System.out;
		}
		BackEnd backEnd = BackEnd.start();
		backEnd.useAsProxy();
		Devices.install();
		try {
			AppDriver app = AppDriver.launch(SplashActivity.class, true);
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
