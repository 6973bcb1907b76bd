/*
 * Orders Exercise records by ascending calories, so Collections.max in
 * HealthEntryAdapter.setupChart returns the record with the most calories.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;

import java.util.Comparator;

class CaloriesComparator implements Comparator 
{
	final HealthEntryAdapter owner;

	CaloriesComparator(HealthEntryAdapter healthEntryAdapter) {
		owner = healthEntryAdapter;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareCalories((Exercise)o1, (Exercise)o2);
	}

	public int compareCalories(Exercise m1, Exercise m2)
	{
		// For example, 300 against 450 gives -1, and equal values give 0.
		return m1.calories < m2.calories ? -1 : m1.calories == m2.calories ? 0 : 1;
	}
}
