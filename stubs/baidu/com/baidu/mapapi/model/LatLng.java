/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.model.LatLng (the SDK is not served): a
 * position in degrees.
 */
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Great-circle distance in metres. */
	public double distanceTo(LatLng other) {
		double r = 6371000d;
		double p1 = Math.toRadians(latitude), p2 = Math.toRadians(other.latitude);
		double dp = p2 - p1, dl = Math.toRadians(other.longitude - longitude);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
