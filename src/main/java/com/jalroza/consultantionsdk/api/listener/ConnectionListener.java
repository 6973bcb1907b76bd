package com.jalroza.consultantionsdk.api.listener;

/**
 * Told how sending a message ended: status 1 sent, other values failed; messageId names the
 * message, type is its message type.
 */
public interface ConnectionListener {
	void onConnectionStatus(int status, String messageId, int type);

	/**
	 * How an IM chat helper's send ended: result 1 sent, 0 failed; state is the message's send
	 * status (1 ok, 2 failed).
	 */
	default void onResult(int result, String messageId, int state) {
		onConnectionStatus(result, messageId, state);
	}
}
