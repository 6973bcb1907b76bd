package com.ralsadex.mhs.phone.view.wheelview;

/**
 * Told when a wheel starts and stops scrolling.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
