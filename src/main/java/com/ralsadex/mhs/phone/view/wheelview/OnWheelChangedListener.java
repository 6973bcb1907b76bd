package com.ralsadex.mhs.phone.view.wheelview;

/**
 * Told when the current item of a wheel changed.
 */
public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
