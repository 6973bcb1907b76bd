package com.ralsadex.mhs.phone.util;

/**
 * 标准体重: (height in cm - 105) kg, for the profile's target weight.
 */
public class WeightUtils {

	private WeightUtils() {
	}

	/** The standard weight in kg for a height in cm, as text; "" without a height. */
	public static String standardWeightFromHeight(Long height) {
		if (height == null || height <= 105) {
			return "";
		}
		return String.valueOf(height - 105);
	}
}
