/*
 * Ends the start-consultation request made by StartConsultationClickListener: it closes the
 * loading dialog, then opens a chat for the first returned conversation and closes the hosting
 * activity, or shows an error toast.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.widget.Toast;

import com.jalroza.consultantionsdk.api.listener.ConversationListener;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;

import java.util.ArrayList;

class StartConsultationCallback implements ConversationListener {
	
	final StartConsultationClickListener	clickListener;
    final LoadingDialog loadingDialog;
    
	StartConsultationCallback(StartConsultationClickListener clickListener, LoadingDialog loadingDialog) {
		this.clickListener = clickListener;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onConversationsLoaded(int resultCode, ArrayList<ConsultMessage> results) {            
	    
	    // The dialog is closed first so that it goes away on both success and failure.
	    loadingDialog.dismissLoading();
	    
	    // Success needs code 1 and at least one conversation; only the first is used.
	    if (1 == resultCode && results != null && results.size() > 0) {
	        UserInfo user = UserMgr.getCurrentUser(clickListener.fragment.activity);
	        ChatLauncher.startChat(clickListener.fragment.activity, user.userId.longValue(), results.get(0), false, 0, null);
	        // Finishing the activity takes the finish screen off the back stack behind the new
	        // chat.
	        clickListener.fragment.getActivity().finish();           
	    } else {
	        Toast.makeText(clickListener.fragment.activity,R.string.tip_info_error,Toast.LENGTH_LONG).show();
	    }
	}

	
}
