/*
 * Closes the activity hosting a DrugBaikeFragment when the back control in its title bar is
 * clicked, ending the drug list screen.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class DrugBaikeBackListener implements View.OnClickListener {
    final DrugBaikeFragment owner;

    DrugBaikeBackListener(DrugBaikeFragment drugBaikeFragment) {
        owner = drugBaikeFragment;
    }

    @Override
    public void onClick(View v) {
        owner.getActivity().finish();
    }
}
