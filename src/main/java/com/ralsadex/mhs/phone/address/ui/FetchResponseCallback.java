/*
 * Chooses which fragment fills UserCenterAddressAct's content area once the address list request
 * returns. A successful reply with a non-empty list, or any reply in MODE_MANAGE, leads to an
 * AddressChoiceFragment. Otherwise the user gets an AddressEditFragment in MODE_FROM_EMPTY with
 * the activity as its AddressCallback. On failure ErrorHandler runs first, then the same choice is
 * made by mode alone, and the choice fragment gets no list.
 */
package com.ralsadex.mhs.phone.address.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.bean.AddressList;
import com.ralsadex.mhs.phone.modules.R;

class FetchResponseCallback implements ServiceCallback {
    final UserCenterAddressAct activity;

    FetchResponseCallback(UserCenterAddressAct activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, ServiceResponse response) {
        // The progress indicator is dismissed before either branch, so it closes on failure too.
        activity.dismissProgress();
        if (code == 200 && response != null) {
            AddressList list = (AddressList) response;
            Fragment frg;
            // An empty list still shows the choice list in MODE_MANAGE; in any other mode it opens
            // the empty-state editor instead.
            if (list.size() > 0 || activity.mode == UserCenterAddressAct.MODE_MANAGE) {
                frg = new AddressChoiceFragment();
                ((AddressChoiceFragment) frg).setAddresses(list);
            } else {
                frg = new AddressEditFragment();
                Bundle args = new Bundle();
                // AddressEditFragment reads "datas" from its arguments before the intent, so this
                // mode takes precedence.
                args.putInt("datas", AddressEditFragment.MODE_FROM_EMPTY);
                frg.setArguments(args);
                ((AddressEditFragment) frg).setCallback(activity);
            }
            FragmentTransaction tran = activity.getFragmentManager().beginTransaction();
            // replace drops whatever fragment was in the content area before adding the new one.
            tran.replace(R.id.vContentBody, frg);
            tran.commit();
        } else {
            ErrorHandler.handleError(activity, code);
            Fragment frg;
            // On failure MODE_MANAGE gets an AddressChoiceFragment with no addresses set.
            if (activity.mode == UserCenterAddressAct.MODE_MANAGE) {
                frg = new AddressChoiceFragment();
            } else {
                frg = new AddressEditFragment();
                Bundle args = new Bundle();
                args.putInt("datas", AddressEditFragment.MODE_FROM_EMPTY);
                frg.setArguments(args);
                ((AddressEditFragment) frg).setCallback(activity);
            }
            FragmentTransaction tran = activity.getFragmentManager().beginTransaction();
            tran.replace(R.id.vContentBody, frg);
            tran.commit();
        }
    }
}
