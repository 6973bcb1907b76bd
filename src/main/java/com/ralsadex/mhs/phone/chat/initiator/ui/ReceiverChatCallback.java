/*
 * When ChatInitiator reports a handled chat, reloads the first page of the fragment that owns the
 * new-message receiver.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.ralsadex.mhs.phone.chat.initiator.consult.ChatInitiator;

class ReceiverChatCallback implements ChatInitiator.ConsultationCallback {
	final ConversationListFragment.NewMessageReceiver	receiver;

	ReceiverChatCallback(ConversationListFragment.NewMessageReceiver newMessageReceiver) {
		this.receiver = newMessageReceiver;
	}

	@Override
	public void onChatHandled(ConsultMessage result) {
		// A null result means nothing changed, so no reload is made.
		if(result != null) {
			receiver.getFragment().loadConversations(1);
		}
	}
	
}
