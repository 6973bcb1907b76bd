/*
 * Stand-in for the Baidu map SDK demo's com.baidu.mapapi.overlayutil.TransitRouteOverlay (not
 * served): draws a TransitRouteLine.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends RouteLineOverlay {

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine line) {
		route = line;
	}
}
