/*
 * Handles the header button of ConversationFinishFragment by starting a consultation for its
 * consultationId while a loading dialog is shown; StartConsultationCallback closes the dialog.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;
import android.widget.Toast;

import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;

class StartConsultationClickListener implements View.OnClickListener {
	final ConversationFinishFragment	fragment;

	StartConsultationClickListener(ConversationFinishFragment finishFragment) {
		this.fragment = finishFragment;
	}

	@Override
	public void onClick(View v) {
		// The id defaults to -1 when the intent gave none, so that case and any other non-positive
		// id only show an error toast.
		if (fragment.consultationId > 0) {
			LoadingDialog loadingDialog = new LoadingDialog(fragment.activity);
			loadingDialog.showLoading();
			ConsultationManager.getInstance(fragment.activity).startConsultation(fragment.consultationId,
					new StartConsultationCallback(this, loadingDialog));
		} else {
			Toast.makeText(fragment.activity, R.string.tip_info_error, Toast.LENGTH_LONG).show();
		}
	}
}
