/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (the SDK and its location
 * service are not served). The device's position comes from a setting: the system properties
 * baidu.location.lat, baidu.location.lng, baidu.location.city and baidu.location.address, or what a
 * test set with setLocation. Without them a fix has no position (Double.MIN_VALUE) and no city.
 * While started, the client hands its listeners a fix on the main thread when started or asked,
 * and again every scan span of its option (when that is 1000 ms or more).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static BDLocation location;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation fix = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(fix);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	/**
	 * Sets the device's position for every client (null clears it).
	 */
	public static synchronized void setLocation(BDLocation fix) {
		location = fix;
	}

	static synchronized BDLocation currentLocation() {
		if (location != null) {
			return location;
		}
		String lat = System.getProperty("baidu.location.lat");
		String lng = System.getProperty("baidu.location.lng");
		if (lat == null || lng == null) {
			return new BDLocation();
		}
		return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
				System.getProperty("baidu.location.city"), System.getProperty("baidu.location.address"));
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(deliver);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Asks for a fix now; answered only while started.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.removeCallbacks(deliver);
		handler.post(deliver);
		return 0;
	}
}
