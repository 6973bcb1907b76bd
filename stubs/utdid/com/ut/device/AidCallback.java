/*
 * Stand-in for the utdid SDK's com.ut.device.AidCallback (the SDK is not served).
 * Told the app install id once AidManager has it.
 */
package com.ut.device;

public interface AidCallback {
	/** eventId 0 means success; aid is null otherwise. */
	void onAidEventChanged(int eventId, String aid);
}
