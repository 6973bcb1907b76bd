/*
 * Receives the result of starting a consultation chat. When the message carries a non-empty group
 * id, it stores that id in the local consultation database, keyed by the message's id.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.ContentValues;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.db.ConsultationDb;
import com.ralsadex.mhs.phone.chat.initiator.consult.ChatInitiator;

class ConsultGroupCallback implements ChatInitiator.ConsultationCallback {
	final OrderDetailFragment owner;

	ConsultGroupCallback(OrderDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onChatHandled(ConsultMessage consultMsg) {
		// A null message or a null or empty group id leaves the database untouched, so no blank
		// group id is ever written.
		if (consultMsg != null && consultMsg.groupID != null && !consultMsg.groupID.equals("")) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("groupId", consultMsg.groupID);
			ConsultationDb.getInstance().update("" + consultMsg.id, contentValues);
		}
	}
}
