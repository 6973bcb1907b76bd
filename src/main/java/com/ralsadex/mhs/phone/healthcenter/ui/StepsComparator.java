/*
 * Orders StepCount objects by ascending steps. As a raw Comparator it casts both arguments, so any
 * other type throws ClassCastException.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import com.ralsadex.mhs.phone.healthcenter.bean.StepCount;

import java.util.Comparator;

/**
 * @description 用于排序的比较器，按步数从小到大排序
 */
class StepsComparator implements Comparator {
	StepsComparator(DeviceTestFragment fragment) {
		this.fragment = fragment;
	}

	final DeviceTestFragment fragment;
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareSteps((StepCount) lhs, (StepCount) rhs);
	}

	public int compareSteps(StepCount o1, StepCount o2) {
		// 用于计步的步数排序
		return (o1.steps < o2.steps ? -1 : (o1.steps == o2.steps ? 0 : 1));
	}
}
