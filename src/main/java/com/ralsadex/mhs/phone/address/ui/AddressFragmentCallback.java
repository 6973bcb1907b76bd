/*
 * Receives the address list reply for AddressChoiceFragment. It always hides the loading dialog
 * first. On status 200 with a body it passes the list to showAddresses; otherwise ErrorHandler
 * shows an error for the status.
 */
package com.ralsadex.mhs.phone.address.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.bean.ListResponse;
import com.ralsadex.mhs.phone.http.bean.address.Address;

import java.util.List;

class AddressFragmentCallback implements ServiceCallback {
	final AddressChoiceFragment fragment;
	
    AddressFragmentCallback(AddressChoiceFragment fragment) {
    	this.fragment = fragment;
	}
    
	@Override
	public void onResult(int state, ServiceResponse result) {
		fragment.hideLoadingDialog();
        if (state == 200 && result != null) {
            @SuppressWarnings("unchecked")
			List<Address> data = (ListResponse<Address>) result;
            fragment.showAddresses(data);
        } else {
            ErrorHandler.showError(fragment.context, state);
        }
	}
}
