/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.WalkingRouteLine (the SDK is not
 * served).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class WalkingRouteLine extends RouteLine {

	public WalkingRouteLine(List<LatLng> points, int distance, int duration) {
		super(points, distance, duration);
	}
}
