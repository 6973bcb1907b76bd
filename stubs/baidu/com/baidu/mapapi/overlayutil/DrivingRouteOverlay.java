/*
 * Stand-in for the Baidu map SDK demo's com.baidu.mapapi.overlayutil.DrivingRouteOverlay (not
 * served): draws a DrivingRouteLine.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends RouteLineOverlay {

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		route = line;
	}
}
