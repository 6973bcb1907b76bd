/*
 * Finishes a record load started from a member tap. A result and a report that the network is too
 * weak are handled alike: the sync dialog is dismissed and the member's details open, so a slow
 * network does not stop the opening.
 */
package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.network.NetworkTask;

class PersonOpenCallback implements NetworkTask.NetworkListener {
    final PersonItemClickListener owner;
    final EMR.Member person;

    PersonOpenCallback(PersonItemClickListener personItemClickListener, EMR.Member person) {
        owner = personItemClickListener;
        this.person = person;
    }

    @Override
    public void onResult(Object... args) {
        owner.fragment.syncDialog.dismiss();
        owner.fragment.openPersonDetails(person);
    }

    @Override
    public void onNetworkTypeTooLow(int code) {
        owner.fragment.syncDialog.dismiss();
        owner.fragment.openPersonDetails(person);
    }

}
