/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.DrivingRouteResult (the SDK is not
 * served): the routes found (none unless error is NO_ERROR).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

	final List<DrivingRouteLine> routeLines = new ArrayList<DrivingRouteLine>();

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
