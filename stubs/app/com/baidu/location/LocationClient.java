package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (the Baidu SDK is not
 * served): a location device that, when started, reports the newest last known location of any of
 * Android's location providers, or a failure (type 62) when there is none, to its listeners on the
 * main looper.
 */
public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		// Only one report is made per start, taken from Android's last known positions. The Baidu
		// SDK locates by itself and, with a scan span set in its options, keeps reporting until
		// stop.
		final BDLocation location = locate();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			}
		} catch (SecurityException e) {
			best = null;
		}
		if (best == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, 0, 0);
		}
		int type = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		return new BDLocation(type, best.getLatitude(), best.getLongitude());
	}
}
