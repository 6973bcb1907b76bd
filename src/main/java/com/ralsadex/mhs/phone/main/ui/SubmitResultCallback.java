/*
 * Ends an appraisal submission by hiding the loading dialog, then showing a success or failure
 * toast.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.modules.R;

class SubmitResultCallback implements ApiClient.HttpCallback 
{
	final ClickHandler parent;
	
	SubmitResultCallback(ClickHandler parent) 
	{
		this.parent = parent;
	}

	@Override
	public void onResult(Integer retCode) {
		parent.fragment.hideLoadingDialog();
		
		// Only 200 counts as success. Success also clears the drug, so another submission needs a
		// new drug choice, while failure keeps the form for a retry.
		if(retCode.intValue() == 200)
		{
			parent.fragment.showToast(parent.fragment.getResources().getString(R.string.main_appraise_alert_msg_commit_success));
			parent.fragment.resetForm();
		}
		else
		{
			parent.fragment.showToast(parent.fragment.getResources().getString(R.string.main_appraise_alert_msg_commit_failed));
		}
	}

}
