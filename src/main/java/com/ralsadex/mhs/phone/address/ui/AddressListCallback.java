/*
 * Fills UCAddressAreaChoiceAct's list with the child areas returned for one level. On status 200
 * with a body it refills the shared list, keeps the reply as provinces or cities according to the
 * activity's current level, and refreshes the adapter. Otherwise it shows an error.
 */
package com.ralsadex.mhs.phone.address.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.bean.ListResponse;

class AddressListCallback implements ServiceCallback {
    final UCAddressAreaChoiceAct activity;
    
    AddressListCallback(UCAddressAreaChoiceAct activity) {
    	this.activity = activity;
    }
    
	@SuppressWarnings("unchecked")
	@Override
	public void onResult(int state, ServiceResponse result) {
		activity.dismissProgress();

		if (state == 200 && result != null) {
			// Clearing and refilling keeps the same list object that the AreaAdapter was built on,
			// so notifyDataSetChanged shows the new rows.
			activity.areas.clear();
			activity.areas.addAll((ListResponse)result);
			if (activity.level == UCAddressAreaChoiceAct.AddressLevel.PROVINCE) {
				activity.provinces = (ListResponse)result;
			}else if(activity.level == UCAddressAreaChoiceAct.AddressLevel.CITY) {
				activity.cities = (ListResponse)result;
			}
			activity.adapter.notifyDataSetChanged();
		}else {
			ErrorHandler.showError(activity, state);
		}
	}
}
