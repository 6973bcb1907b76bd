/*
 * Receives the archive request result for EmrArchiveFragment: on code 200 with a bean it shows the
 * case file, and any other code goes to ErrorHandler.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.CaseFileApi;
import com.ralsadex.mhs.phone.http.bean.casefile.CaseFileBean;

class EmrArchiveLoadCallback implements CaseFileApi.ArchiveCallback {
	final EmrArchiveFragment	fragment;

	EmrArchiveLoadCallback(EmrArchiveFragment emrArchiveFragment) {
		this.fragment = emrArchiveFragment;
	}

	@Override
	public void onArchiveResult(Integer respondCode, CaseFileBean caseFileBean) {
		if(respondCode.intValue() == 200) {
			// A 200 response without a bean is ignored and leaves the current fields unchanged.
			if(caseFileBean != null) {
				fragment.showCaseFile(caseFileBean);
			}
		}
		else {
			ErrorHandler.showError(fragment.activity, respondCode.intValue());
		}
	}
}
