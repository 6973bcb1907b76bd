package com.ralsadex.mhs.phone.dailyhealth.common;

/**
 * Told by WalkCounter of the steps it counted.
 */
public interface StepListener {
	/**
	 * @param step steps counted since the last call
	 */
	public void onStep(int step);
}
