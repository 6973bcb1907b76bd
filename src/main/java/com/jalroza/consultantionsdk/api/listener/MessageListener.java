package com.jalroza.consultantionsdk.api.listener;

import com.jalroza.consultantionsdk.im.model.ImMessage;

import java.util.List;

/**
 * Receives the messages of a consultation; resultCode 1 is success.
 */
public interface MessageListener {
	void onMessagesLoaded(int resultCode, List<ImMessage> messages);
}
