/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Polyline (the SDK is not served).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {

	List<LatLng> points;
	int color;
	int width;

	public List<LatLng> getPoints() {
		return points;
	}
}
