package com.jalroza.consultantionsdk.core.listener;

/**
 * Told that a message's state changed (newState names it, e.g. "sent").
 */
public interface StatusListener {
	void onStatusChanged(String newState);
}
