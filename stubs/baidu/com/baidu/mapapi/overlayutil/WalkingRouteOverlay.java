/*
 * Stand-in for the Baidu map SDK demo's com.baidu.mapapi.overlayutil.WalkingRouteOverlay (not
 * served): draws a WalkingRouteLine.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends RouteLineOverlay {

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		route = line;
	}
}
