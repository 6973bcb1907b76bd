/*
 * Finishes the activity hosting a DrugInfoFragment when the back control in its title bar is
 * clicked.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class DrugInfoBackListener implements View.OnClickListener {
    final DrugInfoFragment owner;

    DrugInfoBackListener(DrugInfoFragment drugInfoFragment) {
        owner = drugInfoFragment;
    }

    @Override
    public void onClick(View v) {
        owner.getActivity().finish();
    }
}
