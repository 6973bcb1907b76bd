/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker (the SDK is not served): an icon at
 * a position.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	LatLng position;
	BitmapDescriptor icon;
	boolean draggable;

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isDraggable() {
		return draggable;
	}
}
