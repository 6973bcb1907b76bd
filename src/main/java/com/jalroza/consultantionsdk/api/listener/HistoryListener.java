package com.jalroza.consultantionsdk.api.listener;

import com.jalroza.consultantionsdk.im.model.ImMessage;

import java.util.List;

/**
 * Receives a page of the messages of a group session; resultCode is the HTTP status (200 success).
 */
public interface HistoryListener {
	void onHistoryLoaded(int resultCode, List<ImMessage> messages);
}
