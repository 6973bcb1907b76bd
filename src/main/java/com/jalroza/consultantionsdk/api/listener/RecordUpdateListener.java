package com.jalroza.consultantionsdk.api.listener;

/**
 * Told how telling the server of a doctor's updated records ended; resultCode is the HTTP status.
 */
public interface RecordUpdateListener {
	void onRecordUpdated(int resultCode);
}
