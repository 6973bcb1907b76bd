package com.jalroza.consultantionsdk.api.listener;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;

import java.util.ArrayList;

/**
 * Receives consultations loaded from the server; resultCode 1 is success.
 */
public interface ConversationListener {
	void onConversationsLoaded(int resultCode, ArrayList<ConsultMessage> conversations);
}
