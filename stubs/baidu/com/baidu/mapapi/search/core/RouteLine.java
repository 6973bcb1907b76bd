/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.RouteLine (the SDK is not served):
 * a route's points, length in metres and time in seconds.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteLine {

	protected final List<LatLng> points = new ArrayList<LatLng>();
	protected int distance;
	protected int duration;

	public RouteLine(List<LatLng> points, int distance, int duration) {
		this.points.addAll(points);
		this.distance = distance;
		this.duration = duration;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public LatLng getStarting() {
		return points.isEmpty() ? null : points.get(0);
	}

	public LatLng getTerminal() {
		return points.isEmpty() ? null : points.get(points.size() - 1);
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}
}
