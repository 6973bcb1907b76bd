/*
 * Completes a save started by the edit page's OK button and hides the loading dialog in every
 * case. On success any registered callback gets a new Address with the returned id, and in
 * MODE_FROM_LIST the activity closes with RESULT_OK. On failure ErrorHandler runs and the callback
 * gets RESULT_CANCELED with null.
 */
package com.ralsadex.mhs.phone.address.ui;

import android.app.Activity;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.bean.AddressSaveResult;
import com.ralsadex.mhs.phone.http.bean.address.Address;

class SaveResponseCallback implements ServiceCallback {
    final AddressEditFragment fragment;

    SaveResponseCallback(AddressEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int code, ServiceResponse response) {
        fragment.hideLoadingDialog();
        if (code == 200 && response != null) {
            AddressSaveResult result = (AddressSaveResult) response;
            // The callback is optional; without one, MODE_FROM_LIST still closes the activity.
            if (fragment.addressCallback != null) {
                Address savedAddress = new Address();
                savedAddress.id = result.id;
                // The returned address field carries the district name, not the street detail
                // typed by the user.
                savedAddress.address = fragment.address.districtName;
                fragment.addressCallback.onAddressResult(Activity.RESULT_OK, savedAddress);
            }
            // In MODE_FROM_EMPTY the activity stays open and addressCallback is the only signal.
            if (fragment.mode == AddressEditFragment.MODE_FROM_LIST) {
                fragment.getActivity().setResult(Activity.RESULT_OK);
                fragment.getActivity().finish();
            }
        } else {
            ErrorHandler.handleError(fragment.context, code);
            // A failed save leaves the page open in either mode, so the user can retry.
            if (fragment.addressCallback != null) {
                fragment.addressCallback.onAddressResult(Activity.RESULT_CANCELED, null);
            }
        }
    }
}
