/*
 * Receives the HTTP status of an appraisal submission and reports it through the fragment that
 * owns the submitting listener.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.modules.R;

/**
 * 提交评论回调
 */
class AppraiseSubmitCallback implements ApiClient.HttpCallback
{
	final AppraiseSubmitListener owner;

	AppraiseSubmitCallback(AppraiseSubmitListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResult(Integer statusCode) {
		owner.owner.hideLoadingDialog();

		// Only status 200 counts as success and closes the page; any other code shows a failure
		// toast and leaves the page open for another try.
		if (statusCode == 200)
		{
			owner.owner.showToast(owner.owner.getResources().getString(R.string.main_appraise_alert_msg_commit_success));
			owner.owner.getActivity().finish();
		} else
		{
			owner.owner.showToast(owner.owner.getResources().getString(R.string.main_appraise_alert_msg_commit_failed));
		}
	}
}
