/*
 * Receives the drug details loaded in AppraiseDrugFragment.onResume and fills the code, name and
 * vendor fields from the approvalCode, name and companyName entries. retCode is not examined, and
 * drugId stays as it was.
 */
package com.ralsadex.mhs.phone.main.ui;

import java.util.Map;

import com.ralsadex.mhs.phone.http.ApiClient;

class DrugInfoCallback implements ApiClient.DrugInfoListener 
{
	final AppraiseDrugFragment fragment;
	DrugInfoCallback(AppraiseDrugFragment parent) 
	{
		this.fragment = parent;
	}

	@Override
	public void onResult(Integer retCode, Map<String, String> paramMap) {
		fragment.hideProgress();
		// The watcher is detached while the code field is set and reattached right after.
		fragment.snEdit.removeTextChangedListener(fragment.textWatcher);
		fragment.snEdit.setText(paramMap.get("approvalCode"));
		fragment.nameEdit.setText(paramMap.get("name"));
		fragment.vendorEdit.setText(paramMap.get("companyName"));
		fragment.snEdit.addTextChangedListener(fragment.textWatcher);		
	}	
}
