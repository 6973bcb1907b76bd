package com.ralsadex.mhs.phone.dailyhealth.common;

/**
 * @描述: 步数监听器
 */
public interface StepListener2 {
	/**
	 * 步数变化时回调
	 */
	public void onStepCountChanged(int stepCount);
}
