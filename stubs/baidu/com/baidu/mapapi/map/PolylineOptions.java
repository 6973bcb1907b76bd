/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.PolylineOptions (the SDK is not served):
 * a line through points, as the route overlays draw it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

	private final List<LatLng> points = new ArrayList<LatLng>();
	private int color = 0xFF3A8CFF;
	private int width = 8;

	public PolylineOptions points(List<LatLng> points) {
		this.points.clear();
		this.points.addAll(points);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	@Override
	Overlay build(BaiduMap map) {
		Polyline line = new Polyline();
		line.points = new ArrayList<LatLng>(points);
		line.color = color;
		line.width = width;
		return line;
	}
}
