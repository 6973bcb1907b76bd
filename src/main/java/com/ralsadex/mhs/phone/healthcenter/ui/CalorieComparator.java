package com.ralsadex.mhs.phone.healthcenter.ui;

import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;

import java.util.Comparator;

/**
 * A comparator to compare two exercise by calories.
 * 
 */
class CalorieComparator implements Comparator {
	final DeviceTestFragment fragment;

	CalorieComparator(DeviceTestFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compare(Object lhs, Object rhs) {
		// This is a raw Comparator, so both arguments must be Exercise or the cast throws
		// ClassCastException.
		return compareCalories((Exercise) lhs, (Exercise) rhs);
	}

	/**
	 * Compare two exercises.
	 * 
	 * @param left
	 *            The left to be compared.
	 * @param right
	 *            The right to be compared.
	 * @return A negative integer, zero, or a positive integer as the calories of left are less than, equal to, or greater than those of right.
	 */
	public int compareCalories(Exercise left, Exercise right) {
		// Calories are compared with < and == instead of subtraction. Equal calories give 0, so a
		// stable sort keeps those exercises in their existing order.
		return left.calories < right.calories ? -1 : left.calories == right.calories ? 0 : 1;
	}
}
