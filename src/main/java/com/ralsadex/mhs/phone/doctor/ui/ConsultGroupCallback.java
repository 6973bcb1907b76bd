/*
 * Once a consultation chat is handled, writes the message's group ID into the stored consultation
 * keyed by the message id. A null message, or a null or empty group ID, changes nothing.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.ContentValues;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.db.ConsultationDb;
import com.ralsadex.mhs.phone.chat.initiator.consult.ChatInitiator.ConsultationCallback;

class ConsultGroupCallback implements ConsultationCallback
{
	final VOIPBusPurchaseAct	activity;

	ConsultGroupCallback(VOIPBusPurchaseAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onChatHandled(ConsultMessage message)
	{
		if( message != null )
		{
			ContentValues values = new ContentValues();

			if( message.groupID != null && !message.groupID.equals("") )
			{
				values.put("groupId", message.groupID);

				// Concatenating with "" turns the id into the String key passed here.
				ConsultationDb.getInstance().updateConsultation("" + message.id, values);
			}
		}
	}
}
