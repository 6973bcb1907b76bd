/*
 * Handles the server reply to a scanned-code consult request sent by SeeDoctorFragment. It always
 * closes the fragment's loading dialog first. On status 200 it may show the server message and
 * then opens the personal service list; any other status goes to ErrorHandler.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.text.TextUtils;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.doctor.ui.DoctorIntents;
import com.ralsadex.mhs.phone.http.bean.MessageResult;

class ConsultResultCallback implements ServiceCallback{
	final SeeDoctorFragment fragment;
	
	
	ConsultResultCallback(SeeDoctorFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(int error, ServiceResponse response) 
	{
		// Runs before the status check so the dialog opened in onActivityResult closes on success
		// and failure alike.
		fragment.hideLoadingDialog();
		
		if(200 == error) {
			
			// The cast assumes a 200 reply always carries a MessageResult.
			MessageResult res = (MessageResult)response;
			// Null or empty messages are skipped, so the toast appears only when the server sent
			// text.
			if(!TextUtils.isEmpty(res.message))
				fragment.showToast(res.message);
			
			DoctorIntents.openPersonalServiceListAt(fragment.context, 1);
		} else {
			ErrorHandler.showError(fragment.context, error);
		}
	}
}
