/*
 * Handles the confirm button of a delete dialog for one conversation and reloads the first page of
 * ConversationListFragment after the delete.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jalroza.consultantionsdk.api.ConsultationActions;
import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.db.ConsultationDb;
import com.ralsadex.mhs.phone.chat.R;

class DeleteConversationListener implements DialogInterface.OnClickListener {
	final ConversationListFragment	fragment;
	final ConsultMessage			consultMessage;

	DeleteConversationListener(ConversationListFragment conversationListFragment, ConsultMessage msg) {
		this.fragment = conversationListFragment;
		this.consultMessage = msg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// Group type 104 is removed only from the local database, keyed by the id as a string,
			// and the list is reloaded without any further check.
			if(104 == consultMessage.groupType) {
				ConsultationDb.getInstance().deleteConversation("" + consultMessage.id);
				fragment.loadConversations(1);
			}
			else {
				ConsultationManager consultationManager = ConsultationManager.getInstance(fragment.activity);
				// The list is reloaded only when the manager reports success; a false return
				// leaves it untouched.
				if (consultationManager.deleteConversation(consultMessage.id)) {

					fragment.loadConversations(1);
					// Negative ids also have their bulletin entry removed.
					if (consultMessage.id < 0) {
						ConsultationActions.removeBulletin(consultMessage.id);
					}
				}	                       
			}
		} catch (Exception e) {
			// Any exception from either path only shows a failure toast.
			Toast.makeText(fragment.activity, R.string.clinic_delete_consult_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
