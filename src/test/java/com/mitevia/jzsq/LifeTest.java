package com.mitevia.jzsq;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.mitevia.jzsq.activity.LoginActivity;
import com.mitevia.jzsq.activity.SplashActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.host.AppDriver;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Test base of the community-life areas: puts the device at a place before the start, so the home
 * page's auto-locate offers the community there, and the user takes it.
 */
public abstract class LifeTest extends AppTest {

	/**
	 * A new process: the app's static state as it is before any login, and no HTTP connection kept
	 * alive to the back end of an earlier test (each test's back end has its own port).
	 */
	@Before
	public void newProcess() {
		System.setProperty("http.keepAlive", "false");
		LoginActivity.logins = 0;
		StaticBean.USERID = "";
		StaticBean.LOGINBOO = false;
	}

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

	/**
	 * Starts as a guest. When the first menu request of the start fails (now and then the first
	 * connection to a test's new back end is cut), the user takes the retry the start screen offers.
	 */
	@Override
	protected AppDriver startAsGuest() {
		super.startAsGuest();
		if (app.top() instanceof SplashActivity) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			app.tap("tvRetry");
		}
		return app;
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
