/*
 * Part of the stand-ins for the Baidu map SDK demo's route overlays (not served): draws a route
 * line with its start and terminal markers (none where the icon is null).
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

abstract class RouteLineOverlay extends OverlayManager {

	RouteLine route;

	RouteLineOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	public int getLineColor() {
		return 0xFF3A8CFF;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (route == null || route.getPoints().isEmpty()) {
			return options;
		}
		options.add(new PolylineOptions().points(route.getPoints()).color(getLineColor()).width(10));
		if (getStartMarker() != null) {
			options.add(new MarkerOptions().position(route.getStarting()).icon(getStartMarker()).zIndex(10));
		}
		if (getTerminalMarker() != null) {
			options.add(new MarkerOptions().position(route.getTerminal()).icon(getTerminalMarker()).zIndex(10));
		}
		return options;
	}

	@Override
	protected List<LatLng> getSpanPoints() {
		return route == null ? null : route.getPoints();
	}
}
