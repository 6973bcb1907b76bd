/*
 * Handles the search and submit buttons of AppraiseDrugFragment. Each starts the matching
 * ApiClient request and passes this handler to a result callback, which reaches the fragment
 * through it.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.check.TextChecker;
import com.ralsadex.mhs.phone.modules.R;

class ClickHandler implements View.OnClickListener 
{
	final AppraiseDrugFragment fragment;
	ClickHandler(AppraiseDrugFragment parent) 
	{
		this.fragment = parent;
	}

	@Override
	public void onClick(View v) 
	{
		fragment.hideKeyboard();
		int id = v.getId();
		if (id == R.id.vSearch)
		{
			// Search uses the code field's text. Text that fails TextChecker shows a hint toast
			// and makes no request.
			String drugName = fragment.snEdit.getText().toString();
			if(TextChecker.check(drugName) == TextChecker.VALID)
			{
				fragment.hideKeyboard();
				// The watcher stays detached until SearchResultCallback reattaches it when the
				// result arrives.
				fragment.snEdit.removeTextChangedListener(fragment.textWatcher);
				fragment.showProgress(fragment.getActivity(), R.id.vContentBodyView, false);
				fragment.api.searchDrug(drugName, new SearchResultCallback(this));
			}
			else
			{
				ToastUtils.showToast(fragment.getActivity(), R.string.main_appraise_drug_name_hint);
			}
		}
		else if (id == R.id.vSubmit)
		{
			// Submission needs a drug chosen by search, picker or intent. Ratings go out as raw
			// progress, for example 8 for the first bar's starting value.
			if(fragment.drugId != 0)
			{
				UserInfo user = UserMgr.getCurrentUser(fragment.context);
				
				int r1 = fragment.rating1Bar.getProgress();
				int r2 = fragment.rating2Bar.getProgress();
				String comment = fragment.commentText.getText().toString();
				
				fragment.showLoadingDialog();
				fragment.api.submitAppraise(user.accessToken, fragment.drugId, r1, r2, comment, new SubmitResultCallback(this));
			}
			else
			{
				fragment.showToast(fragment.getResources().getString(R.string.main_appraise_drug_alert_need_drug_info));
			}
		}
	}	
	
}
