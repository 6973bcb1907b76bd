/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay (the SDK is not served): something
 * drawn on a BaiduMap until removed.
 */
package com.baidu.mapapi.map;

public class Overlay {

	BaiduMap map;
	int zIndex;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}

	public int getZIndex() {
		return zIndex;
	}
}
