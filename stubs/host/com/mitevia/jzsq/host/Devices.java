/*
 * install must run before the app sends its picture intents, since register adds each activity
 * with a DEFAULT-category filter to Robolectric's package manager; Gallery and Camera write
 * PICTURE to a file, set their result and finish at once.
 */
package com.mitevia.jzsq.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import cn.jpush.android.api.JPushInterface;

import com.mitevia.jzsq.activity.park.CaptureActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-ins for the phone's picture devices and apps, answering the implicit intents the app sends:
 * the gallery (ACTION_PICK image/*) hands back a picture file, the camera (ACTION_IMAGE_CAPTURE)
 * writes a picture to the EXTRA_OUTPUT file, and the picture viewer (ACTION_VIEW) stays open
 * showing the file it was given. {@link #install()} registers them with the package manager.
 * {@link #locateAt} gives the phone a last known location, as its location device would.
 * {@link #scan} holds a code up to the camera, and {@link #push} delivers a notification the resident opens.
 */
public class Devices {

	/** A 4x4 orange PNG: the picture the gallery and the camera hand back. */
	public static final byte[] PICTURE = Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP438AARwzEcQB+ohfxXaFgBQAAAABJRU5ErkJggg==",
			Base64.DEFAULT);

	public static void install() {
		register(Gallery.class, Intent.ACTION_PICK, "image/*");
		register(Camera.class, MediaStore.ACTION_IMAGE_CAPTURE, null);
		register(Viewer.class, Intent.ACTION_VIEW, "image/*");
	}

	/** The phone's last known position, with the location permission granted. */
	public static void locateAt(double lat, double lng) {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** A code held up to the phone's camera: the next scan decodes this text (none when empty). */
	public static void scan(String text) {
		CaptureActivity.setDecodeResult(text.isEmpty() ? null : text);
	}

	/**
	 * The push service's notification with this page, opened by the resident: as the push SDK does,
	 * the opening is broadcast to the app's receivers of NOTIFICATION_OPENED with the message's
	 * extras. A device that never registered with the service (JPushInterface.init) gets nothing.
	 */
	public static void push(String url) {
		Application app = RuntimeEnvironment.getApplication();
		if (JPushInterface.getRegistrationID(app).isEmpty()) {
			return;
		}
		Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", "{\"Url\":" + JSONObject.quote(url) + "}");
		app.sendBroadcast(opened);
	}

	private static void register(Class<? extends Activity> device, String action, String type) {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName component = new ComponentName(app.getPackageName(), device.getName());
		IntentFilter filter = new IntentFilter(action);
		try {
			if (type != null) {
				filter.addDataType(type);
			}
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new IllegalArgumentException(e);
		}
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	static void write(File file) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(PICTURE);
		out.close();
	}

	/** The gallery: the user picks its one picture. */
	public static class Gallery extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			try {
				File file = new File(getCacheDir(), "gallery/IMG_0001.png");
				write(file);
				setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			} catch (IOException e) {
				setResult(RESULT_CANCELED);
			}
			finish();
		}
	}

	/** The camera: the user takes a picture, saved where the app asked. */
	public static class Camera extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			try {
				Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				write(new File(output.getPath()));
				setResult(RESULT_OK);
			} catch (IOException | RuntimeException e) {
				setResult(RESULT_CANCELED);
			}
			finish();
		}
	}

	/** The picture viewer: shows the file of its intent until the user goes back. */
	public static class Viewer extends Activity {
	}
}
