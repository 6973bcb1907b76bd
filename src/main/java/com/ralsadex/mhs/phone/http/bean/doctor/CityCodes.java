package com.ralsadex.mhs.phone.http.bean.doctor;

/**
 * The last location fix, shared by the city picker and the nearby lists: coordinates, the
 * located city (name and id in the local city table) and when it was taken.
 */
public class CityCodes {
	public static double latitude;
	public static double longitude;
	public static String city;
	public static long cityId;
	public static String currentCity;
	public static String address;
	public static long updateTime;
	public static long locateTime;
}
