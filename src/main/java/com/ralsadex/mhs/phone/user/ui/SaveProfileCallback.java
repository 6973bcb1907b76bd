/*
 * Finishes a server profile save. The loading dialog closes first; then a result of 200 logs the
 * weight, copies the edited values onto the current user, saves them to local config and closes
 * the activity, while any other code is shown as an error.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.healthcenter.database.WeightDao;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.util.WeightUtils;

class SaveProfileCallback implements UserHttpService.OnIdCallback {

	final PersonalInfoFragment fragment;
	
	SaveProfileCallback(PersonalInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Integer pId) {
		fragment.hideLoadingDialog();

		if (200 == pId.intValue()) {
			if (fragment.weightValue != null) {
				// Logged in kilograms, e.g. 653 tenths becomes 65.3f; a null weight is not logged.
				WeightDao.getInstance(fragment.context).saveWeight((fragment.weightValue.longValue())/10f);
			}

			fragment.currentUser.birthday = fragment.birthday;
			fragment.currentUser.height = fragment.height;
			fragment.currentUser.weight= fragment.weightValue;
			fragment.currentUser.male = fragment.isMale;
			fragment.currentUser.targetWeight = WeightUtils.standardWeightFromHeight(fragment.currentUser.height);

			UserMgr.saveConfigure(fragment.context);

			fragment.getActivity().finish();
		} else {
			com.ralsadex.mhs.android.tools.ErrorHandler
					.showError(fragment.context, pId.intValue());
		}
	}

}
