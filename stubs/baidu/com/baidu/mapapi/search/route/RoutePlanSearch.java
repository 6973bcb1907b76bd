/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.RoutePlanSearch (the SDK and its
 * route service are not served). A walking search answers on the main thread with one route: the
 * straight way from start to end, its great-circle length and the time at walking pace (1.2 m/s).
 * Without both positions (or at an unknown position, Double.MIN_VALUE) nothing is found.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Arrays;

public class RoutePlanSearch {

	private static final double WALKING_SPEED = 1.2d;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		LatLng from = option.from == null ? null : option.from.location;
		LatLng to = option.to == null ? null : option.to.location;
		if (known(from) && known(to)) {
			double metres = from.distanceTo(to);
			result.routeLines.add(new WalkingRouteLine(Arrays.asList(from, to), (int) Math.round(metres),
					(int) Math.round(metres / WALKING_SPEED)));
			result.error = SearchResult.ERRORNO.NO_ERROR;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	private static boolean known(LatLng p) {
		return p != null && p.latitude != Double.MIN_VALUE && p.longitude != Double.MIN_VALUE
				&& Math.abs(p.latitude) <= 90 && Math.abs(p.longitude) <= 180;
	}

	public void destroy() {
		listener = null;
	}
}
