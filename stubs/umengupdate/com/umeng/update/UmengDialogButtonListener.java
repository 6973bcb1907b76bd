package com.umeng.update;

/**
 * Stand-in for Umeng update's UmengDialogButtonListener (the SDK is not served): told which
 * button of the update dialog was pressed (UpdateStatus.Update, Ignore, NotNow).
 */
public interface UmengDialogButtonListener {
	void onClick(int buttonId);
}
