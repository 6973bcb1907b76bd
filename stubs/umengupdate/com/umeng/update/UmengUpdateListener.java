package com.umeng.update;

/**
 * Stand-in for Umeng update's UmengUpdateListener (the SDK is not served): told the result of a
 * check, UpdateStatus.Yes/No/NoneWifi/Timeout.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
