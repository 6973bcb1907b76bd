/*
 * Orders StepCount records by ascending steps, so Collections.max in HealthEntryAdapter.setupChart
 * finds the day with the most steps.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import com.ralsadex.mhs.phone.healthcenter.bean.StepCount;

import java.util.Comparator;

class StepsComparator implements Comparator 
{
	final HealthEntryAdapter owner;

	StepsComparator(HealthEntryAdapter healthEntryAdapter) {
		owner = healthEntryAdapter;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareSteps((StepCount)o1, (StepCount)o2);
	}

	public int compareSteps(StepCount m1, StepCount m2)
	{
		// For example, 6000 against 4000 gives 1, and equal counts give 0.
		return m1.steps < m2.steps ? -1 : m1.steps == m2.steps ? 0 : 1;
	}
}
