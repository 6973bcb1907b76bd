package com.jalroza.consultantionsdk.api.listener;

/**
 * Told that an IM message came in: its session (consultation id, else the sender's IM account) and
 * message id; the message waits in MessageCache under the session.
 */
public interface ReceiveListener {
	void onMessageReceived(String sessionId, String messageId);
}
