package com.jalroza.consultantionsdk.api.listener;

/**
 * Told how sending a message ended: status 1 sent, other values failed; messageId names the
 * message, type is its message type.
 */
public interface ConnectionListener {
	void onConnectionStatus(int status, String messageId, int type);
}
