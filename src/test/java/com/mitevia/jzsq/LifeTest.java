package com.mitevia.jzsq;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;


import org.robolectric.RuntimeEnvironment;

/**
 * Test base of the community-life areas: puts the device at a place before the start, so the home
 * page's auto-locate offers the community there, and the user takes it.
 */
public abstract class LifeTest extends AppTest {

	/** The device's last known position (the location stand-in reports it). */
	protected static void locateAt(double lat, double lng) {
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

	/** Starts at 翠苑一区, takes it as the community the app offers, then logs in as zhangwei. */
	protected void loginAtCuiyuan() {
		locateAt(30.2892, 120.1321);
		startAsGuest();
		app.tap("切换");
		app.tap("tvTitle");
		app.tap("登录");
		app.type("edtmail", "zhangwei");
		app.type("edtpwd", "123456");
		app.tap("登录");
	}
}
